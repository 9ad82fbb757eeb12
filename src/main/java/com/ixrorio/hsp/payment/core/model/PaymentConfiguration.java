package com.ixrorio.hsp.payment.core.model;

/**
 * The store's state as the launching info tells it: whether it is under maintenance, and the reason
 * shown to the user then.
 */
public class PaymentConfiguration {
	private final boolean outOfServiceStore;
	/**
	 * Kept as given, with no null check, whatever outOfServiceStore says.
	 */
	private final String unavailableServiceInfo;

	public PaymentConfiguration(boolean outOfServiceStore, String unavailableServiceInfo) {
		this.outOfServiceStore = outOfServiceStore;
		this.unavailableServiceInfo = unavailableServiceInfo;
	}

	public boolean isOutOfServiceStore() {
		return outOfServiceStore;
	}

	public String getUnavailableServiceInfo() {
		return unavailableServiceInfo;
	}

	@Override
	public String toString() {
		return "PaymentConfiguration [outOfServiceStore=" + outOfServiceStore + ", unavailableServiceInfo=" + unavailableServiceInfo + "]";
	}
}
