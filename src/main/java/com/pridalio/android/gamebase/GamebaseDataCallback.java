package com.pridalio.android.gamebase;

import com.pridalio.android.gamebase.base.GamebaseException;

/**
 * Hears the result of a call: exception is null when it succeeded.
 */
public interface GamebaseDataCallback<T> {
    /**
     * Check the exception before relying on data.
     */
    void onCallback(T data, GamebaseException exception);
}
