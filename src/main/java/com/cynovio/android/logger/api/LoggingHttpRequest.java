/*
 * Turns a LoggingRequest into a JSON POST for the HTTP layer, taking the URL and the written body
 * once when constructed.
 */
package com.cynovio.android.logger.api;

import com.cynovio.android.http.HttpRequest;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * The HTTP form of a {@link LoggingRequest}: a JSON POST.
 */
class LoggingHttpRequest implements HttpRequest {
    /**
     * Ten seconds, used for both the connect and the read timeout.
     */
    private static final int TIMEOUT_MILLIS = 10 * 1000;

    private final URL url;
    private final String body;

    /**
     * @throws JSONException when a log of the request cannot be written
     */
    LoggingHttpRequest(LoggingRequest request) throws JSONException {
        this.url = request.getUrl();
        // The batch is written to JSON here, so a log that cannot be written fails construction
        // with JSONException; later changes to the batch do not reach this request.
        this.body = request.getBody();
    }

    @Override
    public URL getUrl() {
        return url;
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public Map<String, String> getHeaders() {
        // A new map on each call, so a caller changing it does not affect later calls.
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        return headers;
    }

    @Override
    public String getBody() {
        return body;
    }

    @Override
    public int getConnectTimeout() {
        return TIMEOUT_MILLIS;
    }

    @Override
    public int getReadTimeout() {
        return TIMEOUT_MILLIS;
    }

    @Override
    public String toString() {
        // Includes the whole body, which grows with the batch size.
        return "POST " + url + "\n" + body;
    }
}
