/*
 * Makes one blocking HTTP request with HttpURLConnection and returns the status and the decoded
 * response body. An unreachable server or a timeout surfaces as IOException, while any answer,
 * error statuses included, is returned.
 */
package com.pridalio.android.logger.api;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * One blocking call to the log server: its status and body.
 */
final class HttpCall {
    private static final String TAG = "ToastLogger";
    /**
     * Used as both the connect and the read timeout.
     */
    private static final int TIMEOUT_MS = 10000;

    final int status;
    final String body;

    private HttpCall(int status, String body) {
        this.status = status;
        this.body = body;
    }

    @NonNull
    static HttpCall call(@NonNull String method, @NonNull String url, @Nullable String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(method);
            connection.setRequestProperty("Accept", "application/json");
            // Without a body nothing is written and no Content-Type is sent.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            // Statuses of 400 and up put their body in the error stream, which can be null; read
            // then returns an empty string.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            HttpCall call = new HttpCall(status, read(in));
            // Debug mode logs the method, URL, status and full body of every call.
            if (ApiSettings.isDebugMode()) {
                Log.d(TAG, method + " " + url + " -> " + status + " " + call.body);
            }
            return call;
        } finally {
            // Runs on every path, errors included, to release the connection.
            connection.disconnect();
        }
    }

    /**
     * Reads the stream to its end in 4 KB chunks, closes it and decodes the bytes as UTF-8.
     */
    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
