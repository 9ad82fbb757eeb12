package com.ixrorio.hsp.itemdelivery.model;

/**
 * Item delivery settings from the launching info's payment info: the BI log server.
 */
public class ItemDeliveryConfiguration {
	/**
	 * Stored as given, with no null check, and fixed for the object's life.
	 */
	private final String biServerUrl;

	public ItemDeliveryConfiguration(String biServerUrl) {
		this.biServerUrl = biServerUrl;
	}

	public String getBiServerUrl() {
		return biServerUrl;
	}

	@Override
	public String toString() {
		return "ItemDeliveryConfiguration [biServerUrl=" + biServerUrl + "]";
	}
}
