/*
 * Sends one GET or POST with a JSON body to a fixed URL on a shared thread pool and passes the
 * parsed answer or the failure to the caller's listeners. exchange does the work: it opens the
 * connection, writes any body, checks the status and reads the reply. send wraps it so that an
 * I/O, parsing or status failure reaches onError and a parsed answer reaches onResponse. Both
 * listeners run on the pool thread, not the main thread.
 */
package com.pridalio.android.pushsdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One request to the push server, sent in the background. The server answers JSON with a header
 * {"isSuccessful", "resultCode", "resultMessage"}; a status other than 2xx is a
 * {@link RequestException}, an unreadable body a JSONException, no answer an IOException.
 */
final class ApiRequest {
    /**
     * A cached pool adds a thread for each request running at the same time and reuses idle ones;
     * all requests share it and the shown code never shuts it down.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    interface ResponseListener {
        void onResponse(Response response, JSONObject body);
    }

    interface ErrorListener {
        void onError(Throwable error);
    }

    /**
     * The header of the server's answer.
     */
    static final class Response {
        final boolean success;
        final int resultCode;
        final String resultMessage;

        Response(JSONObject header) {
            // A missing header gives success false, result code -1 and the message "no header"; a
            // header without resultCode also gives -1.
            success = header != null && header.optBoolean("isSuccessful");
            resultCode = header == null ? -1 : header.optInt("resultCode", -1);
            resultMessage = header == null ? "no header" : header.optString("resultMessage");
        }

        @Override
        public String toString() {
            return "Response{success=" + success + ", resultCode=" + resultCode + ", resultMessage=" + resultMessage + "}";
        }
    }

    /**
     * The server answered with an error status.
     */
    static final class RequestException extends Exception {
        RequestException(int status, String body) {
            super("HTTP " + status + ": " + body);
        }
    }

    private final String url;
    private final int timeoutMs;

    ApiRequest(String url, TimeUnit unit, double timeout) {
        this.url = url;
        // Scaled from one unit, so fractions work: SECONDS with 30 gives 1000 * 30 = 30000 ms, and
        // SECONDS with 0.5 gives 500 ms; the same value is used for connect and read.
        this.timeoutMs = (int) (unit.toMillis(1) * timeout);
    }

    void get(ResponseListener onResponse, ErrorListener onError) {
        send("GET", null, onResponse, onError);
    }

    void post(JSONObject body, ResponseListener onResponse, ErrorListener onError) {
        send("POST", body, onResponse, onError);
    }

    private void send(String method, JSONObject body, ResponseListener onResponse, ErrorListener onError) {
        executor.execute(() -> {
            JSONObject answer;
            try {
                answer = exchange(method, body);
            } catch (IOException | JSONException | RequestException e) {
                onError.onError(e);
                return;
            }
            // The whole answer is passed along with its parsed header, so callers can read the
            // data section themselves.
            onResponse.onResponse(new Response(answer.optJSONObject("header")), answer);
        });
    }

    private JSONObject exchange(String method, JSONObject body) throws IOException, JSONException, RequestException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setRequestMethod(method);
            connection.setRequestProperty("Accept", "application/json");
            // Only POST has a body; the headers are set before getOutputStream, because after that
            // call the request can no longer be changed.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            // Any status outside 200-299 fails: for 404, 404 / 100 = 4; the error body is kept in
            // the exception message.
            if (status / 100 != 2) {
                throw new RequestException(status, read(connection.getErrorStream()));
            }
            // A 2xx body that is empty or not a JSON object throws JSONException.
            return new JSONObject(read(connection.getInputStream()));
        } finally {
            // Runs on every path, including a thrown RequestException.
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        // getErrorStream can be null when the server sent no error body, so a null stream reads as
        // an empty string.
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // The bytes are collected first and decoded once, so a multi-byte UTF-8 character
            // split across two reads still decodes correctly.
            return out.toString("UTF-8");
        }
    }
}
