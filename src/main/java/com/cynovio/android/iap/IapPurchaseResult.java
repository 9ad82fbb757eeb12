/*
 * Pairs an IapResult's code, message and cause with the purchase an operation produced. Each
 * constructor chains to the four-argument one, building from raw values, an existing IapResult, or
 * an IapException's result; the purchase stays null where none is given.
 */
package com.cynovio.android.iap;

/**
 * The result model of a purchase operation.
 *
 */
public class IapPurchaseResult extends IapResult {

    private final IapPurchase purchase;

    IapPurchaseResult(int code, String message, Throwable cause, IapPurchase purchase) {
        super(code, message, cause);
        this.purchase = purchase;
    }

    public IapPurchase getPurchase() {
        return purchase;
    }

    IapPurchaseResult(int code, String message, Throwable cause) {
        this(code, message, cause, null);
    }

    public IapPurchaseResult(int code, String message, IapPurchase purchase) {
        this(code, message, null, purchase);
    }

    public IapPurchaseResult(IapResult result, IapPurchase purchase) {
        this(result.getCode(), result.getMessage(), result.getCause(), purchase);
    }

    public IapPurchaseResult(IapResult result) {
        this(result, null);
    }

    /**
     * Takes the code, message and cause from the exception's result.
     */
    public IapPurchaseResult(IapException exception) {
        this(exception.getResult());
    }
}
