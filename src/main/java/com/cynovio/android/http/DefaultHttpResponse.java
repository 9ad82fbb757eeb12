/*
 * Holds the status code, message and body that HttpClient fills in through the setters after a
 * request, and judges success from the code alone.
 */
package com.cynovio.android.http;

/**
 * A plain {@link HttpResponse}.
 */
public class DefaultHttpResponse implements HttpResponse {
    private int code;
    private String message;
    private String body;

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String getBody() {
        return body;
    }

    @Override
    public void setBody(String body) {
        this.body = body;
    }

    @Override
    public boolean isSuccessful() {
        // Success is the 2xx range only: 200 and 299 pass, while 199 and 300 fail, so redirects
        // count as failures here.
        return code >= 200 && code < 300;
    }

    @Override
    public String toString() {
        return "(" + code + ") " + message + "\n" + body;
    }
}
