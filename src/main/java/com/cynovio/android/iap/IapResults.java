package com.cynovio.android.iap;

import com.cynovio.android.iap.mobill.MobillException;
import com.cynovio.android.iap.mobill.MobillResult;

import resultcode.IapResultCodeMapper;

/**
 * In-App Billing 의 {@link IapResult} 의 정의
 * <p>
 * 사용가능하거나 자주사용되는 공통 {@link IapResult}를 제공합니다.<br>
 * {@link IapResult}의 상태 값 반환에 사용됩니다.
 *
 * @see IapResult
 * @see IapService
 */
public class IapResults {

    /** Result of the latest In-App Billing API request is success. */
    public static final IapResult SUCCESS = create(0, IapResultMessages.SUCCESS);
    /** Store service is not connected. */

    public static final IapResult SERVICE_DISCONNECTED = create(-1, IapResultMessages.SERVICE_DISCONNECTED);
    /** Requested feature is not supported. */

    public static final IapResult FEATURE_NOT_SUPPORTED = create(-2, IapResultMessages.FEATURE_NOT_SUPPORTED);
    /** Service is unavailable. */

    public static final IapResult SERVICE_UNAVAILABLE = create(2, IapResultMessages.SERVICE_UNAVAILABLE);
    /** Product is already owned. */

    public static final IapResult PRODUCT_ALREADY_OWNED = create(7, IapResultMessages.PRODUCT_ALREADY_OWNED);
    /** User is unregistered. */

    public static final IapResult USER_ID_NOT_REGISTERED = create(9, IapResultMessages.USER_ID_NOT_REGISTERED);
    /** Purchase is pending. */

    public static final IapResult PURCHASE_PENDING = create(10, IapResultMessages.PURCHASE_PENDING);
    /** Requested purchase is in-progress. */

    public static final IapResult PURCHASE_IN_PROGRESS = create(5, IapResultMessages.PURCHASE_IN_PROGRESS);
    /** Purchase cannot be processed. */

    public static final IapResult PURCHASE_CANNOT_BE_PROCESSED = create(6, IapResultMessages.PURCHASE_CANNOT_BE_PROCESSED);
    /** Package name is empty. */

    public static final IapResult NULL_PACKAGE_NAME = create(5, IapResultMessages.NULL_PACKAGE_NAME);
    /** Store code is empty. */

    public static final IapResult NULL_STORE_CODE = create(5, IapResultMessages.NULL_STORE_CODE);
    /** User ID is empty. */

    public static final IapResult NULL_USER_ID = create(5, IapResultMessages.NULL_USER_ID);
    /** Product ID is null. */

    public static final IapResult NULL_PRODUCT_ID = create(5, IapResultMessages.NULL_PRODUCT_ID);
    /** Product type is null. */

    public static final IapResult NULL_PRODUCT_TYPE = create(5, IapResultMessages.NULL_PRODUCT_TYPE);
    /** Product title is empty. */

    public static final IapResult NULL_PRODUCT_TITLE = create(5, IapResultMessages.NULL_PRODUCT_TITLE);
    /** Product sequence is empty. */
    public static final IapResult NULL_PRODUCT_SEQUENCE = create(5, IapResultMessages.NULL_PRODUCT_SEQUENCE);
    /** Price currency code is null */
    public static final IapResult NULL_PRICE_CURRENCY_CODE = create(5, IapResultMessages.NULL_PRICE_CURRENCY_CODE);
    /** Payment sequence is null. */

    public static final IapResult NULL_PAYMENT_SEQUENCE = create(5, IapResultMessages.NULL_PAYMENT_SEQUENCE);
    /** Order ID is empty. */

    public static final IapResult NULL_ORDER_ID = create(5, IapResultMessages.NULL_ORDER_ID);
    /** Access token is empty. */

    public static final IapResult NULL_ACCESS_TOKEN = create(5, IapResultMessages.NULL_ACCESS_TOKEN);
    /** Purchase status is empty. */

    public static final IapResult NULL_PURCHASE_STATUS = create(5, IapResultMessages.NULL_PURCHASE_STATUS);
    /** Update purchases is null. */

