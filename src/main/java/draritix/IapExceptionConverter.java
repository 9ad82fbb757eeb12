package draritix;

import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapResult;
import com.cynovio.android.iap.galaxy.client.DrariTixResult;
import com.cynovio.android.iap.galaxy.client.DrariTixException;

/**
 * Converter between {@link DrariTixException} and {@link IapException}.
 * <p>
 * {@link DrariTixException} is an {@link Exception} that contains Samsung Galaxy Store Response.
 * {@link IapException} is an {@link Exception} which is unified for In-App Purchase.
 */
public class IapExceptionConverter {
    /**
     * Convert {@link DrariTixException} to {@link IapException}.
     *
     * @param exception {@link DrariTixException}.
     * @return {@link IapException}.
     */
    public static IapException toIapException(DrariTixException exception) {
        return new IapException(toIapResult(exception));
    }

    /**
     * Convert {@link DrariTixException} to {@link IapResult}.
     *
     * @param exception {@link DrariTixException}.
     * @return {@link IapResult}.
     */
    public static IapResult toIapResult(DrariTixException exception) {
        int code;
        // The switch keys on the error code inside the ErrorVo, so the exception and its ErrorVo
        // must be non-null. Several store codes share one IAP code, for example -1004, -1002 and
        // -1000 all map to 5.
        switch (exception.getResult().getCode()) {
            case 0:
                code = 0;
                break;
            case 1:
                code = 1;
                break;
            case -1014:
                code = 501;
                break;
            case -1013:
            case -1012:
                code = 505;
                break;
            case -1011:
            case -1010:
            case -1009:
                code = 6;
                break;
            case -1008:
                code = 12;
                break;
            case -1007:
            case -1006:
                code = 504;
                break;
            case -1005:
                code = 4;
                break;
            case -1004:
            case -1002:
            case -1000:
                code = 5;
                break;
            case -1003:
                code = 7;
                break;
            case -1001:
                code = 502;
                break;
            // Unlisted store codes map to 9999 rather than 6, so an unknown store error stays
            // apart from the fatal-error group of -1011 to -1009.
            default:
                code = 9999;
                break;
        }
        // The message comes from the IAP code and not from the store, so codes that map to the
        // same value also get the same text.
        String message = IapResult.getResultMessages(code);
        return new IapResult(code, message, exception);
    }

    /**
     * Convert {@link DrariTixResult} to {@link IapResult}.
     *
     * @param exception {@link DrariTixResult}.
     * @return {@link IapResult}.
     */
    public static IapResult toIapResult(DrariTixResult exception) {
        // This wraps the ErrorVo in a new exception only to reuse the switch above. The result's
        // cause is then that wrapper, not an exception the store threw.
        return toIapResult(new DrariTixException(exception));
    }

}
