package com.pridalio.android.gamebase.serverpush;

/**
 * Does what one server push asks, then tells its callback.
 */
public abstract class ServerPushHandler {
    /** Hears that a push was handled. */
    public interface ServerPushCallback {
        void onHandled(ServerPushData serverPushData);
    }

    protected final ServerPushData pushData;

    public ServerPushHandler(ServerPushData pushData) {
        this.pushData = pushData;
    }

    public void handle(ServerPushCallback callback) {
        // Adds nothing around handleServerPush; the subclass must call the callback itself when
        // done.
        handleServerPush(callback);
    }

    public abstract void handleServerPush(ServerPushCallback callback);
}
