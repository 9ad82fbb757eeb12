// Stand-in for the in-app purchase (billing) server of the cynovio IAP SDK, not rebuilt: it keeps the
// game's app and its product catalog, reserves purchases, and answers the purchase queries from the
// purchases it verified. The stores are stand-ins that take no payment, so no store receipt can be
// verified here, and the purchase lists stay empty.
package server;

import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CynoVioIapServer implements StandInServer.Part {
    /** The apps that the server knows, by app key. */
    private static final Map<String, App> APPS = new TreeMap<>();

    static {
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
            // Only verified purchases are listed, and the stand-in stores took no payment.
            return userKey(body) == null ? failure(9, "userKey is missing.") : success(new JSONArray());
        } else if (path.startsWith("sdk/v2.1/verify/") || path.startsWith("sdk/v2.1/payment/")) {
            if (path.startsWith("sdk/v2.1/verify/") && !reservations.containsKey(body.optString("paymentSeq"))) {
                return failure(9, "No purchase was reserved with the payment sequence " + body.optString("paymentSeq") + ".");
            }
            return failure(1106, "The store issued no such receipt.");
        } else if (path.equals("sdk/v2.1/payments/change") || path.equals("v1/service/consume")) {
            return failure(9, "No verified purchase has the access token " + body.optString("accessToken") + ".");
        } else if (path.equals("sdk/v2.0/paymentLogs/write")) {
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
                .put("accessToken", UUID.randomUUID().toString())
                .put("registerTimeMillis", System.currentTimeMillis());
        reservations.put(paymentSeq, reservation);
        return success(reservation);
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
