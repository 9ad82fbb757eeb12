package com.cynovio.android.http;

/**
 * An HTTP response as {@link HttpClient} fills it in.
 */
public interface HttpResponse {
    int getCode();

    void setCode(int code);

    String getMessage();

    void setMessage(String message);

    String getBody();

    /**
     * HttpClient sets null when the response has no stream to read.
     */
    void setBody(String body);

    /**
     * @return true for a 2xx status
     */
    boolean isSuccessful();
}
