/*
 * Checks whether a host can be reached by opening a socket from the default SSLSocketFactory and
 * closing it right away; no data is exchanged. On failure, isDataConnected decides the error type:
 * with no connected active network the error is a socket error, and otherwise it is a timeout
 * error. testConnect runs the same check on a new thread and passes the RequestResult to the
 * callback.
 */
package com.pridalio.android.optimaldomain.http;

import android.content.Context;
import android.net.ConnectivityManager;

import com.pridalio.android.optimaldomain.exception.OptimalDomainSocketException;
import com.pridalio.android.optimaldomain.exception.OptimalDomainTimeoutException;
import com.pridalio.android.optimaldomain.util.Logger;

import java.net.URI;

import javax.net.SocketFactory;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class WebSocketManager {
    private static final String TAG = WebSocketManager.class.getSimpleName();

    public interface WebSocketCallback<T> {
        void onReceive(RequestResult<T> data);
    }

    /**
     * Any exception here, such as a null context, counts as connected, so the caller then reports
     * a timeout rather than a socket error.
     */
    private static boolean isDataConnected(Context context) {
        boolean connected = false;

        try {
            final ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            connected = (manager.getActiveNetworkInfo() != null) ? manager.getActiveNetworkInfo().isConnected() : false;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w(TAG, e.getMessage());

            connected = true;
        }

        return connected;
    }

    public static RequestResult<String> testConnectSync(Context context, URI uri) {
        Logger.v(TAG, "testConnectSync(" + uri.getScheme() + "://" + uri.getHost()
                + ":" + uri.getPort() + ")");

        final RequestResult<String> result = new RequestResult<String>();

        final SocketFactory factory = SSLSocketFactory.getDefault();
        SSLSocket sslSocket = null;

        try {
            sslSocket = (SSLSocket) factory.createSocket(uri.getHost(), uri.getPort() != -1 ? uri.getPort() : 443);
            // On success both data and error stay null, so a caller should check error only.
            sslSocket.close();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w(TAG, "Exception : " + e.getMessage());

            if (!isDataConnected(context)) {
                result.error = new OptimalDomainSocketException(e);
            } else {
                result.error = new OptimalDomainTimeoutException(e);
            }
        }

        return result;
    }

    public static void testConnect(final Context context, final URI uri, final WebSocketCallback<String> callback) {
        // The log shows only the URI's query part, not the host being tested.
        Logger.d(TAG, "testConnect(" + uri.getQuery() + ")");

        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // With a null callback the thread does nothing at all, because the connection test
                // runs only inside this check.
                if (callback != null) {
                    callback.onReceive(testConnectSync(context, uri));
                }
            }
        });

        thread.start();
    }
}
