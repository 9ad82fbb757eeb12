/*
 * Routes engine requests to the handler that a plugin class registered for their scheme, kept in
 * two static maps, one for async and one for sync delegates. Plugin classes call the add methods
 * and the dispatcher calls the get methods. A lookup never returns null: a null or unregistered
 * scheme yields a fallback that logs a warning.
 */
package com.pridalio.android.gamebase.plugin.communicator;

import com.google.gson.Gson;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.plugin.common.GamebasePluginUtil;
import com.pridalio.android.gamebase.plugin.communicator.message.EngineMessage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The plugin classes' handlers by scheme: async delegates reply through the listener, sync
 * delegates return their reply. A scheme that no plugin class registered gets a delegate that
 * answers NOT_SUPPORTED.
 */
public final class DelegateManager {
    private static final String domain = GamebasePluginUtil.makeDomain("DelegateManager");
    private static final String prefix = GamebasePluginUtil.makePrefix("DelegateManager");

    public interface AsyncDelegate {
        void onAsyncDelegate(String jsonData, GamebaseListener listener);
    }

    public interface SyncDelegate {
        String onSyncDelegate(String jsonData, GamebaseListener listener);
    }

    /**
     * ConcurrentHashMap rejects null keys and values, so adding with a null scheme or delegate
     * throws; registering a scheme again replaces its earlier delegate.
     */
    private static final Map<String, AsyncDelegate> asyncDelegates = new ConcurrentHashMap<>();
    private static final Map<String, SyncDelegate> syncDelegates = new ConcurrentHashMap<>();

    private DelegateManager() {
    }

    public static void addAsyncDelegate(String scheme, AsyncDelegate delegate) {
        asyncDelegates.put(scheme, delegate);
    }

    public static void addSyncDelegate(String scheme, SyncDelegate delegate) {
        syncDelegates.put(scheme, delegate);
    }

    public static AsyncDelegate getAsyncDelegate(String scheme) {
        // The null check is needed because get on a ConcurrentHashMap throws for a null key.
        AsyncDelegate delegate = scheme == null ? null : asyncDelegates.get(scheme);
        // The fallback is built anew on each miss and is not stored; it reads the request only for
        // its handle, so that the NOT_SUPPORTED error reaches the engine as the reply to that same
        // request.
        return delegate != null ? delegate : (jsonData, listener) -> {
            EngineMessage engineMessage = new Gson().fromJson(jsonData, EngineMessage.class);
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, "Not supported scheme : " + scheme));
            listener.onSendMessage(jsonData, GamebasePluginUtil.makeErrorMessage(scheme, engineMessage.handle,
                    GamebaseError.NOT_SUPPORTED, domain, new UnsupportedOperationException("Not supported scheme : " + scheme)));
        };
    }

    public static SyncDelegate getSyncDelegate(String scheme) {
        SyncDelegate delegate = scheme == null ? null : syncDelegates.get(scheme);
        return delegate != null ? delegate : (jsonData, listener) -> {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, "Not supported scheme : " + scheme));
            return "";
        };
    }
}
