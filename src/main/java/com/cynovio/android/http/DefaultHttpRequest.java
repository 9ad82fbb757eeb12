/*
 * An immutable HTTP request description. The Builder collects the URL text, method, headers, body
 * and millisecond timeouts. build() parses the URL and copies the headers into the request, so a
 * bad URL fails there and later changes to the builder do not reach built requests.
 */
package com.cynovio.android.http;

import androidx.annotation.NonNull;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * A plain {@link HttpRequest}, made with its {@link Builder}.
 */
public class DefaultHttpRequest implements HttpRequest {
    /**
     * 10000 ms, used for both the connect and the read timeout unless set otherwise.
     */
    private static final int DEFAULT_TIMEOUT_MILLIS = 10 * 1000;

    private final URL url;
    private final String method;
    private final Map<String, String> headers;
    private final String body;
    private final int connectTimeout;
    private final int readTimeout;

    private DefaultHttpRequest(Builder builder) throws MalformedURLException {
        // The URL is parsed here, so an invalid URL string makes build throw MalformedURLException
        // instead of failing when the request is sent.
        this.url = new URL(builder.url);
        this.method = builder.method;
        // Copied, so headers added to the builder after build do not change this request.
        this.headers = new HashMap<>(builder.headers);
        this.body = builder.body;
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
    }

    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public URL getUrl() {
        return url;
    }

    @Override
    public String getMethod() {
        return method;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public String getBody() {
        return body;
    }

    @Override
    public int getConnectTimeout() {
        return connectTimeout;
    }

    @Override
    public int getReadTimeout() {
        return readTimeout;
    }

    @Override
    public String toString() {
        // Gives the method, a space and the URL, then the body on its own line only when one is
        // set; headers are left out.
        return method + " " + url + (body == null ? "" : "\n" + body);
    }

    /**
     * Builds a {@link DefaultHttpRequest}: GET with a 10-second timeout unless set otherwise.
     */
    public static class Builder {
        /**
         * Keyed by name, so adding the same header name again replaces its earlier value.
         */
        private final Map<String, String> headers = new HashMap<>();
        private String url;
        /**
         * Defaults to GET, with no body, until setMethod and setBody change them.
         */
        private String method = "GET";
        private String body;
        private int connectTimeout = DEFAULT_TIMEOUT_MILLIS;
        private int readTimeout = DEFAULT_TIMEOUT_MILLIS;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setMethod(String method) {
            this.method = method;
            return this;
        }

        public Builder addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public Builder setBody(String body) {
            this.body = body;
            return this;
        }

        public Builder setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Builder setReadTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        /**
         * @return the request
         * @throws MalformedURLException when the URL is not valid
         */
        public DefaultHttpRequest build() throws MalformedURLException {
            // Each call makes a new request from the current settings, so the builder can be
            // changed and built again.
            return new DefaultHttpRequest(this);
        }
    }
}
