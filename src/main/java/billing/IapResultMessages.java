/*
 * Turns a numeric result code into display text and folds codes into a known set. getMessage
 * prefers the caller's message and falls back to a fixed text per code. normalizeCode passes
 * through the same thirteen codes that have their own text and maps every other code to 9999.
 */
package billing;

import com.cynovio.android.util.TextUtil;

public class IapResultMessages {
    public static String getMessage(int code, String errorMessage) {
        // An empty errorMessage falls back to the default text, so getMessage(1, "") gives "User
        // canceled." while getMessage(1, "x") gives "x".
        if (TextUtil.isEmpty(errorMessage)) {
            return getDefaultMessage(code);
        } else {
            return errorMessage;
        }
    }

    private static String getDefaultMessage(int code) {
        switch (code) {
            case 0:
                return "Success.";
            case 1:
                return "User canceled.";
            case 2:
                return "Service is unavailable.";
            case 7:
                return "Failure to purchase since product is already owned.";
            case 8:
                return "Failure to consume since product is not owned.";
            case 5:
                return "Developer error.";
            case 6:
                return "Fatal error during the API action.";
            case 12:
                return "A network error occurred during the operation.";
            case 4:
                return "Requested product is unavailable.";
            case -2:
                return "Requested feature is not supported.";
            case -1:
                return "Store service is not connected.";
            case -3:
                return "Timeout communicating with service.";
            case 3:
                return "API version is not supported.";
            // Any code outside the list, including the 9999 that normalizeCode produces, yields
            // "Unknown error."
            default:
                return "Unknown error.";
        }
    }

    public static int normalizeCode(int code) {
        switch (code) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 7:
            case 8:
            case 5:
            case 6:
            case 12:
            case 4:
            case -2:
            case -1:
            case -3:
                return code;
            // This case list matches the one in getDefaultMessage, so every code passed through
            // has its own text; for example, 10 becomes 9999.
            default:
                return 9999;
        }
    }
}
