package com.ixrorio.hsp.ui;

import android.view.View;

/**
 * The top bar of the HSP views (registered as "topbar"): its title, its button, its close button
 * and its color; pressing the bar brings the content view back to its top.
 */
public abstract class TopBarViewContainer extends BaseViewContainer {

	/**
	 * Protected, so only a subclass can be made.
	 */
	protected TopBarViewContainer() {
	}

	/** Puts the bar back as it is before a view sets it (the close button). */
	protected abstract void resetView();

	protected abstract void setTitle(String title);

	protected abstract String getTitle();

	protected abstract void setTopBarButtonView(View topbarButton);

	protected abstract void onOffCloseBtn(Boolean display);

	protected abstract void setTopbarColor(String color);

	/** Tells the content view that shows now that the bar was pressed. */
	protected final void topBarPressed() {
		// Either may be null, for example while no content view is showing. The press is then
		// dropped without effect.
		MainViewContainer mainView = HSPUiLauncher.getInstance().getMainViewContainer();
		if (mainView != null && mainView.getContentView() != null) {
			mainView.getContentView().onTopBarPressed();
		}
	}
}
