/*
 * Sends binary request packets over one WebSocket and matches each response to its request by a
 * transaction ID read at fixed byte offsets. syncCall connects lazily, registers a
 * SyncCallRequest, sends, and waits. The handler's onMessage callbacks feed binary responses or
 * JSON error replies back through SyncCallRequest.setResponse. The handler clears the socket field
 * on disconnect or error only while that field still refers to its own client.
 */
package com.ixrorio.hsp.mashup.lighthouse.koush;

import android.text.TextUtils;

import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.debug.ProfilingManager;
import com.ixrorio.hsp.mashup.ConnectionManager;
import com.ixrorio.hsp.mashup.HSPMashupService;
import com.ixrorio.hsp.util.ByteUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.MutexLock;

import java.net.URI;
import java.net.URISyntaxException;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * ConnectionManager Implementation for WebSocket (LightHouse)
 *
 * 1. WebSocket 을 이용한 connection 관리와 요청과 응답을 pair로 관리
 *
 */
public final class WebSocketConnectionManager implements ConnectionManager {
	
	private static final String TAG = "WebSocketConnectionManager";
	/**
	 * Byte offset of the transaction ID in a response packet; the int at offset 0 is read as the
	 * response type.
	 */
	private static final int INDEX_ANS_TRANSACTION_ID = 4;
	/**
	 * Byte offset of the transaction ID in an outgoing request packet, read in syncCall to key the
	 * pending request.
	 */
	private static final int INDEX_REQ_TRANSACTION_ID = 16;

	private final String mLightHouseUrl;
	/**
	 * Guards webSocket; syncCall holds it for the whole send-and-wait, so sync calls, asyncCall,
	 * connect and disconnect on one instance run one at a time, while handler callbacks take it
	 * only to clear the socket.
	 */
	private final Object lock = new Object();
	
	private WebSocketClient webSocket;

	/**
	 * Current Transaction ID
	 */
	private long currentTransactionId;
	
	/**
	 * Constructor
	 */
	public WebSocketConnectionManager() throws URISyntaxException {
		currentTransactionId = 0;
		Log.i(TAG, "WebSocketConnectionManager");
		String lightHouseServerUrl = LncInfoManager.getLightHouseUrl();
		if (TextUtils.isEmpty(lightHouseServerUrl)) {
			Log.e(TAG, "No LightHouse Server URL");
			throw new IllegalArgumentException("No LightHouse Server URL");
		}
		Log.i(TAG, "ConnectionManager: " + lightHouseServerUrl);
		mLightHouseUrl = lightHouseServerUrl;
	}

	/**
	 * Constructor
	 *
	 * @param url 연결하려는 서버주소
	 */
	public WebSocketConnectionManager(String url) throws URISyntaxException {
		currentTransactionId = 0;
		Log.i(TAG, "WebSocketConnectionManager");
		String lightHouseServerUrl = url;
		if (TextUtils.isEmpty(lightHouseServerUrl)) {
			Log.e(TAG, "No LightHouse Server URL");
			throw new IllegalArgumentException("No LightHouse Server URL");
		}
		Log.i(TAG, "ConnectionManager: " + lightHouseServerUrl);
		mLightHouseUrl = lightHouseServerUrl;
	}
	
	@Override
	public boolean isConnected() {
		synchronized (lock) {
			return webSocket != null ? webSocket.isConnected() : false;
		}
	}

	@Override
	public byte[] syncCall(byte[] data, long timeout) {
		
		synchronized (lock) {
			Log.i(TAG, "syncCall");
			try {
				ProfilingManager.startTimeMeasure("LH");
				this.connect(timeout);
				ProfilingManager.endTimeMeasure("LH");
				// connect can return without a connection after a failure, in which case nothing
				// is sent and null is returned.
				if (!isConnected()) return null;
	
				long transactionId = ByteUtil.getLong(data, INDEX_REQ_TRANSACTION_ID);
				// Remembered so that an error reply whose trId is 0 can still be routed to this
				// request.
				currentTransactionId = transactionId;
				// transaction ID only for DEBUG
				Log.i(TAG, "request packet transaction id = " + transactionId);//DEBUG			
				Log.i(TAG, "request packet length = " + data.length);//DEBUG
				// Registered before sending, so a reply that arrives before waitResponse starts
				// still finds its entry.
				SyncCallRequest request = new SyncCallRequest(transactionId);
				webSocket.send(data);
				request.waitResponse(timeout);
				byte[] response = request.getResponseMessage();

				if (response != null) {
					Log.i(TAG, "response packet length = " + response.length);//DEBUG
				} else {
					Log.e(TAG, "Timeout is occured.");//DEBUG
					// A null payload comes both from a wait with no reply and from a JSON error
					// reply, which delivers null; either way the socket is dropped so the next
					// call reconnects.
					disconnect();
				}
				return response;
			} catch (Exception e) {
				Log.e(TAG, "syncCall is failed", e);
				disconnect();
			}
			return null;
		} 
	}

