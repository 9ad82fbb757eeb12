/*
 * Builds HttpRequest objects for the push API with one helper per HTTP method, all going through
 * build so every request gets the same JSON headers.
 */
package com.cynovio.android.push.api.push;

import com.cynovio.android.http.DefaultHttpRequest;
import com.cynovio.android.http.HttpRequest;
import com.cynovio.android.push.api.PushApiException;

import java.net.MalformedURLException;

class PushRequests {
    static HttpRequest post(String httpUrl, String body) throws PushApiException {
        return build(httpUrl, "POST", body);
    }

    static HttpRequest get(String httpUrl) throws PushApiException {
        return build(httpUrl, "GET", null);
    }

    static HttpRequest delete(String httpUrl) throws PushApiException {
        return build(httpUrl, "DELETE", null);
    }

    static HttpRequest put(String httpUrl, String body) throws PushApiException {
        return build(httpUrl, "PUT", body);
    }

    /**
     * GET and DELETE pass a null body and skip setBody, but the Content-Type and charset headers
     * are still added. A MalformedURLException from the builder becomes code -6 with the original
     * as the cause.
     */
    private static HttpRequest build(String httpUrl, String method, String body) throws PushApiException {
        try {
            DefaultHttpRequest.Builder builder = DefaultHttpRequest.newBuilder()
                    .addHeader("Content-Type", "application/json")
                    .addHeader("charset", "UTF-8")
                    .setMethod(method)
                    .setUrl(httpUrl);
            if (body != null) {
                builder.setBody(body);
            }

            return builder.build();
        } catch (MalformedURLException e) {
            throw new PushApiException(
                    -6,
                    "Failed to create HttpRequest",
                    e
            );
        }
    }
}
