/*
 * Static front end over the HttpURLConnection singleton. The synchronous calls block and return a
 * RequestResult holding either the body or an error. The asynchronous calls wrap the caller's
 * HttpRequestCallback in an inner callback and let HttpURLConnection run the request on a new
 * thread. GET calls always pass null parameters, while POST calls hand the map through, and
 * RequestType provides the method strings that HttpURLConnection compares against.
 */
package com.pridalio.android.optimaldomain.http;

import com.pridalio.android.optimaldomain.util.Logger;

import java.util.Map;

public class HttpManager {
    private static final String TAG = HttpManager.class.getSimpleName();

    /**
     * httpRequestSync compares these strings with the requested method ignoring case, and only
     * POST leads to a request body being written.
     */
    public enum RequestType {
        GET("GET"), POST("POST");

        String value;

        RequestType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Blocks the calling thread for up to the connect timeout plus the read timeout, so call it
     * from a worker thread.
     */
    public static RequestResult<String> httpRequestGetSync(String url) {
        final HttpURLConnection httpUrlConnection = HttpURLConnection.getInstance();

        return httpUrlConnection.httpRequestSync(RequestType.GET.getValue(), url, null);
    }

    public static RequestResult<String> httpRequestPostSync(String url, Map<String, String> param) {
        final HttpURLConnection httpUrlConnection = HttpURLConnection.getInstance();

        return httpUrlConnection.httpRequestSync(RequestType.POST.getValue(), url, param);
    }

    public static void httpRequestGet(String url, final HttpRequestCallback<String> callback) {
        final HttpURLConnection httpUrlConnection = HttpURLConnection.getInstance();

        HttpURLConnection.HttpURLConnectionCallback<String> innerCallback = makeInnerCallback(callback);

        httpUrlConnection.httpRequest(RequestType.GET.getValue(), url, null, innerCallback);
    }

    public static void httpRequestPost(String url, Map<String, String> param, final HttpRequestCallback<String> callback) {
        final HttpURLConnection httpUrlConnection = HttpURLConnection.getInstance();

        HttpURLConnection.HttpURLConnectionCallback<String> innerCallback = makeInnerCallback(callback);

        httpUrlConnection.httpRequest(RequestType.POST.getValue(), url, param, innerCallback);
    }

    /**
     * The wrapper logs every outcome and only then forwards it, so a null caller callback still
     * sends the request, and the outcome only ends up in the log. Both methods run on the worker
     * thread created by HttpURLConnection.httpRequest.
     */
    private static HttpURLConnection.HttpURLConnectionCallback<String> makeInnerCallback(final HttpRequestCallback<String> callback) {
        return new HttpURLConnection.HttpURLConnectionCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Logger.v(TAG, "onSuccess(" + result.toString() + ")");

                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(Exception exception) {
                Logger.w(TAG, "onError(" + exception.toString() + ")");

                if (callback != null) {
                    callback.onError(exception);
                }
            }
        };
    }

    // 콜백 인터페이스 선언
    public interface HttpRequestCallback<T> {

        void onSuccess(T result);
        void onError(Exception exception);
    }


}
