// Small working replacement for the HTTP callback library that the login SDK carries repackaged
// (outside code): the status of one finished request.
package com.pridalio.android.paycologin.external.androidquery.callback;

/**
 * The HTTP status code of a finished request, or {@link #NETWORK_ERROR} when no answer came and
 * {@link #TRANSFORM_ERROR} when the answer could not be read as the callback's type.
 */
public class AjaxStatus {
    public static final int NETWORK_ERROR = -101;
    public static final int TRANSFORM_ERROR = -102;

    private final int code;
    private final String message;

    public AjaxStatus(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
