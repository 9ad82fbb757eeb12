/*
 * Holds the SKU details and purchases reported for the user in two maps keyed by SKU, filled by
 * the package-private add and erase methods and read through the public getters. A later entry
 * with the same SKU replaces the earlier one, and the getters return null for an unknown SKU.
 */
package com.ixrorio.hsp.payment.googleplay.v3.service;

import com.ixrorio.hsp.payment.googleplay.v3.model.Purchase;
import com.ixrorio.hsp.payment.googleplay.v3.model.SkuDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the store reports for the user: the products described and the purchases owned, by SKU.
 */
public class Inventory {
	private final Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
	private final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	Inventory() {
	}

	public SkuDetails getSkuDetails(String sku) {
		return mSkuMap.get(sku);
	}

	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}

	public boolean hasPurchase(String sku) {
		return mPurchaseMap.containsKey(sku);
	}

	public List<Purchase> getAllPurchases() {
		// Returns a new list, so callers can change it without touching the map; its order follows
		// the HashMap, not the order purchases were added.
		return new ArrayList<Purchase>(mPurchaseMap.values());
	}

	void addSkuDetails(SkuDetails details) {
		mSkuMap.put(details.getSku(), details);
	}

	void addPurchase(Purchase purchase) {
		mPurchaseMap.put(purchase.getSku(), purchase);
	}

	/**
	 * Only the purchase is dropped; the SKU's details stay.
	 */
	void erasePurchase(String sku) {
		mPurchaseMap.remove(sku);
	}
}
