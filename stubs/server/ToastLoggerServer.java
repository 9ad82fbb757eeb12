// Stand-in for the log server of com.pridalio.android.logger and of Log & Crash
// (com.pridalio.android.logncrash) (the game's log collector and its console, not rebuilt): the
// console's logger settings of a project, and the collector that takes each log. The stand-in
// console's settings collect every kind of log, let through INFO and above, and drop a repeat of
// the same log within 2 seconds. A log without a project, type, level or message is refused; each
// log taken is printed as one line.
package server;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ToastLoggerServer implements StandInServer.Part {
    private static final Pattern SETTINGS = Pattern.compile("/v2/appkeys/([^/]+)/settings");

    @Override
    public void point(String host, int port) {
        System.setProperty("toastlogger.server", "http://" + host + ":" + port);
    }

    @Override
    public MockResponse answer(RecordedRequest request) throws JSONException {
        String path = request.getRequestUrl().encodedPath();
        Matcher settings = SETTINGS.matcher(path);
        if (settings.matches() && request.getMethod().equals("GET")) {
            JSONObject result = new JSONObject()
                    .put("version", "1.0.0")
                    .put("normalLog", true).put("sessionLog", true).put("crashLog", true)
                    .put("logLevelFilter", new JSONObject().put("enable", true).put("logLevel", "INFO"))
                    .put("logTypeFilter", new JSONObject().put("enable", false).put("logTypes", new JSONArray()))
                    .put("duplicateLogFilter", new JSONObject().put("enable", true).put("expireTime", 2))
                    .put("networkInsights", new JSONObject().put("enable", false).put("urls", new JSONArray()));
            return json(200, header(true, 0, "SUCCESS").put("result", result));
        }
        if (!path.equals("/v2/log") || !request.getMethod().equals("POST")) {
            return null;
        }
        JSONObject log = new JSONObject(request.getBody().clone().readUtf8());
        for (String field : new String[] {"projectName", "logType", "logLevel", "body"}) {
            if (log.optString(field).isEmpty()) {
                return json(400, header(false, 400, field + " is required"));
            }
        }
        System.out.println("log server: " + log.getString("logLevel") + " " + log.getString("logType")
                + " \"" + log.getString("body") + "\" of " + log.getString("projectName"));
        return json(200, header(true, 0, "SUCCESS"));
    }

    private static JSONObject header(boolean success, int code, String message) throws JSONException {
        return new JSONObject().put("header",
                new JSONObject().put("isSuccessful", success).put("resultCode", code).put("resultMessage", message));
    }

    private static MockResponse json(int status, JSONObject body) {
        return new MockResponse().setResponseCode(status).setHeader("Content-Type", "application/json").setBody(body.toString());
    }
}
