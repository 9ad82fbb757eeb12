/*
 * Sends client information to several collection servers whose addresses come from LncInfoManager.
 * Three GET requests (RTA info, game meta info and stability info) start from the map built by
 * getCommonParamMap, add a "sub" value naming the request and pass the URL and the caller's
 * handler to HttpManager. When a server address is empty, the handler gets a BIPSERVICE result
 * with code 61446 and no request is made. Game log data takes a separate path: requestGameLogData
 * checks its inputs, and then a pool thread builds a JSON body and POSTs it with
 * HttpURLConnection, with the outcome only logged and no callback.
 */
package com.ixrorio.hsp.server;

import android.os.Build;
import android.text.TextUtils;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.core.HSPHttpResHandler;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.core.HandlerDelegator;
import com.ixrorio.hsp.util.HttpUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.NetworkUtil;
import com.ixrorio.hsp.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Ixrorio BIP 정보수집 서버.
 * <p>
 * <ul>
 * <li><b>{@link #requestRTAInfo(HSPHttpResHandler)}</b> : 제공된 HSPHttpResHandler를 통해 게임 접속 정보(s_stct)를 얻는다.
 * <li><b>{@link #requestGameLogData(String, Map)}</b> : 게임 로그 데이터를 등록한다.
 * </ul>
 */
public final class HSPBIPService {
	private static final String TAG = "HSPBIPService";

	// Game Indicator
	public static final String IndicatorKey_ServiceCode = "serviceCode";
	public static final String IndicatorKey_UserKey     = "userKey";

	/**
	 * makeJsonIndicatorLog writes logType under this key, next to serviceCode and userKey; the two
	 * constants after it are string values for that field.
	 */
	public static final String IndicatorKey_LogType = "logType";
	public static final String IndicatorKey_Type_Login   = "login";
	public static final String IndicatorKey_Type_Payment = "payment";

	public static final String IndicatorKey_Level = "level";
	public static final String IndicatorKey_PaySeq = "paySeq";

	private HSPBIPService() {

	}

	/**
	 * The query is the common parameter set plus sub=s_stct.
	 */
	public static void requestRTAInfo(HSPHttpResHandler handler) {
		String bipServerUrl = LncInfoManager.getRtaBipServerUrl();
		if (TextUtils.isEmpty(bipServerUrl)) {
			HandlerDelegator.delegateEventHolder(handler, null, HSPResult
					.getResult("BIPSERVICE", 61446));
			return;
		}

		Map<String, String> parameterMap = getCommonParamMap();
		parameterMap.put("sub", "s_stct");

		String requestUrl = StringUtil.makeRequestURLString(bipServerUrl, parameterMap);

		Log.d(TAG, "requestRTAInfo : " + requestUrl);

		HttpManager.requestGet(requestUrl, HttpUtil.ResponseType.NONE, null, handler);
	}
	
	/**
	 * Returns at once, and the POST runs later on HSPThreadPoolManager. Because of this, a failure
	 * shows only in the log and never reaches the caller.
	 */
	public static void requestGameLogData(final String logType, final Map<String, String> parameterMap) {
		final String url = LncInfoManager.getIndicatorLogServerAddress();
		// Game and member numbers are read on the calling thread, so the log carries the values
		// current at call time. parameterMap is not copied, and it is read later on the pool
		// thread.
		final String serviceNo = String.valueOf(HSPCore.getInstance().getGameNo());
		final String userKey = String.valueOf(HSPCore.getInstance().getMemberNo());
		
		if (TextUtils.isEmpty(url)) {
			Log.w(TAG, "indicatorBip URL is null.");
		}
		else if (TextUtils.isEmpty(serviceNo)) {
			Log.w(TAG, "serviceNo is null.");
		}
		else if (TextUtils.isEmpty(userKey)) {
			Log.w(TAG, "userKey is null.");
		}
		else {
			Log.d(TAG, "indicatorBip url : " + url);
			
			HSPThreadPoolManager.execute(new Runnable() {
				public void run() {
					postIndicatorLog(url, serviceNo, userKey, logType, parameterMap);
				}
			});
		}
	}

	/**
	 * Builds the JSON body and POSTs it to url. Only a 200 response has its body read and logged;
	 * any other status is logged as an error. Every exception is caught and logged, and the
	 * finally block closes any stream that was opened and disconnects.
	 */
	private static void postIndicatorLog(String url, String serviceNo, String userKey, String logType, Map<String, String> parameterMap) {
		OutputStream os = null;
		InputStream is = null;
		String data = null;
		HttpURLConnection conn = null;
		try {
			Log.i(TAG, "postIndicatorLog: url=" + url);

			data = makeJsonIndicatorLog(serviceNo, userKey, logType, parameterMap);
			if (TextUtils.isEmpty(data)) {
				Log.w(TAG, "json data is null");
				return;
			}

			Log.i(TAG, "postIndicatorLog: data=" + data);

			URL temp = new URL(url);
			conn = (HttpURLConnection)temp.openConnection();

			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json");
			conn.setRequestProperty("Accept", "application/json");
			conn.setDoOutput(true);

			os = conn.getOutputStream();
			// String.getBytes uses the platform default charset, which is UTF-8 on Android.
			os.write(data.getBytes());
			os.flush();

			// getResponseCode completes the request and blocks until the server answers.
			int responseCode = conn.getResponseCode();
			if (responseCode == 200) {
				is = conn.getInputStream();

				String result = StringUtil.toString(is);
				Log.i(TAG, "postIndicatorLog result => " + result);

				is.close();
				conn.disconnect();
			}
			else{
				Log.e(TAG, "postIndicatorLog error => " + responseCode );
			}
		}
		catch (IOException e) {
			Log.e(TAG, e.toString(), e);
		}
		catch (Exception e) {
			Log.e(TAG, e.toString(), e);
		}
		finally {
			// This also runs after the early return for empty data, where nothing has been opened
			// and all three references are still null.
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * logData is stored as a JSON string, not a nested object. For example, logType "login" with
	 * {level=10} gives logData "{\"level\":\"10\"}" beside serviceCode, userKey and logType. If a
	 * put fails, or parameterMap is null, the exception is swallowed and the fields added so far
	 * are still returned.
	 */
	private static String makeJsonIndicatorLog(String serviceCode, String userKey, String logType, Map<String, String> parameterMap) {    	
    	JSONObject obj = new JSONObject();
    	
    	try{
    		obj.put(IndicatorKey_ServiceCode, serviceCode);
            obj.put(IndicatorKey_UserKey, userKey);
            obj.put(IndicatorKey_LogType, logType);

            JSONObject logData = new JSONObject();
            for (Map.Entry<String, String> entry : parameterMap.entrySet()) {
                logData.put(entry.getKey(), entry.getValue());
            }
            obj.put("logData", logData.toString());
        }
        catch(Exception e){}

    	return obj.toString();
    }
	

	/**
	 * The query is the common parameters plus sub=s_meta and type. The caller's entries are added
	 * last with putAll, so a key such as "udid" or even "sub" in parameter replaces the value set
	 * before it.
	 */
	public static void requestGameMetaInfo(String type, Map<String, String> parameter, HSPHttpResHandler handler) {
		String bipServerUrl = LncInfoManager.getGameIndicatorBipServerUrl();
		if (TextUtils.isEmpty(bipServerUrl)) {
			HandlerDelegator.delegateEventHolder(handler, null, HSPResult
					.getResult("BIPSERVICE", 61446));
			return;
		}

		Map<String, String> parameterMap = getCommonParamMap();
		parameterMap.put("sub", "s_meta");
		parameterMap.put("type", type);
		parameterMap.putAll(parameter);

		String requestUrl = StringUtil.makeRequestURLString(bipServerUrl, parameterMap);

		Log.d(TAG, "requestGameMetaInfo : " + requestUrl);

		HttpManager.requestGet(requestUrl, HttpUtil.ResponseType.NONE, null, handler);
	}

	/**
	 * step is sent as a decimal string; mid carries the same device ID that the common map already
	 * sends as udid.
	 */
	public static void requestStabilityInfo(int step, HSPHttpResHandler handler) {
		String bipServerUrl = LncInfoManager.getStabilityBipServerUrl();
		if (TextUtils.isEmpty(bipServerUrl)) {
			HandlerDelegator.delegateEventHolder(handler, null, HSPResult
					.getResult("BIPSERVICE", 61446));
			return;
		}

		Map<String, String> parameterMap = getCommonParamMap();
		parameterMap.put("sub", "base");
		parameterMap.put("step", Integer.toString(step));
		parameterMap.put("mid", HSPUtil.getUniqueDeviceID());

		String requestUrl = StringUtil.makeRequestURLString(bipServerUrl, parameterMap);

		Log.d(TAG, "requestStabilityInfo : " + requestUrl);

		HttpManager.requestGet(requestUrl, HttpUtil.ResponseType.NONE, null, handler);
	}

	/**
	 * Returns a new HashMap on each call, so a request can add keys without affecting other
	 * requests. Every value is read at the moment of the call.
	 */
	private static Map<String, String> getCommonParamMap() {
		Map<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("gid", HSPCore.getInstance().getGameID());
		parameterMap.put("gver", HSPCore.getInstance().getGameVersion());
		parameterMap.put("hspver", HSPUtil.getHSPVersion());
		// A negative member number is sent as an empty sno rather than as the number.
		parameterMap.put("sno", HSPCore.getInstance().getMemberNo() >= 0 ? Long.toString(HSPCore.getInstance().getMemberNo()) : "");
		parameterMap.put("udid", HSPUtil.getUniqueDeviceID());
		// OS 번호 (Android = 2)
		parameterMap.put("osno", Integer.toString(2));
		parameterMap.put("osver", Build.VERSION.RELEASE);
		parameterMap.put("dname", Build.MODEL);
		parameterMap.put("crr", Build.BRAND);
		// The network type reflects the Wi-Fi state when the URL is built, not when the request is
		// sent.
		parameterMap.put("ntype", NetworkUtil.isWifiConnected() ? "wifi" : "non-wifi");

		return parameterMap;
	}
}