    public static final IapResult NULL_UPDATE_PURCHASES = create(5, IapResultMessages.NULL_UPDATE_PURCHASES);
    /**
     * Product ID is not registered.
     *
     * @param productId product ID
     * @return result
     */

    public static IapResult newProductNotRegistered(String productId) {
        // Code 4 is shared by every product-lookup failure built here (unregistered, deactivated,
        // unsupported type), so callers can't tell them apart by code and must read the message. A
        // null productId is formatted as the text "null", not rejected.
        return create(4, String.format("\"%s\" is the unregistered product ID.", productId));
    }

    /**
     * Product is inactivated.
     *
     * @param productId product ID
     * @return result
     */

    public static IapResult newProductNotActivated(String productId) {
        return create(4, String.format("Product(\"%s\") is deactivated.", productId));
    }

    /**
     * Invalid product type.
     *
     * @param productType product type
     * @return result
     */

    public static IapResult newProductTypeNotSupported(String productType) {
        return create(4, String.format("Product type(\"%s\") is not supported.", productType));
    }

    /**
     * Product is already owned.
     *
     * @param message result message
     * @return result
     */
    public static IapResult newProductAlreadyOwned(String message) {
        // The caller's message replaces IapResultMessages.PRODUCT_ALREADY_OWNED, but the code
        // stays 7 so it matches the PRODUCT_ALREADY_OWNED constant.
        return create(7, message);
    }

    /**
     * Developer error occurs.
     *
     * @param message error message
     * @param cause   cause of this exception
     * @return result
     */
    public static IapResult newDeveloperError(String message, Throwable cause) {
        // Code 5 is the same code the NULL_* validation results use, so a developer error and a
        // missing-field result compare equal by code.
        return create(5, message, cause);
    }

    /**
     * In-app Billing internal error occurs.
     *
     * @param message error message
     * @return result
     */
    public static IapResult newError(String message) {
        // Code 6 is also used by the algorithm and interrupt wrappers below, and by the
        // IapException thrown from IapSubscriptionStatus.
        return create(6, message);
    }

    /**
     * Failed to parse JSON.
     *
     * @param cause cause of this exception
     * @return result
     */
    public static IapResult newJsonParsingError(Throwable cause) {
        // The message comes from the cause, so cause must not be null; a cause with no message
        // gives a result whose message is null.
        return create(5, cause.getMessage(), cause);
    }

    /**
     * Requested algorithm is not available.
     *
     * @param cause cause of this exception
     * @return result
     */
    public static IapResult newNoSuchAlgorithmException(Throwable cause) {
        // Same code 6 and message rule as newError, with the cause kept so the original stack
        // trace is available.
        return create(6, cause.getMessage(), cause);
    }

    /**
     * The operation was interrupted before it was finished.
     *
     * @param cause cause of this exception
     * @return result
     */
    public static IapResult newInterruptedException(Throwable cause) {
        // Only wraps the exception; the thread's interrupt flag is not restored here.
        return create(6, cause.getMessage(), cause);
    }

    /**
     * 인앱 결제 작업이 실패하였습니다.
     *
     * @param mobillResult {@link MobillResult}, In-app billing의 결제 작업 실패 정보
     * @return {@link IapResult}, 라이브러리의 결제 작업 실패 정보
     */
    public static IapResult newResult(MobillResult mobillResult) {
        // Wraps the result in a MobillException so both overloads share one code-mapping path and
        // the result always carries a cause.
        return newResult(new MobillException(mobillResult));
    }
    /**
     * In-app Billing status message such as failure, etc.
     *
     * @param billingException {@link MobillException}, In-app billing's error information
     * @return result
     */

    public static IapResult newResult(MobillException billingException) {
        // The Mobill code is translated to this library's code space first; the message is then
        // looked up from the translated code, so any text in the Mobill result is dropped in
        // favour of the standard message.
        int code = IapResultCodeMapper.toResultCode(billingException.getResult().getCode());
        String message = IapResult.getResultMessages(code);
        return create(code, message, billingException);
    }

    /**
     * All results in this class go through these two helpers, so the IapResult constructor is
     * called in only two places.
     */
    private static IapResult create(int responseCode, String message) {
        return new IapResult(responseCode, message);
    }

    private static IapResult create(int responseCode, String message, Throwable cause) {
        return new IapResult(responseCode, message, cause);
    }
}
