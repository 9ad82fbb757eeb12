// Stand-in for the push servers that com.pridalio.android.pushsdk talks to (the game's push
// service, not rebuilt): token registration and query, and the analytics collector that takes the
// received and opened events. Registered tokens are kept per app key; each registration and event
// taken is printed as one line.
package server;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushServer implements StandInServer.Part {
    private static final Pattern PATH = Pattern.compile("/push/v1\\.3/appkey/([^/]+)/(tokens|analytics)");

    /** Registered tokens: app key + "/" + token to the registration. */
    private final Map<String, JSONObject> tokens = new HashMap<>();

    @Override
    public void point(String host, int port) {
        System.setProperty("pushsdk.server", "http://" + host + ":" + port);
        System.setProperty("pushsdk.collector", "http://" + host + ":" + port);
    }

    @Override
    public synchronized MockResponse answer(RecordedRequest request) throws JSONException {
        Matcher matcher = PATH.matcher(request.getRequestUrl().encodedPath());
        if (!matcher.matches()) {
            return null;
        }
        String appKey = matcher.group(1);
        if (matcher.group(2).equals("analytics")) {
            return analytics(appKey, new JSONObject(request.getBody().clone().readUtf8()));
        }
        if (request.getMethod().equals("GET")) {
            JSONObject registration = tokens.get(appKey + "/" + request.getRequestUrl().queryParameter("token"));
            if (registration == null || !registration.optString("pushType").equals(request.getRequestUrl().queryParameter("pushType"))) {
                return json(header(false, 404, "token not found"));
            }
            return json(header(true, 0, "SUCCESS").put("token", registration));
        }
        return register(appKey, new JSONObject(request.getBody().clone().readUtf8()));
    }

    private MockResponse register(String appKey, JSONObject body) throws JSONException {
        String token = body.optString("token");
        if (token.isEmpty() || body.optString("uid").isEmpty() || body.optString("pushType").isEmpty()) {
            return json(header(false, 400, "token, uid and pushType are required"));
        }
        Object oldToken = body.remove("oldToken");
        if (oldToken != null) {
            tokens.remove(appKey + "/" + oldToken);
        }
        tokens.put(appKey + "/" + token, body);
        System.out.println("push server: " + body.optString("pushType") + " token of uid " + body.optString("uid")
                + " registered for " + appKey + " (notification " + body.optBoolean("isNotificationAgreement")
                + ", ad " + body.optBoolean("isAdAgreement") + ", night ad " + body.optBoolean("isNightAdAgreement") + ")");
        return json(header(true, 0, "SUCCESS"));
    }

    private MockResponse analytics(String appKey, JSONObject event) throws JSONException {
        String type = event.optString("event");
        JSONObject receipt = event.optJSONObject("messageDeliveryReceiptData");
        if (!(type.equals("RECEIVED") || type.equals("OPENED")) || receipt == null) {
            return json(header(false, 400, "event and messageDeliveryReceiptData are required"));
        }
        System.out.println("push analytics: " + type + " of " + receipt + " for " + appKey);
        return json(header(true, 0, "SUCCESS"));
    }

    private static JSONObject header(boolean success, int code, String message) throws JSONException {
        return new JSONObject().put("header",
                new JSONObject().put("isSuccessful", success).put("resultCode", code).put("resultMessage", message));
    }

    private static MockResponse json(JSONObject body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString());
    }
}
