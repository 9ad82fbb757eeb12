package com.cynovio.android.iap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represent the result for IAP operations.
 *
 * <p>The result class indicates the success, failure and error in the IAP operations.</p>
 * <p>Use the {@link #isSuccess()} to check if the operation was successful.</p>
 */
public class IapResult {

    /**
     * Success of the operation.
     */
    public static final int OK = 0;

    /**
     * The service is disconnected.
     */
    public static final int SERVICE_DISCONNECTED = -1;

    /**
     * The feature is not supported.
     */
    public static final int FEATURE_NOT_SUPPORTED = -2;

    /**
     * Timeout from the service.
     */
    public static final int SERVICE_TIMEOUT = -3;

    /**
     * User cancelled the operation.
     */
    public static final int USER_CANCELED = 1;

    /**
     * The service is unavailable.
     */
    public static final int SERVICE_UNAVAILABLE = 2;

    /**
     * The IAP API version is not supported.
     */
    public static final int BILLING_UNAVAILABLE = 3;

    /**
     * The product is unavailable.
     */
    public static final int PRODUCT_UNAVAILABLE = 4;

    /**
     * The developer error.
     */
    public static final int DEVELOPER_ERROR = 5;

    /**
     * The error.
     */
    public static final int ERROR = 6;

    /**
     * The product is already owned.
     */
    public static final int PRODUCT_ALREADY_OWNED = 7;

    /**
     * The product is not owned.
     */
    public static final int PRODUCT_NOT_OWNED = 8;

    /**
     * User ID is not registered.
     */
    public static final int USER_ID_NOT_REGISTERED = 9;

    /**
     * Purchase is pending.
     */
    public static final int PURCHASE_PENDING = 10;

    /**
     * A network error occurred during the operation.
     */
    public static final int NETWORK_ERROR = 12;

    /**
     * Purchase is not successful.
     */
    public static final int VERIFY_PURCHASE_FAILED = 103;

    /**
     * The purchase has been consumed already.
     */
    public static final int PURCHASE_ALREADY_CONSUMED = 104;

    /**
     * The purchase has been refunded already.
     */
    public static final int PURCHASE_ALREADY_REFUNDED = 105;

    /**
     * The maximum number of purchases has been reached.
     */
    public static final int PURCHASE_LIMIT_EXCEEDED = 106;

    /**
     * The app is not active.
     */
    public static final int INACTIVATED_APP = 101;

    /**
     * The network is not connected.
     *
     * @deprecated
     */
    @Deprecated
    public static final int NETWORK_NOT_CONNECTED = 102;

    /**
     * OneStore: Service is not logged in.
     */
    public static final int ONESTORE_SERVICE_NOT_LOGGED_IN = 301;

    /**
     * OneStore: Service is not updated or installed.
     */
    public static final int ONESTORE_SERVICE_NOT_UPDATED_OR_INSTALLED = 302;

    /**
     * OneStore: Security error.
     */
    public static final int ONESTORE_SECURITY_ERROR = 303;

    /**
     * OneStore: purchase is failed.
     */
    public static final int ONESTORE_PURCHASE_FAILED = 304;

    /**
     * Galaxy: Service is not logged in.
     */
    public static final int GALAXY_NOT_LOGGED_IN = 501;

    /**
     * Galaxy: Service is not updated or installed.
     */
    public static final int GALAXY_NOT_UPDATED = 502;

    /**
     * Galaxy: purchase is failed.
     */
    public static final int GALAXY_PURCHASE_FAILED = 504;

    /**
     * Galaxy: service is denied.
     */
    public static final int GALAXY_SERVICE_DENIED = 505;

    /**
     * The error is undefined.
     */
    public static final int UNDEFINED_ERROR = 9999;

    private final int code;
    private final String message;
    private final Throwable cause;

    /**
     * Creates a new instance.
     *
     * @param code The error code.
     * @param message The error message.
     * @param cause The cause.
     */
    public IapResult(int code, String message, Throwable cause) {
        this.code = code;
        this.message = message;
        this.cause = cause;
    }

    /**
     * Get the error message for a result code.
     *
     * @param code error code.
     * @return the error message.
     */
    public static String getResultMessages(int code) {
        String message;

        // Supplies default English text by code. NETWORK_NOT_CONNECTED and PURCHASE_PENDING have
        // no case here and fall to "Unknown error.", as does any code without a constant.
        switch (code) {
            case USER_CANCELED:
                message = "User canceled.";
                break;
            case BILLING_UNAVAILABLE:
                message = "API version is not supported.";
                break;
            case DEVELOPER_ERROR:
                message = "Developer error.";
                break;
            case FEATURE_NOT_SUPPORTED:
                message = "Requested feature is not supported.";
                break;
            case ERROR:
                message = "Fatal error during the API action.";
                break;
            case SERVICE_DISCONNECTED:
                message = "Store service is not connected.";
                break;
            case SERVICE_TIMEOUT:
                message = "Timeout communicating with service.";
                break;
            case SERVICE_UNAVAILABLE:
                message = "Service is unavailable.";
                break;
            case PRODUCT_UNAVAILABLE:
                message = "Requested product is unavailable.";
                break;
            case ONESTORE_PURCHASE_FAILED:
                message = "Purchase request failed.";
                break;
            case GALAXY_NOT_LOGGED_IN:
                message = "Galaxy service is not logged in.";
                break;
            case GALAXY_NOT_UPDATED:
                message = "Galaxy service is not updated or installed.";
                break;
            case GALAXY_PURCHASE_FAILED:
                message = "Galaxy purchase failed.";
                break;
            case GALAXY_SERVICE_DENIED:
                message = "Galaxy service denied.";
                break;
            case INACTIVATED_APP:
                message = "App is not active.";
                break;
            case NETWORK_ERROR:
                message = "A network error occurred during the operation.";
                break;
            case PRODUCT_ALREADY_OWNED:
                message = "Failure to purchase since product is already owned.";
                break;
            case PRODUCT_NOT_OWNED:
                message = "Failure to consume since product is not owned.";
                break;
            case PURCHASE_ALREADY_CONSUMED:
                message = "Purchase already consumed.";
                break;
            case PURCHASE_ALREADY_REFUNDED:
                message = "Purchase already refunded.";
                break;
            case PURCHASE_LIMIT_EXCEEDED:
                message = "Purchase limit exceeded.";
                break;
            case USER_ID_NOT_REGISTERED:
                message = "User ID is not registered.";
                break;
            case VERIFY_PURCHASE_FAILED:
                message = "Failure to verify purchase.";
                break;
            case ONESTORE_SERVICE_NOT_LOGGED_IN:
                message = "OneStore service is not logged in.";
                break;
            case ONESTORE_SERVICE_NOT_UPDATED_OR_INSTALLED:
                message = "OneStore service is not updated or installed.";
                break;
            case ONESTORE_SECURITY_ERROR:
                message = "Abnormal purchase request.";
                break;
            case OK:
                message = "Success.";
                break;
            case UNDEFINED_ERROR:
                message = "Undefined error.";
                break;
            default:
                message = "Unknown error.";
                break;
        }

        return message;
    }

    /**
     * Create a success result instance.
     *
     * @param message The result message.
     * @return Result instance.
     */
    public static IapResult newSuccess(String message) {
        return new IapResult(OK, message);
    }

    /**
     * Receives the cause of the error.
     *
     * @return The cause of the error.
     */
    public Throwable getCause() {
        return cause;
    }

    /**
     * Receives the error code of the operation.
     *
     * @return The error code of the operation.
     */
    public int getCode() {
        return code;
    }

    /**
     * Receives the error message of the operation.
     *
     * @return The error message.
     */
    public String getMessage() {
        return message;
    }

    /**
     * Check if the operation is failed.
     *
     * @return Whether the operation is failed or not.
     */
    public boolean isFailure() {
        return !isSuccess();
    }

    /**
     * Check if the operation is successful.
     *
     * <p>Call this function to ensure the result is successful
     * before using the result of an operation.</p>
     *
     * @return Whether the operation is successful or not.
     */
    public boolean isSuccess() {
        // Only code 0 counts as success; every other code, including USER_CANCELED and
        // PURCHASE_PENDING, is a failure.
        return code == OK;
    }

    public JSONObject toJsonObject() throws JSONException {
        // putOpt leaves out a null message or cause. A non-null cause is stored as an object, and
        // the text it serializes to is set by the JSON library.
        return new JSONObject()
                .putOpt("code", code)
                .putOpt("message", message)
                .putOpt("cause", cause);
    }

    public String toJsonPrettyString() {
        try {
            return toJsonObject().toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String toJsonString() {
        try {
            return toJsonObject().toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String toString() {
        return "IapResult: " +
                toJsonPrettyString();
    }

    /**
     * Create a success result instance.
     *
     * @return Result instance.
     */
    public static IapResult newSuccess() {
        // Uses the same text that getResultMessages returns for OK.
        return new IapResult(OK, "Success.");
    }

    /**
     * Creates a new instance.
     *
     * @param code The error code.
     * @param message The error message.
     */
    public IapResult(int code, String message) {
        this(code, message, null);
    }
}
