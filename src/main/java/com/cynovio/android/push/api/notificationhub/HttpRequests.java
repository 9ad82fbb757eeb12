/*
 * Builds HttpRequest objects for the Notification Hub calls. The four verb methods differ only in
 * the method name and in whether a body can be passed, and each delegates to a single builder
 * method.
 */
package com.cynovio.android.push.api.notificationhub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.http.DefaultHttpRequest;
import com.cynovio.android.http.HttpRequest;
import com.cynovio.android.push.api.PushApiException;

import java.net.MalformedURLException;

class HttpRequests {

    @NonNull
    static HttpRequest post(@NonNull String url,
                                   @NonNull String appKey,
                                   @Nullable String body) throws PushApiException  {
        return build(url, "POST", appKey, body);
    }

    @NonNull
    static HttpRequest get(@NonNull String url,
                                   @NonNull String appKey) throws PushApiException  {
        // GET and DELETE pass a null body, so build never sets a body for them.
        return build(url, "GET", appKey, null);
    }

    @NonNull
    static HttpRequest delete(@NonNull String url,
                                      @NonNull String appKey) throws PushApiException  {
        return build(url, "DELETE", appKey, null);
    }

    @NonNull
    static HttpRequest put(@NonNull String url,
                                   @NonNull String appKey,
                                   @Nullable String body) throws PushApiException  {
        return build(url, "PUT", appKey, body);
    }

    @NonNull
    private static HttpRequest build(@NonNull String url,
                                             @NonNull String method,
                                             @NonNull String appKey,
                                             @Nullable String body) throws PushApiException {
        try {
            // Every request carries the JSON content type, a separate charset header and the app
            // key header, whatever the verb.
            DefaultHttpRequest.Builder builder = DefaultHttpRequest.newBuilder()
                    .addHeader("Content-Type", "application/json")
                    .addHeader("charset", "UTF-8")
                    .addHeader("X-NC-APP-KEY", appKey)
                    .setMethod(method)
                    .setUrl(url);

            // A null body leaves the builder's body unset, and POST and PUT may also pass null.
            if (body != null) {
                builder.setBody(body);
            }

            return builder.build();
        } catch (MalformedURLException e) {
            throw new PushApiException(-6
                    , "Failed to create HttpRequest"
                    , e);
        }
    }
}
