// Stand-in for the in-app purchase (billing) server of the cynovio IAP SDK, not rebuilt: it keeps the
// game's app and its product catalog (the store products of store.StoreProducts), reserves purchases,
// verifies a store's receipt (it must carry a purchase that the store stand-in issued, in
// store.StorePurchases, of the reserved product), and answers the status changes, consumptions and
// purchase queries from the purchases it verified.
package server;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import store.StorePurchases;

public final class CynoVioIapServer implements StandInServer.Part {
    /** The apps that the server knows, by app key. */
    private static final Map<String, App> APPS = new TreeMap<>();

    static {
        // The catalog is fixed in code. It holds this one app with four products, of which the
        // starter pack is stopped. Any other app key header gets failure code 9 instead of a
        // console-registered app.
        App kingdom = new App("kingdom-iap-app-key", "com.milevo.SK10392");
        kingdom.appIds.put("ONESTORE", "kingdom-onestore-app");
        kingdom.product("kingdom_gem_100", "1001", "CONSUMABLE", "100 Gems", true);
        kingdom.product("kingdom_gem_500", "1002", "CONSUMABLE", "500 Gems", true);
        kingdom.product("kingdom_vip_monthly", "1003", "AUTO_RENEWABLE", "VIP Pass", true);
        kingdom.product("kingdom_starter_pack", "1004", "CONSUMABLE", "Starter Pack", false);
        APPS.put(kingdom.appKey, kingdom);
    }

    private final AtomicLong paymentSequence = new AtomicLong(System.currentTimeMillis());
    /** Reserved payments, by payment sequence. */
    private final Map<String, JSONObject> reservations = new ConcurrentHashMap<>();
    /** Verified purchases, by access token, and the access tokens of those that the game consumed. */
    private final Map<String, JSONObject> verified = new ConcurrentHashMap<>();
    private final Set<String> consumed = ConcurrentHashMap.newKeySet();

    @Override
    public void point(String host, int port) {
        System.setProperty("cynovio.iap.url", "http://" + host + ":" + port + "/cynovio-iap");
    }

    @Override
    public MockResponse answer(RecordedRequest request) throws Exception {
        HttpUrl url = request.getRequestUrl();
        if (url == null || url.pathSegments().isEmpty() || !"cynovio-iap".equals(url.pathSegments().get(0))) {
            return null;
        }
        App app = APPS.get(String.valueOf(request.getHeader("X-NHN-TCIAP-AppKey")));
        if (app == null) {
            return failure(9, "The app key is not registered.");
        }
        String path = String.join("/", url.pathSegments().subList(1, url.pathSegments().size()));
        JSONObject body = "POST".equals(request.getMethod()) ? new JSONObject(request.getBody().readUtf8()) : null;
        if (path.startsWith("sdk/v2.1/products/")) {
            return products(app, url.pathSegments().get(url.pathSegments().size() - 1),
                    "USE".equalsIgnoreCase(url.queryParameter("target")));
        } else if (path.startsWith("sdk/v2.1/reserve/")) {
            return reserve(app, url.pathSegments().get(url.pathSegments().size() - 1), body);
        } else if (path.equals("sdk/v2.1/payments/consumable2") || path.equals("sdk/v2.1/payments/activePurchaseList")
                || path.equals("sdk/v2.1/payments/userSubscriptions")) {
            return userKey(body) == null ? failure(9, "userKey is missing.") : success(purchases(path, body));
        } else if (path.startsWith("sdk/v2.1/verify/") || path.startsWith("sdk/v2.1/payment/")) {
            return verify(app, url.pathSegments().get(url.pathSegments().size() - 1), body, path.startsWith("sdk/v2.1/verify/"));
        } else if (path.equals("sdk/v2.1/payments/change") || path.equals("v1/service/consume")) {
            JSONObject purchase = verified.get(body.optString("accessToken"));
            boolean consume = path.startsWith("v1/");
            if (purchase == null || consume && (!"CONSUMABLE".equals(purchase.getString("productType"))
                    || !consumed.add(purchase.getString("accessToken")))) {
                return failure(9, "No verified purchase to " + (consume ? "consume" : "change")
                        + " has the access token " + body.optString("accessToken") + ".");
            }
            return success(null);
        } else if (path.equals("sdk/v2.0/paymentLogs/write")) {
            // The payment log is accepted with a bare success, and its body is neither checked nor
            // kept.
            return success(null);
        }
        return null;
    }

    private MockResponse products(App app, String storeCode, boolean activatedOnly) throws JSONException {
        JSONArray products = new JSONArray();
        for (JSONObject product : app.products.values()) {
            if (!activatedOnly || "USE".equals(product.getString("usingStatus"))) {
                products.put(product);
            }
        }
        return success(new JSONObject()
                .put("appId", app.appId(storeCode))
                .put("appUsingStatus", "USE")
                .put("productList", products));
    }

    private MockResponse reserve(App app, String storeCode, JSONObject body) throws JSONException {
        JSONObject product = app.products.get(body.optString("productId"));
        if (product == null) {
            return failure(9, "The product " + body.optString("productId") + " is not registered.");
        }
        if (!"USE".equals(product.getString("usingStatus"))) {
            return failure(9, "The product " + product.getString("productId") + " is not in use.");
        }
        if (userKey(body) == null) {
            return failure(9, "userKey is missing.");
        }
        String paymentSeq = String.valueOf(paymentSequence.incrementAndGet());
        JSONObject reservation = new JSONObject()
                .put("paymentSeq", paymentSeq)
                .put("productId", product.getString("productId"))
                .put("marketId", storeCode)
                .put("appId", app.appId(storeCode))
                .put("userKey", userKey(body))
                .put("price", body.opt("price"))
                .put("currency", body.opt("currency"))
                .putOpt("developerPayload", body.opt("developerPayload"))
                .put("accessToken", UUID.randomUUID().toString())
                .put("registerTimeMillis", System.currentTimeMillis());
        reservations.put(paymentSeq, reservation);
        return success(reservation);
    }

