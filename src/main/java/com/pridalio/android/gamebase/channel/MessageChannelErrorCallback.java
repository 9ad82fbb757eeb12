package com.pridalio.android.gamebase.channel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.GamebaseException;

/**
 * Hears how a message channel's connection ended: a GamebaseException on failure, null once it
 * connected.
 */
public interface MessageChannelErrorCallback {
    void onFailure(@NonNull MessageChannel messageChannel, @Nullable GamebaseException e);
}
