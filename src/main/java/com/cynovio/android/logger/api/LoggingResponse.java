package com.cynovio.android.logger.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The collector's answer to a logging request: a header with the request's outcome and, for an
 * accepted request, one result per log, keyed by the log's transaction ID.
 * <pre>
 * {"header": {"isSuccessful": true, "resultCode": 0, "resultMessage": "Success"},
 *  "body": {"data": {"total": 1, "errors": 0,
 *           "resultList": [{"isSuccessful": true, "errorCode": 0, "resultMessage": "", "transactionID": "..."}]}}}
 * </pre>
 */
public class LoggingResponse {
    private final int code;
    private final String message;
    private final List<LoggingResult> results;

    /**
     * @param body the response body
     * @throws JSONException when the body is not such a response
     */
    LoggingResponse(String body) throws JSONException {
        JSONObject json = new JSONObject(body);
        // The header and its isSuccessful flag are required, and a missing one throws. The body
        // and its resultList may be absent.
        JSONObject header = json.getJSONObject("header");
        this.code = toCode(header.getBoolean("isSuccessful"), header.optInt("resultCode"));
        this.message = header.optString("resultMessage", null);

        JSONObject data = json.optJSONObject("body") != null ? json.getJSONObject("body").optJSONObject("data") : null;
        JSONArray resultList = data != null ? data.optJSONArray("resultList") : null;
        // A missing resultList gives null results; an empty one gives an empty list.
        if (resultList == null) {
            this.results = null;
            return;
        }
        this.results = new ArrayList<>();
        for (int i = 0; i < resultList.length(); i++) {
            JSONObject item = resultList.getJSONObject(i);
            Map<String, Object> extras = new HashMap<>();
            extras.put("transactionID", item.optString("transactionID", null));
            // A result without isSuccessful counts as a failure, since optBoolean defaults to
            // false.
            results.add(new LoggingResult(toCode(item.optBoolean("isSuccessful"), item.optInt("errorCode")), item.optString("resultMessage", null), extras));
        }
    }

    /**
     * A failure keeps its code, or is RESULT_FAILURE when its code is 0.
     */
    private static int toCode(boolean successful, int code) {
        if (successful) {
            return LoggingResult.RESULT_OK;
        }
        // For example, isSuccessful false with resultCode 0 gives RESULT_FAILURE, so a failure is
        // never read as success. isSuccessful true gives RESULT_OK whatever the code.
        return code == LoggingResult.RESULT_OK ? LoggingResult.RESULT_FAILURE : code;
    }

    public boolean isSuccess() {
        return code == LoggingResult.RESULT_OK;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * @return the results per log, or null when the response has none
     */
    public List<LoggingResult> getResults() {
        return results;
    }
}