    /**
     * Verifies the store's receipt of a reserved purchase (reserved) or of one made without a
     * reservation: the receipt must carry a purchase of the product that the store issued and that
     * no earlier verification took.
     */
    private MockResponse verify(App app, String storeCode, JSONObject body, boolean reserved) throws JSONException {
        JSONObject reservation = reserved ? reservations.get(body.optString("paymentSeq")) : null;
        if (reserved && (reservation == null || !reservation.getString("productId").equals(body.optString("productId")))) {
            return failure(9, "No purchase of " + body.optString("productId") + " was reserved with the payment sequence "
                    + body.optString("paymentSeq") + ".");
        }
        JSONObject product = app.products.get(body.optString("productId"));
        StorePurchases.Purchase issued = StorePurchases.inReceipt(storeCode, body.optString("productId"), body.optString("receipt"));
        if (product == null || issued == null) {
            return failure(1106, "The store issued no such receipt.");
        }
        for (JSONObject purchase : verified.values()) {
            if (purchase.getString("paymentId").equals(issued.token)) {
                return failure(1106, "The receipt was verified already.");
            }
        }
        if (!reserved && userKey(body) == null) {
            return failure(9, "userKey is missing.");
        }
        if (reserved) {
            reservations.remove(reservation.getString("paymentSeq"));
        }
        JSONObject purchase = new JSONObject()
                .put("appId", app.appId(storeCode))
                .put("marketId", storeCode)
                .put("userId", reserved ? reservation.getString("userKey") : userKey(body))
                .put("paymentSeq", reserved ? reservation.getString("paymentSeq") : String.valueOf(paymentSequence.incrementAndGet()))
                .put("productId", product.getString("productId"))
                .put("productSeq", product.getString("productSeq"))
                .put("productType", product.getString("productType"))
                .put("paymentId", issued.token)
                .put("accessToken", reserved ? reservation.getString("accessToken") : UUID.randomUUID().toString())
                .put("price", (reserved ? reservation : body).opt("price"))
                .put("currency", (reserved ? reservation : body).opt("currency"))
                .put("purchaseTimeMillis", issued.time)
                .putOpt("developerPayload", reserved ? reservation.opt("developerPayload") : null);
        if (!"CONSUMABLE".equals(product.getString("productType"))) {
            // Every non-consumable, monthly or not, expires a fixed 30 days after the store's
            // purchase time. For example, a purchase at time t lists as active until t +
            // 2,592,000,000 ms. The store's own subscription period plays no part here.
            purchase.put("expiryTimeMillis", issued.time + TimeUnit.DAYS.toMillis(30));
        }
        verified.put(purchase.getString("accessToken"), purchase);
        return success(purchase);
    }

    /** The user's verified purchases that the query lists (of the store asked, where it names one). */
    private JSONArray purchases(String path, JSONObject body) throws JSONException {
        JSONArray markets = body.optJSONArray("marketIds");
        String market = markets != null ? markets.optString(0) : body.optString("marketId", null);
        JSONArray purchases = new JSONArray();
        for (JSONObject purchase : verified.values()) {
            boolean consumable = "CONSUMABLE".equals(purchase.getString("productType"));
            boolean listed = (path.endsWith("consumable2") ? consumable && !consumed.contains(purchase.getString("accessToken"))
                    : !consumable && (body.optBoolean("includeExpired")
                    || purchase.getLong("expiryTimeMillis") > System.currentTimeMillis()))
                    && (market == null || market.equals(purchase.getString("marketId")));
            if (listed && purchase.getString("userId").equals(userKey(body))) {
                purchases.put(purchase);
            }
        }
        return purchases;
    }

    private static String userKey(JSONObject body) {
        String userKey = body != null ? body.optString("userKey") : "";
        return userKey.isEmpty() ? null : userKey;
    }

    private static MockResponse success(Object result) throws JSONException {
        JSONObject json = new JSONObject().put("header", new JSONObject()
                .put("isSuccessful", true).put("resultCode", 0).put("resultMessage", "SUCCESS"));
        if (result != null) {
            json.put("result", result);
        }
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(json.toString());
    }

    private static MockResponse failure(int code, String message) throws JSONException {
        JSONObject json = new JSONObject().put("header", new JSONObject()
                .put("isSuccessful", false).put("resultCode", code).put("resultMessage", message));
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(json.toString());
    }

    private static final class App {
        final String appKey;
        final String packageName;
        final Map<String, JSONObject> products = new TreeMap<>();
        /** The app's ID in the stores that name it otherwise than by its package name. */
        final Map<String, String> appIds = new TreeMap<>();

        App(String appKey, String packageName) {
            this.appKey = appKey;
            this.packageName = packageName;
        }

        String appId(String storeCode) {
            return appIds.containsKey(storeCode) ? appIds.get(storeCode) : packageName;
        }

        void product(String id, String sequence, String type, String name, boolean inUse) {
            try {
                products.put(id, new JSONObject()
                        .put("productId", id)
                        .put("productSeq", sequence)
                        .put("productType", type)
                        .put("productName", name)
                        .put("usingStatus", inUse ? "USE" : "STOP"));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
