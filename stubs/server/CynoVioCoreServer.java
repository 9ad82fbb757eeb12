// Stand-in for the servers of the cynovio SDK's core (the SDK's services, not rebuilt): the log
// collector with its console settings, and the push server's token, tag and delivery-receipt API.
// The collector takes each log that has the fields it needs (projectName, logVersion, logType,
// body, transactionID) and refuses the others; registered tokens and tags are kept per app key.
// Each request taken is printed as one line.
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CynoVioCoreServer implements StandInServer.Part {
    private static final Pattern LOG = Pattern.compile("/V2/log");
    private static final Pattern SETTINGS = Pattern.compile("/V2/([^/]+)/logsconf");
    private static final Pattern TOKENS = Pattern.compile("/push/v2\\.3/appkeys/([^/]+)/tokens(?:/([^/]+))?");
    private static final Pattern TAGS = Pattern.compile("/push/v2\\.3/appkeys/([^/]+)/uids/([^/]+)/tag-ids");
    private static final Pattern RECEIPTS = Pattern.compile("/push/v2\\.0/appkeys/([^/]+)/message-delivery-receipts");
    private static final String[] REQUIRED_LOG_FIELDS = {"projectName", "logVersion", "logType", "body", "transactionID"};

    /** The logs that the collector took, in order. */
    private static final List<JSONObject> logs = Collections.synchronizedList(new ArrayList<JSONObject>());
    /** The console settings per app key, where a test set them. */
    private static final Map<String, JSONObject> settings = Collections.synchronizedMap(new HashMap<String, JSONObject>());
    /** Registered tokens: app key + "/" + token to the registration. */
    private static final Map<String, JSONObject> tokens = Collections.synchronizedMap(new HashMap<String, JSONObject>());
    /** The delivery receipts taken: event + " " + receipt data. */
    private static final List<String> receipts = Collections.synchronizedList(new ArrayList<String>());
    /** Tags: app key + "/" + uid to the tag IDs. */
    private static final Map<String, Set<String>> tags = Collections.synchronizedMap(new HashMap<String, Set<String>>());

    /** The logs taken so far. */
    public static List<JSONObject> logs() {
        synchronized (logs) {
            return new ArrayList<>(logs);
        }
    }

    /** The delivery receipts taken so far, as event + " " + receipt data. */
    public static List<String> receipts() {
        synchronized (receipts) {
            return new ArrayList<>(receipts);
        }
    }

    /** The registration of a token, or null. */
    public static JSONObject token(String appKey, String token) {
        return tokens.get(appKey + "/" + token);
    }

    /** Sets what the console answers as the settings of the app key ("result" of logsconf). */
    public static void setSettings(String appKey, JSONObject result) {
        settings.put(appKey, result);
    }

    @Override
    public void point(String host, int port) {
        String base = "http://" + host + ":" + port;
        System.setProperty("cynovio.logger.url", base);
        System.setProperty("cynovio.logger.settings.url", base);
        System.setProperty("cynovio.push.scheme", "http");
        System.setProperty("cynovio.push.host", host + ":" + port);
    }

    @Override
    public MockResponse answer(RecordedRequest request) throws JSONException {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        Matcher matcher;
        if (LOG.matcher(path).matches() && request.getMethod().equals("POST")) {
            return collect(new JSONArray(request.getBody().clone().readUtf8()));
        }
        if ((matcher = SETTINGS.matcher(path)).matches()) {
            return settings(matcher.group(1));
        }
        if ((matcher = TOKENS.matcher(path)).matches()) {
            return token(request, matcher.group(1), matcher.group(2) == null ? null : url.pathSegments().get(5));
        }
        if ((matcher = TAGS.matcher(path)).matches()) {
            return tags(request, matcher.group(1), url.pathSegments().get(5));
        }
        if ((matcher = RECEIPTS.matcher(path)).matches()) {
            JSONObject event = new JSONObject(request.getBody().clone().readUtf8());
            receipts.add(event.optString("event") + " " + event.optJSONObject("messageDeliveryReceiptData"));
            System.out.println("push server: " + event.optString("event") + " event of app key " + matcher.group(1));
            return json(header(true, 0, "SUCCESS"));
        }
        return null;
    }

    private MockResponse collect(JSONArray batch) throws JSONException {
        JSONArray results = new JSONArray();
        int errors = 0;
        for (int i = 0; i < batch.length(); i++) {
            JSONObject log = batch.getJSONObject(i);
            String missing = null;
            for (String field : REQUIRED_LOG_FIELDS) {
                if (log.optString(field).isEmpty() && missing == null) {
                    missing = field;
                }
            }
            JSONObject result = new JSONObject().put("transactionID", log.optString("transactionID"));
            if (missing == null) {
                logs.add(log);
                results.put(result.put("isSuccessful", true).put("errorCode", 0).put("resultMessage", ""));
                String dump = log.optString("dmpData");
                System.out.println("log collector: " + log.optString("projectName") + " " + log.optString("logLevel")
                        + " " + log.optString("logType") + " \"" + firstLine(log.optString("body")) + "\""
                        + (dump.isEmpty() ? "" : " (" + log.optString("CrashStyle") + " dump, " + dump.length() + " characters)"));
            } else {
                errors++;
                results.put(result.put("isSuccessful", false).put("errorCode", 400).put("resultMessage", missing + " is required"));
            }
        }
        JSONObject data = new JSONObject().put("total", batch.length()).put("errors", errors).put("resultList", results);
        return json(header(true, 0, "SUCCESS").put("body", new JSONObject().put("data", data)));
    }

    private static String firstLine(String text) {
        int end = text.indexOf('\n');
        return end < 0 ? text : text.substring(0, end);
    }

    private MockResponse settings(String appKey) throws JSONException {
        JSONObject result = settings.get(appKey);
        // An app key that no test has set through setSettings gets these fixed settings: logs,
        // sessions and crashes on, network insights and every filter off. A console would instead
        // return the project's own configuration.
        if (result == null) {
            JSONObject filters = new JSONObject()
                    .put("logLevelFilter", new JSONObject().put("enable", false).put("logLevel", "DEBUG"))
                    .put("logTypeFilter", new JSONObject().put("enable", false).put("logType", new JSONArray()))
                    .put("logDuplicateFilter", new JSONObject().put("enable", false).put("expiredTime", 2));
            result = new JSONObject().put("api-version", "v2")
                    .put("log", new JSONObject().put("enable", true))
                    .put("session", new JSONObject().put("enable", true))
                    .put("crash", new JSONObject().put("enable", true))
                    .put("networkinsights", new JSONObject().put("enable", false).put("urls", new JSONArray()))
                    .put("filter", filters);
        }
        return json(new JSONObject().put("status", 200).put("result", result));
    }

    private MockResponse token(RecordedRequest request, String appKey, String token) throws JSONException {
        String pushType = request.getRequestUrl().queryParameter("pushType");
        if (request.getMethod().equals("POST")) {
            JSONObject body = new JSONObject(request.getBody().clone().readUtf8());
            if (body.optString("token").isEmpty() || body.optString("pushType").isEmpty() || body.optString("uid").isEmpty()) {
                return json(header(false, 40001, "token, pushType and uid are required"));
            }
            Object oldToken = body.remove("oldToken");
            if (oldToken != null) {
                tokens.remove(appKey + "/" + oldToken);
            }
            String now = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", java.util.Locale.US).format(new java.util.Date());
            JSONObject previous = tokens.get(appKey + "/" + body.getString("token"));
            body.put("updatedDateTime", now).put("activatedDateTime", previous != null ? previous.getString("activatedDateTime") : now);
            tokens.put(appKey + "/" + body.getString("token"), body);
            System.out.println("push server: registered " + body.getString("pushType") + " token of uid " + body.getString("uid")
                    + " (notifications " + body.optBoolean("isNotificationAgreement") + ", ads " + body.optBoolean("isAdAgreement")
                    + ", night ads " + body.optBoolean("isNightAdAgreement") + ")" + (oldToken != null ? " replacing " + oldToken : ""));
            return json(header(true, 0, "SUCCESS"));
        }
        JSONObject registration = token == null ? null : tokens.get(appKey + "/" + token);
        if (registration == null || !registration.getString("pushType").equals(pushType)) {
            return json(header(false, 40401, "Token not found"));
        }
        if (request.getMethod().equals("DELETE")) {
            tokens.remove(appKey + "/" + token);
            System.out.println("push server: unregistered " + pushType + " token of uid " + registration.getString("uid"));
            return json(header(true, 0, "SUCCESS"));
        }
        System.out.println("push server: queried " + pushType + " token of uid " + registration.getString("uid"));
        return json(header(true, 0, "SUCCESS").put("token", registration));
    }

    private MockResponse tags(RecordedRequest request, String appKey, String uid) throws JSONException {
        String key = appKey + "/" + uid;
        boolean known = false;
        synchronized (tokens) {
            for (JSONObject registration : tokens.values()) {
                known |= uid.equals(registration.optString("uid"));
            }
        }
        if (!known) {
            return json(header(false, 40401, "UID not found"));
        }
        Set<String> current = tags.get(key);
        if (current == null) {
            current = new LinkedHashSet<>();
            tags.put(key, current);
        }
        String method = request.getMethod();
        if (method.equals("GET")) {
            return json(header(true, 0, "SUCCESS").put("tagIds", new JSONArray(current)));
        }
        if (method.equals("DELETE")) {
            String ids = request.getRequestUrl().queryParameter("tagIds");
            for (String id : ids == null ? new String[0] : ids.split(",")) {
                current.remove(id);
            }
        } else {
            JSONArray ids = new JSONObject(request.getBody().clone().readUtf8()).getJSONArray("tagIds");
            if (method.equals("PUT")) {
                current.clear();
            }
            for (int i = 0; i < ids.length(); i++) {
                current.add(ids.getString(i));
            }
        }
        System.out.println("push server: tags of uid " + uid + " are " + current);
        return json(header(true, 0, "SUCCESS"));
    }

    private static JSONObject header(boolean successful, int code, String message) throws JSONException {
        return new JSONObject().put("header", new JSONObject()
                .put("isSuccessful", successful).put("resultCode", code).put("resultMessage", message));
    }

    private static MockResponse json(JSONObject body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString());
    }
}
