/*
 * Holds at most one listener for each PushListener.Type in a single shared instance and forwards
 * each push event to the listener of its kind. setListener and the private lookup share one lock
 * around the map. Each on... method looks its listener up under that lock, then hands the call to
 * UiThreadHelper outside it. An event with no listener of its kind is dropped.
 */
package com.cynovio.android.push.listener;

import androidx.annotation.Nullable;

import com.cynovio.android.push.message.CynoVioPushMessage;
import com.cynovio.android.util.UiThreadHelper;

import java.util.EnumMap;
import java.util.Map;

/**
 * Keeps one listener per kind and tells it of push events, on the UI thread.
 */
public final class PushListenerManager {
    private static final PushListenerManager instance = new PushListenerManager();

    /**
     * EnumMap is not thread-safe, so every read and write of it goes through a synchronized
     * method.
     */
    private final Map<PushListener.Type, PushListener> listeners = new EnumMap<>(PushListener.Type.class);

    private PushListenerManager() {
    }

    public static PushListenerManager getInstance() {
        return instance;
    }

    /**
     * Sets the listener of the kind, replacing the one set before; null removes it.
     */
    public synchronized void setListener(PushListener.Type type, @Nullable PushListener listener) {
        if (listener == null) {
            listeners.remove(type);
        } else {
            listeners.put(type, listener);
        }
    }

    private synchronized PushListener getListener(PushListener.Type type) {
        return listeners.get(type);
    }

    public void onReceiveMessage(final CynoVioPushMessage message, final boolean isForeground) {
        // The runnable calls the listener captured here, even if setListener replaces or removes
        // it before the runnable runs.
        final PushListener listener = getListener(PushListener.Type.RECEIVE_MESSAGE);
        if (listener != null) {
            UiThreadHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((OnReceiveMessageListener) listener).onReceive(message, isForeground);
                }
            });
        }
    }

    public void onReceiveAction(final PushAction action) {
        final PushListener listener = getListener(PushListener.Type.RECEIVE_ACTION);
        if (listener != null) {
            UiThreadHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((OnActionListener) listener).onAction(action);
                }
            });
        }
    }

    public void onClickNotification(final CynoVioPushMessage message) {
        final PushListener listener = getListener(PushListener.Type.CLICK_NOTIFICATION);
        if (listener != null) {
            UiThreadHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((OnClickListener) listener).onClick(message);
                }
            });
        }
    }
}
