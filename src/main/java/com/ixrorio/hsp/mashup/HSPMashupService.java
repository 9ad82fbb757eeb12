/*
 * Static gateway for request and response traffic with the game server over one shared connection
 * manager. initialize must run first: it sets the default timeout and, on the lighthouse path,
 * creates the WebSocket manager that request, requestSync, syncCall and the heartbeat all use.
 * request runs on the thread pool, reconnecting through resume() when allowed and reporting
 * through HandlerDelegator, while requestSync and syncCall block the caller. resume() and
 * requestOffline() switch the session online or offline and start or stop a Timer-driven
 * heartbeat.
 */
package com.ixrorio.hsp.mashup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.core.HSPInternalState;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.core.HandlerDelegator;
import com.ixrorio.hsp.mashup.lighthouse.koush.WebSocketConnectionManager;
import com.ixrorio.hsp.util.AndroidVersionUtil;
import com.ixrorio.hsp.util.LocaleUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.NetworkUtil;
import com.ixrorio.hsp.util.TimeZoneUtil;
import com.ixrorio.hsp.xdr.hsp13.request.ReqHeader;
import com.ixrorio.hsp.xdr.hsp13.request.ReqHeartBeat2;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetOffline;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetOffline;

import java.net.SocketTimeoutException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public final class HSPMashupService {
	private static final String TAG = "HSPMashupService";
	
	/**
	 * Maps a response id to its hooker; every access locks on this map.
	 */
	private static final Map<Integer, ResponseHooker> sResponseHookerMap = new LinkedHashMap<Integer, ResponseHooker>();
	/**
	 * In milliseconds; stays 0 until initialize converts its seconds argument.
	 */
	private static long sDefaultTimeout = 0;
	
	/**
	 * Stays null unless initialize takes the lighthouse path; once set, later initialize calls
	 * return success early.
	 */
	private static ConnectionManager sConnectionManager;
	private static boolean sIsLighthouse;

	private static TimerTask sHeartBeatTask = null;
	private static Timer sHeartBeatTimer = null;

	private HSPMashupService() {

	}
	

	public static synchronized HSPResult initialize(Context context) {
		return initialize(context, true, null,
				HSPCore.getInstance().getConfiguration().getTimeoutTCP());
	}

	/**
	 * @param context 
	 * @param needGamIdcToConnect true to use the lighthouse server from launching info, false to connect to HSPServerUrl.
	 * @param HSPServerUrl server address, used only when needGamIdcToConnect is false
	 * @param timeout default timeout in seconds
	 * @return HSPResult 
	 */
	public static synchronized HSPResult initialize(Context context,
			boolean needGamIdcToConnect, final String HSPServerUrl, long timeout) {
		Log.d(TAG, "initialize");

		// Applied before the early return, so a repeat call with timeout 5 changes the default to
		// 5000 ms and keeps the existing connection.
		sDefaultTimeout = timeout * 1000l;
		
		if (sConnectionManager != null) {
			return HSPResult.getSuccessResult("MASHUP");
		}
		
		try {
			// With needGamIdcToConnect false the flag is forced true and HSPServerUrl is used;
			// otherwise it depends on whether launch info has a lighthouse URL, and without one a
			// LAUNCHINGSERVICE error is returned and no manager is created.
			sIsLighthouse = needGamIdcToConnect ? LncInfoManager.getLightHouseUrl() != null : true;
			Log.d(TAG, "initialize: sIsLighthouse : " + sIsLighthouse);
			if (sIsLighthouse) {

				if (needGamIdcToConnect) {
					sConnectionManager = new WebSocketConnectionManager();
				} else {
					sConnectionManager = new WebSocketConnectionManager(HSPServerUrl);
				}
				
				// Below Honeycomb, a connectivity receiver is registered that disconnects the
				// manager when the broadcast reports no connectivity.
				if (!AndroidVersionUtil.isHoneyCombAndAbove()) {
					IntentFilter filter = new IntentFilter();
					filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
					BroadcastReceiver networkStatusCheckReceiver = new BroadcastReceiver() {
						public void onReceive(Context context, Intent intent) {
							boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
							if (noConnectivity) {
								Log.d(TAG, "disconnect for NO_CONNECTIVITY");
								// disconnect mashup
								sConnectionManager.disconnect();
							}
						}
					};
					context.registerReceiver(networkStatusCheckReceiver, filter);
				}

				return HSPResult.getSuccessResult("MASHUP");
			} else {
				return HSPResult.getResult("LAUNCHINGSERVICE", 61446);
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
			return HSPResult.getResult("MASHUP", 4101);
		}
	}

	public static HSPResult suspend() {
		Log.d(TAG, "suspend()");
		// Without initialize there is no connection to take offline, so this fails with the same
		// MASHUP code that initialize returns on exceptions.
		if (sConnectionManager == null) {
			Log.e(TAG, "connection manager is not initialized");
			return HSPResult.getResult("MASHUP", 4101);
		}

		return requestOffline();
	}
	

	public static void makeHeader(ReqHeader requestMessage ) {		
		makeHeader(requestMessage, (short)1, true);
	}
	
	
	public static void makeHeader(ReqHeader requestMessage, boolean isReqAll) {		
		makeHeader(requestMessage, (short)1, isReqAll);
	}
	

	/**
	 * Each call sets the protocol fields and a fresh random transaction id; with isReqAll it also
	 * sets the game and member numbers, and the auth ticket only off the lighthouse path.
	 */
	public static void makeHeader(ReqHeader requestMessage, short verProto, boolean isReqAll) {
		
		requestMessage.verMajor = 1;
		requestMessage.verMinor = 3;
		requestMessage.verProtocol = verProto;
		requestMessage.osNo = 2;
		requestMessage.transactionId = getTransactionId();  // 거래번호, 세션 번호
		
		if (isReqAll) {
			requestMessage.gameNo = HSPCore.getInstance().getGameNo();
			requestMessage.memberNo = HSPCore.getInstance().getMemberNo();
			
			Log.d(TAG, "makeHeader: sIsLighthouse : " + sIsLighthouse);
			if (!sIsLighthouse) {
				requestMessage.authTicket = HSPCore.getInstance().getTicket();
			}
		}

		JSONObject optionJson = new JSONObject();
		// set timezone
		optionJson.put("timezone", TimeZoneUtil.getUTCTimeZoneString());
		requestMessage.reserved = optionJson.toJSONString();
	}

	/**
	 * The shorter overloads use sDefaultTimeout as the timeout and true for reconnecting.
	 */
	public static void request(final Object requestObject,
			final byte[] requestMessage, final HSPResHandler resHandler,
			final boolean isReconnect) {

		request(requestObject, requestMessage, sDefaultTimeout, resHandler,
				isReconnect);
	}
	
	public static void request(final Object requestObject,
			final byte[] requestMessage, final HSPResHandler resHandler) {

		request(requestObject, requestMessage, sDefaultTimeout, resHandler, true);
	}

	public static void request(final Object requestObject,
			final byte[] requestMessage, final long timeout,
			final HSPResHandler resHandler) {
		request(requestObject, requestMessage, timeout, resHandler, true);
	}

	public static void request(final Object requestObject,
			final byte[] requestMessage, final long timeout,
			final HSPResHandler resHandler, final boolean isReonnect) {
		Log.d(TAG, "request");
		// The work runs on the thread pool, so this method returns at once and the outcome reaches
		// resHandler through HandlerDelegator.
		HSPThreadPoolManager.execute(new Runnable() {
			public void run() {
				boolean isSuccess = false;

				HSPResult result;
				byte[] resultBytes = null;
				try {
					
					// Only on the lighthouse path with reconnect allowed is a closed connection
					// brought online first; if resume fails, the handler gets resume's result with
					// null bytes and nothing is sent.
					if (sIsLighthouse && isReonnect) {
						if (!sConnectionManager.isConnected()) {
							result = resume();
							if (!result.isSuccess()) {
								HandlerDelegator.delegateEventHolder(resHandler, requestObject, result,
										null);
								return;
							}
						}
					}

					resultBytes = sConnectionManager.syncCall(requestMessage,
							timeout);
					// Success means only that bytes came back; a null reply, or any exception
					// including one from resume, is reported as MASHUP 4098.
					if (resultBytes != null) {
						isSuccess = true;
					}
				} catch (Exception e) {
					Log.e(TAG, e.toString(), e);
				}

				if (isSuccess) {
					result = HSPResult.getSuccessResult("MASHUP");
				} else {
					result = HSPResult.getResult("MASHUP", 4098);
				}

				HandlerDelegator.delegateEventHolder(resHandler, requestObject,
						result, resultBytes);
			}
		});
	}
	
	public static byte[] requestSync(final byte[] requestMessage) throws Exception {
		return requestSync(requestMessage, sDefaultTimeout);
	}
	
	/**
	 * Blocks the caller and never reconnects; an exception from syncCall is logged and becomes a
	 * null return, whereas a null reply is thrown as SocketTimeoutException.
	 */
	public static byte[] requestSync(final byte[] requestMessage, final long timeout) throws Exception {
		
		Log.d(TAG, "requestSync");
		byte[] resultBytes = null;
		try {
			resultBytes = sConnectionManager.syncCall(requestMessage, timeout);
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
			return null;
		}
		
		Log.d(TAG, "requestSync returns: " + resultBytes);
		if (resultBytes == null) {
			throw new SocketTimeoutException();
		}

		return resultBytes;
	}

	public static void putResponseHooker(int responseId, ResponseHooker hooker) {
		synchronized (sResponseHookerMap) {
			sResponseHookerMap.put(responseId, hooker);
		}
	}

	public static void removeResponseHooker(int responseId) {
		synchronized (sResponseHookerMap) {
			sResponseHookerMap.remove(responseId);
		}
	}

	/**
	 * The registered hooker runs while the map lock is still held, then true is returned; false
	 * means no hooker is registered for that id.
	 */
	public static boolean handleResponseHooker(int responseId, byte[] data) {
		synchronized (sResponseHookerMap) {
			if (sResponseHookerMap.containsKey(responseId)) {
				ResponseHooker hooker = sResponseHookerMap.get(responseId);
				hooker.onReceiveResponse(responseId, data);
				return true;
			} else {
				return false;
			}
		}
	}

	private static HSPResult resume() {
		Log.d(TAG, "resume()");
		if (sConnectionManager == null) {
			Log.e(TAG, "connection manager is not initialized");
			return HSPResult.getResult("MASHUP", 4101);
		}

		// HSPSilosService.setOnline decides the result; the heartbeat is started on success and
		// stopped on failure.
		HSPResult result = HSPSilosService.setOnline();
		if (result.isSuccess()) startHeartBeatTask();
		else stopHeartBeatTask();
		return result;
	}

	
	private static HSPResult requestOffline() {

		// A closed connection counts as already offline: the heartbeat stops and success is
		// returned without contacting the server.
		if (!sConnectionManager.isConnected()) {
			stopHeartBeatTask();
			return HSPResult.getSuccessResult("MASHUP");
		}

		ReqSetOffline reqSetOffline = new ReqSetOffline();
		AnsSetOffline ansSetOffline = new AnsSetOffline();
		
		makeHeader(reqSetOffline.header);

		try {
			byte[] sndBuf = reqSetOffline.Save();
			
			byte[] resBuf = sConnectionManager.syncCall(sndBuf, sDefaultTimeout);
			// A null reply returns 4098 and any exception from saving, sending or loading returns
			// 4112; in both cases the heartbeat keeps running.
			if (resBuf == null) {
				Log.e(TAG, "HSP Server timeout logout failed");
				return HSPResult.getResult("MASHUP", 4098);
			}
			ansSetOffline.Load(resBuf, 0);
			
			Log.d(TAG, "ansSetOffline.header.status : " + ansSetOffline.header.status);
			
		} catch (Exception e) {
			Log.e(TAG, "suspend failed", e);
			
			return HSPResult.getResult("MASHUP", 4112);
		}
		
		
		// The result comes from the server's header status, and the heartbeat stops only when that
		// status counts as success.
		HSPResult resultSet = HSPResult.getResult("MASHUP",
				ansSetOffline.header.status);

		if (resultSet.isSuccess()) stopHeartBeatTask();
		return resultSet;
	}
	
	

	public static byte[] syncCall(final byte[] requestMessage) {
		
		return sConnectionManager.syncCall(requestMessage, sDefaultTimeout);
	}
	
	
	
	/**
	 * XORs bits from two random UUIDs into one 64-bit id, giving each makeHeader call a fresh
	 * transactionId.
	 */
	private static synchronized long getTransactionId() {
		return UUID.randomUUID().getLeastSignificantBits()
			^ UUID.randomUUID().getMostSignificantBits();
	}
	
	
	// For BI
	public static String getBiData() {
		Map<String, String> optionMap = new LinkedHashMap<String, String>();

		optionMap.put("os_no", Integer.toString(2));
		optionMap.put("telecom_cd", NetworkUtil.getNetworkOperatorName());

		optionMap.put("game_ver", HSPCore.getInstance().getGameVersion());
		optionMap.put("platform_sdk_ver", HSPUtil.getHSPVersion());
		optionMap.put("devicemodel", Build.MODEL);
		optionMap.put("countrycode", LocaleUtil.getCountry());
		optionMap.put("marketcode", HSPCore.getInstance().getConfiguration()
				.getMarketCode());
		return JSONValue.toJSONString(optionMap);
	}
	

	public synchronized static void startHeartBeatTask() {
		// Any running timer is cancelled first, so calling this twice leaves one heartbeat.
		if (sHeartBeatTask != null) {
			stopHeartBeatTask();
		}
		
		int periodInSecs = getHeartBeatPeriod();
		
		Log.v(TAG, "startHeartBeatTask: " + periodInSecs);
		
		sHeartBeatTask = new HeartBeatTimerTask();
		
		sHeartBeatTimer = new Timer();
		// Timer.schedule reads both the first delay and the period in milliseconds, so 30000 sends
		// the first heartbeat after 30 s and then one every 30 s; each start creates a new Timer
		// with its own thread.
		sHeartBeatTimer.schedule(sHeartBeatTask, periodInSecs, periodInSecs); 
	}

	public synchronized static void stopHeartBeatTask() {
		Log.v(TAG, "stopHeartBeatTask");
		
		if (sHeartBeatTask != null) {
			sHeartBeatTimer.cancel();
			sHeartBeatTimer = null;
			
			sHeartBeatTask = null;
		}
	}

	private static int getHeartBeatPeriod() {
		// The launch-info interval is used unchanged; the fallback multiplies the configured value
		// by 1000, so 30 becomes 30000 to match Timer's milliseconds.
		int interval = LncInfoManager.getHeartBeatInterval();
			
		if (interval <= 0) { // negative values such as -1 also fall back to the configured interval
			interval = (int) HSPCore.getInstance().getConfiguration().getHeartBeatTimeInterval() * 1000;
		}
		return interval;
	}

    /**
     * Callback registered per response id through putResponseHooker; handleResponseHooker passes
     * it the id and raw bytes.
     */
    public static interface ResponseHooker {
	
	public void onReceiveResponse(int responseId, byte[] data);
    }
	
    public static long getCurTransactionId() {
		// Before initialize has created a connection manager this returns 0.
		if (sConnectionManager == null) {
			return 0;
		}
		return sConnectionManager.getCurTransactionId();
    }
	
	private static class HeartBeatTimerTask extends TimerTask {

		@Override
		public void run() {
			
			ReqHeartBeat2 reqHeartbeat = new ReqHeartBeat2();
			HSPMashupService.makeHeader(reqHeartbeat.header);
			
			reqHeartbeat.extraDataInfo = HSPMashupService.getBiData();
			
			Log.d(TAG, "HeartBeatTimerTask gameNo : " + reqHeartbeat.header.gameNo);
			Log.d(TAG, "HeartBeatTimerTask memberNo : " + reqHeartbeat.header.memberNo);
			Log.d(TAG, "HeartBeatTimerTask extraDataInfo : " + reqHeartbeat.extraDataInfo);
			
			if(HSPInternalState.isOnline()) {
				// Exceptions are caught here because one escaping a TimerTask would end the
				// Timer's thread and all later heartbeats.
				try {
					byte[] buffer = reqHeartbeat.Save();
					if(sConnectionManager != null) {
						sConnectionManager.asyncCall(buffer);
					}
				} catch (Exception e) {
					Log.e(TAG, e.getLocalizedMessage(), e);
				}
			} else {
				
				Log.d(TAG, "HeartBeatTimerTask DISCONNECT");
				// When offline, the timer is cancelled from inside its own task, which lets this
				// run finish, and then the connection is closed.
				stopHeartBeatTask();
				
				sConnectionManager.disconnect();
			}
		}
		
	}

}
