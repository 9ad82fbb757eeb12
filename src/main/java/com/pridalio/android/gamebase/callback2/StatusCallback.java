/*
 * Callback interface that reports one boolean completion result.
 */
package com.pridalio.android.gamebase.callback2;

public interface StatusCallback {
    void onResult(boolean complete);
}
