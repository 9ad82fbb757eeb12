/*
 * Plain settable holder of one store's manifest requirements; it checks nothing itself, and
 * toString prints every field for logging.
 */
package com.ixrorio.hsp.payment.core.model;

import com.ixrorio.hsp.payment.core.constant.StoreId;

import java.util.List;

/**
 * What a store needs in the app's manifest: the minimum SDK, and the permissions, activities,
 * services, receivers and meta-data (null lists are not checked).
 */
public class ManifestInfo {
	private StoreId storeId;
	/**
	 * Left at 0 when never set.
	 */
	private int minSdkVersion;
	/**
	 * Each list setter keeps the caller's list itself, not a copy, so later changes to that list
	 * show through the getters.
	 */
	private List<String> permissions;
	private List<String> activities;
	private List<String> services;
	private List<String> receivers;
	private List<String> metadatas;

	/**
	 * The store these requirements belong to; it is printed by toString but plays no other part
	 * here.
	 */
	public StoreId getStoreId() { return storeId; }
	public void setStoreId(StoreId storeId) { this.storeId = storeId; }
	public int getMinSdkVersion() { return minSdkVersion; }
	public void setMinSdkVersion(int minSdkVersion) { this.minSdkVersion = minSdkVersion; }
	public List<String> getPermissions() { return permissions; }
	public void setPermissions(List<String> permissions) { this.permissions = permissions; }
	public List<String> getActivities() { return activities; }
	public void setActivities(List<String> activities) { this.activities = activities; }
	public List<String> getServices() { return services; }
	public void setServices(List<String> services) { this.services = services; }
	public List<String> getReceivers() { return receivers; }
	public void setReceivers(List<String> receivers) { this.receivers = receivers; }
	public List<String> getMetadatas() { return metadatas; }
	public void setMetadatas(List<String> metadatas) { this.metadatas = metadatas; }

	@Override
	public String toString() {
		return "ManifestInfo [storeId=" + storeId + ", minSdkVersion=" + minSdkVersion + ", permissions=" + permissions
				+ ", activities=" + activities + ", services=" + services + ", receivers=" + receivers
				+ ", metadatas=" + metadatas + "]";
	}
}
