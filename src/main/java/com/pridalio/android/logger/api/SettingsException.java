package com.pridalio.android.logger.api;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * The SettingsException exception.
 */
public class SettingsException extends Exception {

    /**
     * Its constructors are package-private, so only code in the api package creates it.
     */
    private static final long serialVersionUID = -8244524869768435138L;

    /**
     * Create a new instance of SettingsException.
     *
     * @param message A message of SettingsException.
     */
    SettingsException(@NonNull String message) {
        super(message);
    }

    /**
     * Create a new instance of SettingsException.
     *
     * @param message A message of SettingsException.
     * @param cause   The cause {@link Throwable}
     */
    SettingsException(@NonNull String message, @Nullable final Throwable cause) {
        super(message, cause);
    }
}
