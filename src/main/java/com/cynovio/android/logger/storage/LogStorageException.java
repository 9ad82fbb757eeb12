package com.cynovio.android.logger.storage;

/**
 * A batch could not be written to or read from the device's storage.
 */
public class LogStorageException extends Exception {
    private static final long serialVersionUID = 4120931517426093817L;

    /**
     * The cause is the IOException or JSONException that made storage fail.
     */
    public LogStorageException(String message, Throwable cause) {
        super(message, cause);
    }
}
