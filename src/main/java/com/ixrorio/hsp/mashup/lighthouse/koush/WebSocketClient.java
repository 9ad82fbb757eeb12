/*
 * Wraps an okhttp WebSocket so that its listener callbacks become calls on the Handler, with a
 * connected flag kept in step with them. Call connect first: the send methods throw until connect
 * has created the socket, and throw again once okhttp refuses a message. The callbacks run on
 * okhttp's own threads, not the caller's.
 */
package com.ixrorio.hsp.mashup.lighthouse.koush;

import java.net.URI;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

import org.apache.http.NameValuePair;

/**
 * A WebSocket client to the lighthouse server: the socket work is okhttp's WebSocket; the events
 * go to the Handler.
 */
public class WebSocketClient {

	/**
	 * The socket's events.
	 */
	public interface Handler {
		void onConnect();

		void onMessage(String message);

		void onMessage(byte[] data);

		void onDisconnect(int code, String reason);

		void onError(Exception error);
	}

	/**
	 * One client is shared by every instance; an interval of 0 turns okhttp's automatic pings off.
	 */
	private static final OkHttpClient sClient = new OkHttpClient.Builder()
			.pingInterval(0, TimeUnit.MILLISECONDS)
			.build();

	private final URI mURI;
	private final Handler mHandler;
	private final List<? extends NameValuePair> mExtraHeaders;
	private volatile WebSocket mSocket;
	private volatile boolean mConnected;

	public WebSocketClient(URI uri, Handler handler, List<? extends NameValuePair> extraHeaders) {
		mURI = uri;
		mHandler = handler;
		mExtraHeaders = extraHeaders;
	}

	public Handler getHandler() {
		return mHandler;
	}

	public boolean isConnected() {
		return mConnected;
	}

	/** Opens the socket; the handler hears onConnect, or onError/onDisconnect. */
	public void connect() {
		Request.Builder request = new Request.Builder().url(mURI.toString());
		if (mExtraHeaders != null) {
			for (NameValuePair header : mExtraHeaders) {
				request.header(header.getName(), header.getValue());
			}
		}
		// newWebSocket returns at once, and the socket opens in the background; mSocket is set
		// before onOpen, so a send can be tried early but okhttp queues it only while the socket
		// is not closing.
		mSocket = sClient.newWebSocket(request.build(), new WebSocketListener() {
			@Override
			public void onOpen(WebSocket webSocket, Response response) {
				mConnected = true;
				mHandler.onConnect();
			}

			@Override
			public void onMessage(WebSocket webSocket, String text) {
				mHandler.onMessage(text);
			}

			@Override
			public void onMessage(WebSocket webSocket, ByteString bytes) {
				mHandler.onMessage(bytes.toByteArray());
			}

			@Override
			public void onClosing(WebSocket webSocket, int code, String reason) {
				// Answering the peer's close with the same code completes the close handshake,
				// after which okhttp calls onClosed.
				webSocket.close(code, null);
			}

			@Override
			public void onClosed(WebSocket webSocket, int code, String reason) {
				mConnected = false;
				mHandler.onDisconnect(code, reason);
			}

			@Override
			public void onFailure(WebSocket webSocket, Throwable t, Response response) {
				mConnected = false;
				// Handler.onError takes an Exception, so an Error or other Throwable is wrapped.
				mHandler.onError(t instanceof Exception ? (Exception) t : new Exception(t));
			}
		});
	}

	public void send(byte[] data) {
		WebSocket socket = mSocket;
		// Reading the volatile field once keeps the null check and the send on the same socket.
		if (socket == null || !socket.send(ByteString.of(data))) {
			throw new IllegalStateException("WebSocket is not open");
		}
	}

	public void send(String text) {
		WebSocket socket = mSocket;
		if (socket == null || !socket.send(text)) {
			throw new IllegalStateException("WebSocket is not open");
		}
	}

	public void disconnect() {
		WebSocket socket = mSocket;
		// The flag is cleared at once rather than waiting for onClosed, so isConnected is false
		// while the close is still in progress.
		mConnected = false;
		if (socket != null) {
			socket.close(1000, "disconnect");
		}
	}
}
