/*
 * Probes URLs with GET requests on one background thread and hands one result per URL, in list
 * order, to the listener. checkUrl times each request and turns failures into status codes. A real
 * response keeps its HTTP code. An I/O error while online gives 404 with the exception message. An
 * I/O error while offline gives NOT_CONNECTED. Any request lasting the timeout or longer is
 * reported as 408.
 */
package com.cynovio.android.networkinsights;

import android.content.Context;

import com.cynovio.android.http.DefaultHttpRequest;
import com.cynovio.android.http.DefaultHttpResponse;
import com.cynovio.android.http.HttpClient;
import com.cynovio.android.network.NetworkManager;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UrlChecker {

    public interface ResultListener {
        void onResult(UrlCheckResult result);
    }

    /**
     * Status reported when a request fails and the device has no connection.
     */
    public static final int NOT_CONNECTED = -1;

    private static final int TIMEOUT_MILLIS = 10 * 1000;
    private static final int HTTP_NOT_FOUND = 404;
    private static final int HTTP_TIMEOUT = 408;
    /**
     * A single worker means successive checkUrls calls queue and run one after another. The
     * listener is called on this worker thread, not on the caller's thread.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private final Context context;
    private final ResultListener listener;

    public UrlChecker(Context context, ResultListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void checkUrls(final List<String> urls) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (String url : urls) {
                    listener.onResult(checkUrl(url));
                }
            }
        });
    }

    private UrlCheckResult checkUrl(String url) {
        final long startAt = System.currentTimeMillis();
        String message = null;
        // Default status for an I/O failure while connected. It is overwritten when a response
        // arrives.
        int statusCode = HTTP_NOT_FOUND;
        try {
            final DefaultHttpRequest request = DefaultHttpRequest.newBuilder()
                    .setUrl(url.trim())
                    .setMethod("GET")
                    .setConnectTimeout(TIMEOUT_MILLIS)
                    .setReadTimeout(TIMEOUT_MILLIS)
                    .build();
            DefaultHttpResponse response = HttpClient.execute(request, DefaultHttpResponse.class);
            statusCode = response.getCode();
            message = response.getMessage();
        } catch (IOException e) {
            // Connectivity is checked only after the failure, to tell an offline device apart from
            // a failing server.
            if (NetworkManager.isConnected(context)) {
                message = e.getMessage();
            } else {
                statusCode = NOT_CONNECTED;
                message = "Network is not connected.";
            }
        }

        final long elapsedTime = System.currentTimeMillis() - startAt;
        // This override beats every earlier outcome. For example, a 200 that took 10,000 ms, or an
        // offline failure that took as long, is reported as 408. Connect and read timeouts apply
        // separately, so the elapsed time can exceed 10 s.
        if (elapsedTime >= TIMEOUT_MILLIS) {
            statusCode = HTTP_TIMEOUT;
        }

        // The result keeps the URL as given, untrimmed, while the request used the trimmed form.
        UrlCheckResult checkResult = new UrlCheckResult(url);
        checkResult.setResponseTime(elapsedTime);
        checkResult.setStatusCode(statusCode);
        checkResult.setMessage(message);

        return checkResult;
    }

    public static class UrlCheckResult {

        private final String url;
        private int statusCode;
        private long responseTime;
        private String message;

        UrlCheckResult(String url) {
            this.url = url;
        }

        public void setStatusCode(int statusCode) {
            this.statusCode = statusCode;
        }

        public int getStatusCode() {
            return statusCode;
        }

        public String getMessage() {
            return message;
        }

        public String getUrl() {
            return url;
        }

        public void setResponseTime(long responseTime) {
            this.responseTime = responseTime;
        }

        public long getResponseTime() {
            return responseTime;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
