/*
 * Holds fixed, readable message strings: one success message for each kind of operation, and two
 * error messages for a disabled app and an invalid package name.
 */
package com.cynovio.android.iap.mobill;

/**
 * The response message of mobill.
 */
class MobillMessages {
    /**
     * Package-private constants with no formatting placeholders, so each is used word for word.
     */
    static final String reserveSuccessMessage = "Purchase reservation was successful.";
    static final String productDetailsSuccessMessage = "Product details query was successful.";
    static final String verifySuccessMessage = "Purchase verification was successful.";
    static final String consumableQuerySuccessMessage = "Consumable purchases query was successful.";
    static final String activatedQuerySuccessMessage = "Activated purchases query was successful.";
    static final String subscriptionsQuerySuccessMessage = "Subscriptions query was successful.";
    static final String subscriptionsStatusQuerySuccessMessage = "Subscriptions status query was successful.";
    static final String consumeSuccessMessage = "Purchase consumption was successful.";
    static final String changeStatusSuccessMessage = "Purchase status change was successful.";
    static final String statusQuerySuccessMessage = "Purchase status query was successful.";
    static final String restoreSuccessMessage = "Reservation restore was successful.";

    /**
     * Error texts whose names match the appDisabledError and invalidPackageNameError that the
     * client raises after a product details query.
     */
    static final String appDisabledMessage = "This app is disabled.";
    static final String invalidPackageNameMessage = "The package name is invalid.";
}
