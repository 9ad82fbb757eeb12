package com.pridalio.android.gamebase.channel;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.GamebaseException;

/**
 * Receives failures of a message channel as a GamebaseException, both arguments non-null.
 */
public interface MessageChannelErrorCallback {
    void onFailure(@NonNull MessageChannel messageChannel, @NonNull GamebaseException e);
}
