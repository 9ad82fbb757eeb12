/*
 * Holds the preset MobillResult values that the IAP code hands back, and factory methods that pair
 * a fixed code with a caller's message and cause. Each one is built through the private
 * ResultBuilder. The static constants are single shared instances returned to every caller;
 * MobillResult keeps only final fields and has no setters, so callers cannot change them. Results
 * with code 0 report isSuccess() as true, and every other code reports a failure.
 */
package com.cynovio.android.iap.mobill;

/**
 * Predefined result values.
 */
class MobillResults {

    /**
     * All success constants use code 0 and differ only in their message, so callers can tell them
     * apart by message but not by code.
     */
    static final MobillResult purchaseReservationSuccess = ResultBuilder.create()
            .setCode(0)
            .setMessage("Purchase reservation was successful.")
            .build();
    static final MobillResult productDetailsQuerySuccess = ResultBuilder.create()
            .setCode(0)
            .setMessage("Product details query was successful.")
            .build();
    static final MobillResult purchaseVerificationSuccess = ResultBuilder.create()
            .setCode(0)
            .setMessage("Purchase verification was successful.")
            .build();
    static final MobillResult consumablePurchasesQuerySuccess = ResultBuilder.create()
            .setCode(0)
            .setMessage("Consumable purchases query was successful.")
            .build();
    static final MobillResult activatedPurchasesQuerySuccess = ResultBuilder.create()
            .setCode(0)
            .setMessage("Activated purchases query was successful.")
            .build();
    static final MobillResult subscriptionsQuerySuccess = ResultBuilder.create()
            .setCode(0)
            .setMessage("Subscriptions query was successful.")
            .build();
    static final MobillResult subscriptionsStatusQuerySuccess = ResultBuilder.create()
            .setCode(0)
            .setMessage("Subscriptions status query was successful.")
            .build();
    static final MobillResult purchaseConsumptionSuccess = ResultBuilder.create()
            .setCode(0)
            .setMessage("Purchase consumption was successful.")
            .build();
    static final MobillResult purchaseStatusChangeSuccess = ResultBuilder.create()
            .setCode(0)
            .setMessage("Purchase status change was successful.")
            .build();
    static final MobillResult purchaseStatusQuerySuccess = ResultBuilder.create()
            .setCode(0)
            .setMessage("Purchase status query was successful.")
            .build();
    static final MobillResult reservationRestoreSuccess = ResultBuilder.create()
            .setCode(0)
            .setMessage("Reservation restore was successful.")
            .build();
    
    static final MobillResult appDisabled = ResultBuilder.create()
            .setCode(8)
            .setMessage("This app is disabled.")
            .build();
    
    /**
     * Code 9 is also the code newDeveloperError uses, so this result and a developer error share a
     * code and differ only in message and cause.
     */
    static final MobillResult invalidPackageName = ResultBuilder.create()
            .setCode(9)
            .setMessage("The package name is invalid.")
            .build();

    static final MobillResult UNKNOWN_ERROR = ResultBuilder.create()
            .setCode(9999)
            .setMessage("Unknown error.")
            .build();

    /**
     * Same code as internalError, but with a fixed message and no cause, so getCause() returns
     * null.
     */
    static final MobillResult INTERNAL_ERROR = ResultBuilder.create()
            .setCode(6)
            .setMessage("Internal error.")
            .build();

    /**
     * Builds a new result on each call, unlike the constants, so the given cause is kept with this
     * one result only.
     */
    static MobillResult internalError(String message, Throwable cause) {
        return ResultBuilder.create()
                .setCode(6)
                .setMessage(message)
                .setCause(cause)
                .build();
    }

    static MobillResult error(String message, Throwable cause) {
        return ResultBuilder.create()
                .setCode(1)
                .setMessage(message)
                .setCause(cause)
                .build();
    }

    /**
     * A null cause is stored as is and later returned by getCause().
     */
    static MobillResult newDeveloperError(String message, Throwable cause) {
        return ResultBuilder.create()
                .setCode(9)
                .setMessage(message)
                .setCause(cause)
                .build();
    }

    /**
     * Fields start at code 0 and null message and cause, so a build() without setCode yields a
     * result that counts as a success.
     */
    private static class ResultBuilder {
        private int code;
        private String message;
        private Throwable cause;

        private MobillResult build() {
            return new MobillResult(code, message, cause);
        }

        private static ResultBuilder create() {
            return new ResultBuilder();
        }

        /**
         * Each setter returns the same builder so calls can be chained; calling one twice keeps
         * the last value.
         */
        private ResultBuilder setCode(int code) {
            this.code = code;
            return this;
        }

        private ResultBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        private ResultBuilder setCause(Throwable cause) {
            this.cause = cause;
            return this;
        }
    }
}
