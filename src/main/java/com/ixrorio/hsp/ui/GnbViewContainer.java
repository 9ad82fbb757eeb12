package com.ixrorio.hsp.ui;

/**
 * The global navigation bar of the HSP views (registered as "gnb"), shown under the content when a
 * view asks for it.
 */
public abstract class GnbViewContainer extends BaseViewContainer {

	/**
	 * Protected, so only subclasses create it. The class adds nothing to BaseViewContainer itself.
	 */
	protected GnbViewContainer() {
	}
}
