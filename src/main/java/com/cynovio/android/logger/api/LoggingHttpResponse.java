/*
 * Adds two steps to the generic HTTP response: turning the body into a LoggingResponse, and an
 * indented JSON text form for the request log.
 */
package com.cynovio.android.logger.api;

import com.cynovio.android.http.DefaultHttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class LoggingHttpResponse extends DefaultHttpResponse {

    LoggingResponse parseBody() throws JSONException {
        // A null body is reported as JSONException, which the client maps to a developer error.
        if (getBody() == null) {
            throw new JSONException("JSON string is null");
        }
        return new LoggingResponse(getBody());
    }

    @Override
    public String toString() {
        try {
            String body = getBody();
            // The body must itself be a JSON object; otherwise the exception is caught and the
            // inherited text is returned. A null message or body is left out.
            return new JSONObject()
                    .putOpt("code", getCode())
                    .putOpt("message", getMessage())
                    .putOpt("body", body != null ? new JSONObject(getBody()) : null)
                    .toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.toString();
    }
}
