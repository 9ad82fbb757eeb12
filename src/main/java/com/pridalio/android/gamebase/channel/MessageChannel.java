/*
 * Declares a string-based message channel with an id and URL: callers send now or after a delay
 * and close it, while a listener hears open, close with code and reason, messages and errors.
 */
package com.pridalio.android.gamebase.channel;

public interface MessageChannel {
    public interface MessageChannelListener {
        void onOpen(MessageChannel messageChannel);
        void onClose(MessageChannel messageChannel, int code, String reason);
        void onMessage2(MessageChannel messageChannel, String message);
        void onError(MessageChannel messageChannel, Exception ex);
    }

    void close();
    boolean isConnected();
    void send(String message);
    void sendDelayed(String message, long delay);
    void setListener(MessageChannelListener messageChannelListener);

    String getId();
    String getUrl();
}
