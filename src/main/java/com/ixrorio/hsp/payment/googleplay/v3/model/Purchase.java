/*
 * Holds a store purchase as immutable fields parsed once from its JSON, and keeps the JSON and
 * signature unchanged so they can be checked or sent on later.
 */
package com.ixrorio.hsp.payment.googleplay.v3.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase that the store reports: its type ("inapp" or "subs"), its JSON (order ID, product ID,
 * token, developer payload...) and the signature of that JSON.
 */
public class Purchase {
	private final String mItemType;
	private final String mOriginalJson;
	private final String mSignature;
	private final String mOrderId;
	private final String mSku;
	private final long mPurchaseTime;
	private final int mPurchaseState;
	private final String mDeveloperPayload;
	private final String mToken;
	private final String mAutoRenewing;

	public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
		mItemType = itemType;
		mOriginalJson = jsonPurchaseInfo;
		mSignature = signature;
		// A malformed JSON string throws JSONException out of the constructor; missing keys do
		// not, since the opt getters fall back to "" for strings and 0 for numbers.
		JSONObject json = new JSONObject(jsonPurchaseInfo);
		mOrderId = json.optString("orderId");
		mSku = json.optString("productId");
		mPurchaseTime = json.optLong("purchaseTime");
		// purchaseState is 0 when the key is absent.
		mPurchaseState = json.optInt("purchaseState");
		mDeveloperPayload = json.optString("developerPayload");
		// Reads "token" first and falls back to "purchaseToken", then to "", so an absent token is
		// an empty string, never null.
		mToken = json.optString("token", json.optString("purchaseToken"));
		mAutoRenewing = json.optString("autoRenewing");
	}

	public String getItemType() { return mItemType; }
	public String getOrderId() { return mOrderId; }
	public String getSku() { return mSku; }
	public long getPurchaseTime() { return mPurchaseTime; }
	public int getPurchaseState() { return mPurchaseState; }
	public String getDeveloperPayload() { return mDeveloperPayload; }
	public String getToken() { return mToken; }
	public String getAutoRenewing() { return mAutoRenewing; }
	public String getOriginalJson() { return mOriginalJson; }
	public String getSignature() { return mSignature; }

	@Override
	public String toString() {
		// Prints the whole JSON, token and payload included.
		return "PurchaseInfo(type:" + mItemType + "):" + mOriginalJson;
	}
}
