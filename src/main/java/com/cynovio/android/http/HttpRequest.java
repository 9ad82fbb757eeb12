package com.cynovio.android.http;

import java.net.URL;
import java.util.Map;

/**
 * An HTTP request as {@link HttpClient} sends it.
 */
public interface HttpRequest {
    /**
     * @return the request URL
     */
    URL getUrl();

    /**
     * @return the method, e.g. "GET" or "POST"
     */
    String getMethod();

    /**
     * @return the request headers, or null for none
     */
    Map<String, String> getHeaders();

    /**
     * @return the body, or null for none
     */
    String getBody();

    /**
     * @return the connect timeout in milliseconds
     */
    int getConnectTimeout();

    /**
     * @return the read timeout in milliseconds
     */
    int getReadTimeout();
}
