// The game's servers are not rebuilt: this is the one plain stand-in server, on this machine only.
// Each part answers its own requests in a file of its own here (a StandInServer.Part listed in
// PARTS), from what the request carries, and points its code at the server through the system
// properties that the code reads where it picks its address.
package server;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public final class StandInServer {
    /** One part's answers. */
    public interface Part {
        /** Sets the system properties that point this part's code at the server on host:port. */
        void point(String host, int port);

        /** The answer to a request, or null when the request is not this part's. */
        MockResponse answer(RecordedRequest request) throws Exception;
    }

    /** The parts' answer classes, by name. */
    private static final String[] PARTS = {
        "server.PaycoLoginServer", "server.PushServer", "server.ToastLoggerServer", "server.CynoVioIapServer",
        "server.CynoVioCoreServer", "server.HspServer", "server.GatewayServer", "server.GamebaseUiServer",
        "server.TwitterServer", "server.FacebookGraphServer",
    };

    private static MockWebServer server;
    private static final List<Part> parts = new ArrayList<>();

    private StandInServer() {
    }

    /** The running part of the given class (for a part that answers from another part's state). */
    static synchronized <T extends Part> T part(Class<T> type) {
        for (Part part : parts) {
            if (type.isInstance(part)) {
                return type.cast(part);
            }
        }
        return null;
    }

    /** Starts the server once, and returns its port. */
    public static synchronized int start() throws IOException {
        if (server != null) {
            return server.getPort();
        }
        for (String name : PARTS) {
            try {
                parts.add((Part) Class.forName(name).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("stand-in part " + name, e);
            }
        }
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                for (Part part : parts) {
                    try {
                        MockResponse response = part.answer(request);
                        if (response != null) {
                            return response;
                        }
                    } catch (Exception e) {
                        return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
                    }
                }
                return new MockResponse().setResponseCode(404).setBody("no stand-in answers " + request.getPath());
            }
        });
        InetAddress host = InetAddress.getLoopbackAddress();
        server.start(host, 0);
        for (Part part : parts) {
            part.point(host.getHostAddress(), server.getPort());
        }
        return server.getPort();
    }
}
