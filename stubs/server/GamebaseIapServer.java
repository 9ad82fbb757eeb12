// Stand-in for the Gamebase IAP backend (the game's server, not rebuilt): the Gamebase products
// registered in the IAP console, each the Gamebase name of one store product (market item id) of
// the game's app at the cynovio IAP stand-in. Its APIs come as request frames of product
// "iap-backend" on the gateway WebSocket, whose stand-in (GatewayServer) hands them to
// answer(frame); each reply is built from the frame's API id and parameters, for a member that the
// gateway logged in.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GamebaseIapServer {
    private static final String PRODUCT_ID = "iap-backend";
    /** The server's result codes that the client knows. */
    private static final int INVALID_PARAMETER = -4000001;
    private static final int INVALID_TOKEN = -4010003;
    private static final int NOT_EXIST_PRODUCT = -4041001;

    /** The Gamebase products of the console, by Gamebase product id. */
    private static final Map<String, JSONObject> PRODUCTS = new LinkedHashMap<>();

    static {
        product("gem_100", "kingdom_gem_100", "100 Gems", true);
        product("gem_500", "kingdom_gem_500", "500 Gems", true);
        product("vip_monthly", "kingdom_vip_monthly", "VIP Pass", true);
        product("starter_pack", "kingdom_starter_pack", "Starter Pack", false);
    }

    private GamebaseIapServer() {
    }

    private static void product(String gamebaseProductId, String marketItemId, String name, boolean active) {
        try {
            PRODUCTS.put(gamebaseProductId, new JSONObject()
                    .put("gamebaseProductId", gamebaseProductId)
                    .put("marketItemId", marketItemId)
                    .put("gamebaseProductName", name)
                    .put("isActive", active));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The reply to a request frame of the gateway ({"productId", "apiId", "parameters", "headers",
     * ...}), or null when the frame is not the IAP backend's.
     */
    public static JSONObject answer(JSONObject frame) throws JSONException {
        if (!PRODUCT_ID.equals(frame.optString("productId"))) {
            return null;
        }
        JSONObject headers = frame.optJSONObject("headers");
        JSONObject parameters = frame.optJSONObject("parameters");
        String transactionId = headers == null ? null : headers.optString("X-TCGB-Transaction-Id", null);
        if (headers == null || GatewayServer.userOfAccessToken(headers.optString("X-TCGB-Access-Token", null)) == null) {
            return failure(transactionId, INVALID_TOKEN, "No member is logged in with this access token.");
        }
        if (parameters == null || parameters.optString("storeCode").isEmpty()) {
            return failure(transactionId, INVALID_PARAMETER, "storeCode is missing.");
        }
        String apiId = frame.optString("apiId");
        switch (apiId) {
            case "getGamebaseProducts": {
                JSONArray products = new JSONArray();
                JSONArray invalidProducts = new JSONArray();
                for (JSONObject product : PRODUCTS.values()) {
                    (product.getBoolean("isActive") ? products : invalidProducts).put(product);
                }
                return success(transactionId).put("products", products).put("invalidProducts", invalidProducts);
            }
            case "getProductWithGamebaseProductId": {
                JSONObject product = PRODUCTS.get(parameters.optString("gamebaseProductId"));
                if (product == null) {
                    return failure(transactionId, NOT_EXIST_PRODUCT,
                            "No product has the gamebaseProductId " + parameters.optString("gamebaseProductId") + ".");
                }
                return success(transactionId).put("product", product);
            }
            case "getProductsWithMarketItemId": {
                List<JSONObject> products = new ArrayList<>();
                for (JSONObject product : PRODUCTS.values()) {
                    if (product.getString("marketItemId").equals(parameters.optString("marketItemId"))) {
                        products.add(product);
                    }
                }
                return success(transactionId).put("products", new JSONArray(products)).put("invalidProducts", new JSONArray());
            }
            default:
                return failure(transactionId, INVALID_PARAMETER, "Unknown API " + apiId + ".");
        }
    }

    private static JSONObject success(String transactionId) throws JSONException {
        return new JSONObject().put("header", new JSONObject()
                .put("transactionId", transactionId)
                .put("isSuccessful", true)
                .put("resultCode", 0)
                .put("resultMessage", "SUCCESS"));
    }

    private static JSONObject failure(String transactionId, int code, String message) throws JSONException {
        return new JSONObject().put("header", new JSONObject()
                .put("transactionId", transactionId)
                .put("isSuccessful", false)
                .put("resultCode", code)
                .put("resultMessage", message)
                .put("traceError", new JSONObject().put("productId", PRODUCT_ID).put("throwPoint", "GamebaseIapServer")));
    }
}
