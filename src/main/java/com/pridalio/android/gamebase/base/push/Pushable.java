package com.pridalio.android.gamebase.base.push;

import android.content.Context;

import com.pridalio.android.gamebase.base.GamebaseException;

/**
 * A push provider's adapter module (FCM, ...), known by the version it was built for.
 */
public interface Pushable {
    /**
     * The adapter version as text, so adapters for different builds can be told apart.
     */
    String getAdapterVersion();

    /**
     * Checks that the app holds what the provider needs.
     *
     * @return null when it does, else the error that tells what is missing.
     */
    GamebaseException validate(Context context);
}
