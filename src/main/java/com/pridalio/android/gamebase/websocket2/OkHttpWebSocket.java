/*
 * Adapts an OkHttp WebSocket to the MessageChannel interface. sendDelayed opens a new connection
 * to the given URL and uses the delay argument as that attempt's connect timeout. send writes a
 * text frame and close starts a normal close. OkHttp events arrive on the inner listener, which
 * keeps the connected flag current and forwards open, text message, close and failure to the
 * single MessageChannelListener set through setListener. sendDelayed must run before send, because
 * only sendDelayed creates the socket.
 */
package com.pridalio.android.gamebase.websocket2;

import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.channel.MessageChannel;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

class OkHttpWebSocket implements MessageChannel {
    
    /**
     * Replaced on every sendDelayed call; null until the first one.
     */
    private WebSocket webSocket;
    
    /**
     * Read and write timeouts are fixed at 20 seconds for every client built here; only the
     * connect timeout changes per call.
     */
    private long readTimeoutMillis = 20000;
    private long writeTimeoutMillis = 20000;
    
    private MessageChannelListener listener;
    
    private String url;
    /**
     * Set true only by onOpen, and cleared by sendDelayed, onClosed and onFailure.
     */
    private boolean connected;
    
    @Override
    public String getId() {
        return "OkHttpWebSocket";
    }
    
    @Override
    public void close() {
        Logger.d("OkHttpWebSocket", "disconnect()");
    
        if (webSocket != null) {
            try {
                // Code 1000 is the WebSocket normal-closure status; exceptions from close are
                // swallowed so disconnecting never throws to the caller.
                webSocket.close(1000, "Goodbye!");
            } catch (Exception e) {
                // ignore any exception
            }
        }
    }
    
    @Override
    public void sendDelayed(String url, long delayedMillis) {
        Logger.d("OkHttpWebSocket", "connect()");
    
        this.url = url;
        
        // A fresh client is built for each connection attempt, so delayedMillis becomes that
        // attempt's connect timeout.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(delayedMillis, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeoutMillis, TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeoutMillis, TimeUnit.MILLISECONDS)
                .build();
        
        try {
            // Request.Builder.url throws IllegalArgumentException for a string it cannot parse as
            // an HTTP or WebSocket URL.
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            webSocket = client.newWebSocket(request, new OkHttpListener());
        } catch (IllegalArgumentException e) {
            try {
                // Re-parses with java.net.URL to choose which exception to report: the original
                // one if URL accepts the string, otherwise the MalformedURLException.
                new URL(url);
                e.printStackTrace();
                if (listener != null) {
                    listener.onError(this, e);
                }
            } catch (MalformedURLException exception) {
                exception.printStackTrace();
                if (listener != null) {
                    listener.onError(this, exception);
                }
            }
        }
        
        // Per ExecutorService.shutdown, already-submitted work still runs, but this client's
        // dispatcher takes no new tasks.
        client.dispatcher().executorService().shutdown();
        // Stays false until OkHttpListener.onOpen reports the handshake done; this also holds when
        // building the request failed above.
        connected = false;
    }
    
    @Override
    public void send(String message) {
        Logger.d("OkHttpWebSocket", "send()");
        // Queues a text frame on the socket created by the most recent sendDelayed.
        webSocket.send(message);
    }
    
    @Override
    public String getUrl() {
        return url;
    }
    
    @Override
    public boolean isConnected() {
        return connected;
    }
    
    @Override
    public void setListener(MessageChannelListener listener) {
        this.listener = listener;
    }
    
    /**
     * Runs on OkHttp's threads and reports OkHttpWebSocket.this as the channel, so listeners see
     * this adapter rather than the raw OkHttp socket.
     */
    private class OkHttpListener extends WebSocketListener {
        
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            Logger.d("OkHttpWebSocket", "onOpen(): " + webSocket);
            connected = true;
            if (listener != null) {
                listener.onOpen(OkHttpWebSocket.this);
            }
        }
        
        @Override
        public void onMessage(WebSocket webSocket, String text) {
            Logger.d("OkHttpWebSocket", "onMessage()");
            if (listener != null) {
                listener.onMessage2(OkHttpWebSocket.this, text);
            }
        }
        
        /**
         * Binary frames are dropped; only text messages reach the listener.
         */
        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
        
        }
        
        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            Logger.d("OkHttpWebSocket", "onClosing");
            // Answers the peer's close by starting this side's close; connected stays true until
            // onClosed.
            close();
        }
        
        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            Logger.d("OkHttpWebSocket", "onClosed()");
            connected = false;
            if (listener != null) {
                listener.onClose(OkHttpWebSocket.this, code, reason);
            }
        }
        
        @Override
        public void onFailure(WebSocket webSocket, Throwable throwable, Response response) {
            String reason = throwable.getMessage();
            Logger.d("OkHttpWebSocket", "onFailure(" + reason + ")" + ", response: " + response);
            throwable.printStackTrace();
            connected = false;
            if (listener != null) {
                Exception exception;
                if (throwable instanceof Exception) {
                    exception = (Exception) throwable;
                } else {
                    // The listener takes an Exception, so other throwables such as Errors are
                    // wrapped, keeping only their message.
                    exception = new Exception(throwable.getMessage());
                }
                listener.onError(OkHttpWebSocket.this, exception);
            }
        }
    }
}
