package com.cynovio.android.iap;

import androidx.annotation.NonNull;

import com.cynovio.android.iap.mobill.MobillException;

/**
 * IAP exception builder.
 * <p>
 * Build from {@link IapResult}.
 */
public class IapExceptions {

    /**
     * These are shared singleton instances created when the class loads. Throwing one reuses the
     * same object, including the stack trace captured at class initialization.
     */
    public static final IapException SERVICE_UNAVAILABLE = newException(IapResults.SERVICE_UNAVAILABLE);
    public static final IapException PRODUCT_ALREADY_OWNED = newException(IapResults.PRODUCT_ALREADY_OWNED);
    public static final IapException USER_ID_NOT_REGISTERED = newException(IapResults.USER_ID_NOT_REGISTERED);
    public static final IapException PURCHASE_PENDING = newException(IapResults.PURCHASE_PENDING);
    public static final IapException PURCHASE_IN_PROGRESS = newException(IapResults.PURCHASE_IN_PROGRESS);
    public static final IapException PURCHASE_CANNOT_BE_PROCESSED = newException(IapResults.PURCHASE_CANNOT_BE_PROCESSED);
    public static final IapException NULL_PACKAGE_NAME = newException(IapResults.NULL_PACKAGE_NAME);
    public static final IapException NULL_STORE_CODE = newException(IapResults.NULL_STORE_CODE);
    public static final IapException NULL_USER_ID = newException(IapResults.NULL_USER_ID);
    public static final IapException NULL_PRODUCT_ID = newException(IapResults.NULL_PRODUCT_ID);
    public static final IapException NULL_PRODUCT_TYPE = newException(IapResults.NULL_PRODUCT_TYPE);
    public static final IapException NULL_PRODUCT_TITLE = newException(IapResults.NULL_PRODUCT_TITLE);
    public static final IapException NULL_PRODUCT_SEQUENCE = newException(IapResults.NULL_PRODUCT_SEQUENCE);
    public static final IapException NULL_PRICE_CURRENCY_CODE = newException(IapResults.NULL_PRICE_CURRENCY_CODE);
    public static final IapException NULL_PAYMENT_SEQUENCE = newException(IapResults.NULL_PAYMENT_SEQUENCE);
    public static final IapException NULL_ORDER_ID = newException(IapResults.NULL_ORDER_ID);
    public static final IapException NULL_ACCESS_TOKEN = newException(IapResults.NULL_ACCESS_TOKEN);
    public static final IapException NULL_PURCHASE_STATUS = newException(IapResults.NULL_PURCHASE_STATUS);
    public static final IapException NULL_UPDATE_PURCHASES = newException(IapResults.NULL_UPDATE_PURCHASES);

    /**
     * Creates new instance of {@link IapException} for developer error.
     *
     * @param message the message
     * @return created instance of {@link IapException}
     */
    public static IapException newDeveloperError(String message) {
        // With no cause, this delegates to the two-argument overload with a null cause.
        return newDeveloperError(message, null);
    }

    /**
     * Creates new instance of {@link IapException} which cause is unknown.
     *
     * @param message the message
     * @return created instance of {@link IapException}
     */
    public static IapException newError(String message) {
        // Use this when there is no more specific result code. The message comes from the caller.
        return newException(IapResults.newError(message));
    }

    /**
     * Creates new instance of {@link IapException}.
     *
     * @param exception the error
     * @return created instance of {@link IapException}
     */
    public static IapException newException(MobillException exception) {
        // The failure from the billing backend is converted to an IapResult first, so every
        // exception made here carries a result object.
        return newException(IapResults.newResult(exception));
    }

    /**
     * Creates new instance of {@link IapException} for interrupted execution error.
     *
     * @param cause the cause
     * @return created instance of {@link IapException}
     */
    public static IapException newInterruptedException(Throwable cause) {
        // The original throwable is kept as the cause, so the interruption can still be traced
        // back to where it happened.
        return newException(IapResults.newInterruptedException(cause));
    }

    /**
     * Creates a new instance of {@link IapException} to notify JSON parsing error has occurred.
     *
     * @param cause the original exception instance
     * @return created instance of {@link IapException}
     */
    public static IapException newJsonParsingError(Throwable cause) {
        return newException(IapResults.newJsonParsingError(cause));
    }

    /**
     * Creates a new instance of {@link IapException} to notify no such algorithm error has occurred.
     *
     * @param cause the original exception instance
     * @return created instance of {@link IapException}
     */
    public static IapException newNoSuchAlgorithmException(Throwable cause) {
        return newException(IapResults.newNoSuchAlgorithmException(cause));
    }

    /**
     * Creates new instance of {@link IapException} for already owned product error.
     *
     * @param productId the product id
     * @return created instance of {@link IapException}
     */
    public static IapException newProductAlreadyOwned(String productId) {
        // The product ID is passed into the result so the error identifies which product failed.
        // The same applies to the next three factories.
        return newException(IapResults.newProductAlreadyOwned(productId));
    }

    /**
     * Creates new instance of {@link IapException} for inactivated product error.
     *
     * @param productId the product id
     * @return created instance of {@link IapException}
     */
    public static IapException newProductNotActivated(String productId) {
        return newException(IapResults.newProductNotActivated(productId));
    }

    /**
     * Creates new instance of {@link IapException} for unregistered product error.
     *
     * @param productId the product id
     * @return created instance of {@link IapException}
     */
    public static IapException newProductNotRegistered(String productId) {
        return newException(IapResults.newProductNotRegistered(productId));
    }

    /**
     * Creates new instance of {@link IapException} for unsupported product error.
     *
     * @param productType the product type
     * @return created instance of {@link IapException}
     */
    public static IapException newProductTypeNotSupported(String productType) {
        return newException(IapResults.newProductTypeNotSupported(productType));
    }

    @NonNull
    public static IapException newDeveloperError(String message, Throwable cause) {
        // Every factory in this class ends at newException(IapResult), so each IapException is
        // built from a result.
        return newException(IapResults.newDeveloperError(message, cause));
    }

    @NonNull
    public static IapException newException(final IapResult error) {
        // A new instance is created on every call. This is unlike the shared constants above.
        return new IapException(error);
    }

}