	@Override
	public void asyncCall(byte[] data) {
		synchronized (lock) {
			try {
				if (isConnected()) {
					webSocket.send(data);
				}
			} catch (Exception e) {
				Log.e(TAG, "asyncCall is failed", e);
				disconnect();
			}
		}
	}

	/**
	 * LightHouse와 소켓을 연결함
	 */
	private void connect(long timeout) throws Exception {
		
		synchronized(lock) {
			Log.d(TAG, "connect");
			if (!isConnected()) {

				Log.i(TAG, "try connect: " + mLightHouseUrl);
				// Released by onConnect, onDisconnect or onError, so the wait below can end on a
				// failed connection as well as on success.
				MutexLock connectLock = MutexLock.createLock();
				try {
					WebSocketHandlerImpl handler = new WebSocketHandlerImpl(connectLock);
					webSocket = new WebSocketClient(URI.create(mLightHouseUrl), handler, null);
					// The handler keeps its own client, so a late disconnect or error from a
					// replaced socket does not clear a newer one.
					handler.client = webSocket;
					webSocket.connect();
				} catch (Exception e) {
					Log.e(TAG, "connect failed", e);
				}
				connectLock.lock(timeout);
				Log.i(TAG, "connected: " + webSocket);
			}
		}
	}

	@Override
	public void disconnect() {
		synchronized(lock) {
			Log.i(TAG, "disconnect");
			try {
				if (isConnected()) {
					webSocket.disconnect();
				}
			} catch (Exception e) {
				Log.e(TAG, e.toString(), e);
			} finally {
				// Cleared even if disconnecting threw, so isConnected reports false and the next
				// syncCall builds a new client.
				webSocket = null;
			}
		}
	}
	
	@Override
	public long getCurTransactionId() {
		return currentTransactionId;
	}

	private class WebSocketHandlerImpl implements WebSocketClient.Handler {

		private final MutexLock connectLock;
		private WebSocketClient client;
		
		WebSocketHandlerImpl(MutexLock connectLock) {
			this.connectLock = connectLock;
		}
		
		@Override
		public void onConnect() {
			Log.d(TAG, "onConnect");
			try {
				connectLock.unlock();
			} catch (Exception e) {
				Log.e(TAG, "onConnect", e);
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onMessage(String message) {
			Log.d(TAG, "onMessage: " + message);
			try {
				// 'not a binary message', maybe 'error'
				JSONArray errorJsonArray = (JSONArray) JSONValue.parse(message);
				JSONObject errorDetail = (JSONObject) errorJsonArray.get(1);
				String reqUri = (String) errorDetail.get("reqUri");
				// json-simple parses integers as Long, hence the cast to Long before unboxing.
				long trId = (long) (Long) errorDetail.get("trId");
				int status = (int) (long) (Long) errorDetail.get("status");
				Log.w(TAG, "onError(type="+errorJsonArray.get(0) + ",reqUri=" + reqUri + ",trId=" + trId + ",status=" + status +")");
				JSONObject errorException = (JSONObject) errorJsonArray.get(2);
				// A trId of 0 is taken to mean the request currently in flight.
				if (trId == 0) {
					SyncCallRequest.setResponse(currentTransactionId, null);
				} else {
					SyncCallRequest.setResponse(trId, null);
				}
				
			} catch (Exception e) {
				Log.e(TAG, "onTextMessage", e);
			}
		}

		@Override
		public void onMessage(byte[] data) {
			Log.d(TAG, "onMessage: " + data);
			try {
				// A 4-byte packet is logged as invalid and dropped, so it releases no waiting
				// request.
				if (data.length == 4) {
					Log.e(TAG, "Invailed Response");
					return;
				}
				
				int type = ByteUtil.getInt(data, 0);
				
				long transactionId = ByteUtil.getLong(data, INDEX_ANS_TRANSACTION_ID);
				Log.d(TAG, "onReceived: transactionId = " + transactionId);

					// The hook sees every accepted binary response before the waiting syncCall is
					// released with the same array.
					HSPMashupService.handleResponseHooker(type, data);
					SyncCallRequest.setResponse(transactionId, data);
			} catch (Exception e) {
				Log.e(TAG, "onBinaryMessage", e);
			}
		}

		@Override
		public void onDisconnect(int code, String reason) {
			Log.d(TAG, "onDisconnect: " + code);
			try {
				connectLock.unlock();
			} catch (Exception e) {
				Log.e(TAG, "onDisconnect", e);
			}
			synchronized (lock) {
				if (webSocket == client) webSocket = null;
			}
		}

		@Override
		public void onError(Exception error) {
			Log.d(TAG, "onError: " + error, error);
			try {
				connectLock.unlock();
			} catch (Exception e) {
				Log.e(TAG, "onDisconnect", e);
			}
			synchronized (lock) {
				if (webSocket == client) webSocket = null;
			}
		}
		
	}
}
