package com.pridalio.android.gamebase;

import com.pridalio.android.gamebase.base.GamebaseException;

/**
 * Hears the end of a call: exception is null when it succeeded.
 */
public interface GamebaseCallback {
    /**
     * The exception is the only result; no data comes with it.
     */
    void onCallback(GamebaseException exception);
}
