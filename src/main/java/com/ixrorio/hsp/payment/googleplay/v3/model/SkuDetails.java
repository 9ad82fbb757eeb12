/*
 * Holds a product's store description as strings parsed once from JSON; the item type is given by
 * the caller, not read from the JSON.
 */
package com.ixrorio.hsp.payment.googleplay.v3.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product as the store describes it: its ID, type, price, title and description (JSON).
 */
public class SkuDetails {
	private final String mItemType;
	private final String mJson;
	private final String mSku;
	private final String mPrice;
	private final String mTitle;
	private final String mDescription;
	private final String mCurrencyCode;
	private final String mPriceAmountMicro;

	public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
		mItemType = itemType;
		mJson = jsonSkuDetails;
		// Malformed JSON throws JSONException; each missing key becomes "".
		JSONObject json = new JSONObject(jsonSkuDetails);
		mSku = json.optString("productId");
		mPrice = json.optString("price");
		mTitle = json.optString("title");
		mDescription = json.optString("description");
		// Left as "" when the JSON has no price block, as with products that have no one-time
		// offer.
		mCurrencyCode = json.optString("price_currency_code");
		// Kept as text: a number in the JSON comes back as its decimal string, so a price of 1.99
		// in micros reads as "1990000".
		mPriceAmountMicro = json.optString("price_amount_micros");
	}

	public String getSku() { return mSku; }
	public String getType() { return mItemType; }
	public String getPrice() { return mPrice; }
	public String getTitle() { return mTitle; }
	public String getDescription() { return mDescription; }
	public String getCurrencyCode() { return mCurrencyCode; }
	public String getPriceAmountMicro() { return mPriceAmountMicro; }

	@Override
	public String toString() {
		return "SkuDetails:" + mJson;
	}
}
