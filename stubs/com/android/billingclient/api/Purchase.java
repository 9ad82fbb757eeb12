// Stand-in for Google Play Billing (billing service, not rebuilt): the store holds the game's
// products (store.StoreProducts) and answers a purchase unpaid (the user leaves the payment sheet)
// unless a test's own call let the next one be paid. Only the members that the project calls.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A purchase as the store reports it: its JSON and the signature of that JSON. */
public final class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        this.json = new JSONObject(jsonPurchaseInfo);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getOrderId() {
        return json.optString("orderId", null);
    }

    public List<String> getProducts() {
        List<String> products = new ArrayList<>();
        JSONArray ids = json.optJSONArray("productIds");
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) {
                products.add(ids.optString(i));
            }
        } else if (json.has("productId")) {
            products.add(json.optString("productId"));
        }
        return products;
    }

    /** The payload that the app gave the purchase, if any. */
    public String getDeveloperPayload() {
        return json.optString("developerPayload", null);
    }

    public long getPurchaseTime() {
        return json.optLong("purchaseTime");
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken", json.optString("token", null));
    }

    /** One of {@link PurchaseState}. */
    public int getPurchaseState() {
        // Returns the stored JSON value as it is, with 0 when it is absent; the library instead
        // maps a stored 4 to PENDING and any other value to PURCHASED.
        return json.optInt("purchaseState", PurchaseState.UNSPECIFIED_STATE);
    }

    public boolean isAcknowledged() {
        return json.optBoolean("acknowledged", true);
    }

    public boolean isAutoRenewing() {
        return json.optBoolean("autoRenewing");
    }

    public AccountIdentifiers getAccountIdentifiers() {
        String accountId = json.optString("obfuscatedAccountId", null);
        String profileId = json.optString("obfuscatedProfileId", null);
        if (accountId == null && profileId == null) {
            return null;
        }
        return new AccountIdentifiers(accountId, profileId);
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }

    public @interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }
}
