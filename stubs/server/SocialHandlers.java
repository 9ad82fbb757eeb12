// The HSP platform's servers are not rebuilt: the profile, friends, ranking, message and item
// delivery requests that reach the lighthouse stand-in (HspServer) are answered here.
package server;

import XDR.IMessage;
import okhttp3.WebSocket;

final class SocialHandlers {
    private SocialHandlers() {
    }

    static IMessage handle(HspServer server, HspServer.Lighthouse connection, WebSocket socket, int id, byte[] data)
            throws Exception {
        throw new IllegalArgumentException("The stand-in answers no XDR message " + id);
    }
}
