/*
 * Builds MobillException values from MobillResults results, either as shared static instances or
 * freshly for each call when a debug message and cause must be attached.
 */
package com.cynovio.android.iap.mobill;

import androidx.annotation.Nullable;

class MobillExceptions {

    /**
     * A shared instance: its stack trace is captured once, when this class initializes, not where
     * it is later thrown.
     */
    static final MobillException UNKNOWN_ERROR_EXCEPTION = new MobillException(MobillResults.UNKNOWN_ERROR);

    static final MobillException INTERNAL_ERROR_EXCEPTION = new MobillException(MobillResults.INTERNAL_ERROR);

    static MobillException internalError(@Nullable String debugMessage, @Nullable Throwable cause) {
        return new MobillException(MobillResults.internalError(debugMessage, cause));
    }

    static MobillException newDeveloperError(@Nullable String debugMessage, @Nullable Throwable cause) {
        return new MobillException(MobillResults.newDeveloperError(debugMessage, cause));
    }

    static final MobillException appDisabledError = new MobillException(MobillResults.appDisabled);

    static final MobillException invalidPackageNameError = new MobillException(MobillResults.invalidPackageName);

    /**
     * Wraps the general MobillResults.error result, carrying the given message and cause.
     */
    static MobillException newNetworkError(@Nullable String debugMessage, @Nullable Throwable cause) {
        return new MobillException(MobillResults.error(debugMessage, cause));
    }
}
