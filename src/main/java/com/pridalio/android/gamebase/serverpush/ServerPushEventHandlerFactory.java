/*
 * Chooses a handler for a server push by comparing its type string without regard to case. The
 * three kickout types are sent to KickoutEventHandler. Any other type gets an inline handler that
 * only logs a warning and reports the push as handled, so callers always receive a handler and
 * never null.
 */
package com.pridalio.android.gamebase.serverpush;

import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.serverpush.kickout.KickoutEventHandler;

public class ServerPushEventHandlerFactory {

    public ServerPushHandler createHandler(ServerPushData serverPushData) {
        // A push with a null type throws NullPointerException at the first equalsIgnoreCase.
        final String type = serverPushData.type;

        if (type.equalsIgnoreCase("appKickout") ||
                type.equalsIgnoreCase("appKickoutMessageReceived") ||
                type.equalsIgnoreCase("transferKickout")) {
            return new KickoutEventHandler(serverPushData);
        }

        return new ServerPushHandler(serverPushData) {
            @Override
            public void handleServerPush(ServerPushCallback callback) {
                Logger.w("ServerPushEventHandlerFactory",
                        "The ServerPushType(" + type + ") is not defined internally. Therefore, there is nothing to do.");

                // Callbacks are optional here and are notified only when one is given.
                if (callback != null) {
                    callback.onHandled(serverPushData);
                }
            }
        };
    }
}
