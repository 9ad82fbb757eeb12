/*
 * Gathers diagnostic reports from the SDK and posts each one as a flat JSON object to a log
 * collection server. A single instance comes from getInstance, and each reportTLog call first runs
 * initialize lazily to fill the game- and device-wide fields. All calls share the static
 * sendDataMap, which is changed only while holding lock. Each report adds its per-call fields,
 * copies the map, and hands the copy to a pool thread that serializes it and sends it by HTTP
 * POST.
 */
package com.ixrorio.hsp.tlog;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.mashup.HSPMashupService;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.DeviceInfoUtil;
import com.ixrorio.hsp.util.LocaleUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.NetworkUtil;
import com.ixrorio.hsp.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class TLogService {
	private static final String TAG = "TLogService";
	
	/**
	 * Appended to the collector base URL, either the default below or the system property
	 * override, to form the full POST target.
	 */
	private static final String LOGCRASH_URI = "/v2/log";

	/* HTTP Parameter Key*/
	private static final String PARAM_LOGTYPE = "logType";
	private static final String PARAM_LOGSOURCE = "logSource";
	private static final String PARAM_LOGVERSION = "logVersion";
	private static final String PARAM_PROJECTNAME = "projectName";
	private static final String PARAM_PROJECTVERSION = "projectVersion";
	/**
	 * Keys are sent verbatim as JSON field names, so their mixed casing must match what the
	 * collector expects.
	 */
	private static final String PARAM_USERID = "UserId";
	//Log
	private static final String PARAM_LOGLEVEL = "logLevel";
	private static final String PARAM_ERRORCODE = "errorCode";
	private static final String PARAM_BODY = "body";

	private static final String PARAM_PLATFORM = "Platform";
	private static final String PARAM_DEVICEMODEL = "DeviceModel";
	private static final String PARAM_CARRIER = "Carrier";
	private static final String PARAM_NETWORKTYPE = "NetworkType";
	private static final String PARAM_COUNTRYCODE = "CountryCode";
	private static final String PARAM_GAMEDIVISIOM = "GameDivision";
	private static final String PARAM_LOCATION = "Location";
	//HSP 필수 파라미터
	private static final String PARAM_STABILITY_CODE = "StabilityCode";
	private static final String PARAM_HSPVERSION = "HSPVersion";
	private static final String PARAM_UUID = "UUID";
	private static final String PARAM_DETAIL_MESSAGE = "DetailMessage";
	private static final String PARAM_HOST = "host";

	private static final String PARAM_TRANSACTIONID = "TransactionId";

	/**
	 * Becomes true only after an app key is found; while it stays false, every report retries
	 * initialization.
	 */
	private static boolean initialized = false;
	/**
	 * Static and set by the constructor to the application context that getInstance passes in, and
	 * read again by initialize.
	 */
	private static Context mContext;
	private static TLogService sInstance = null;

	private static Map<String,String> sendDataMap = new HashMap<String,String>();
	private static final String LOGCRASH_COLLECT_SERVER = "https://api-logncrash.cloud.pridalio.com";

	// for mutable lock. 
	private static final Object lock = new Object[0];

	/**
	 * The body only stores the context, so in practice the declared exception is never thrown
	 * here.
	 */
	private TLogService(Context aContext) throws Exception {
		mContext = aContext;
	}

	/**
	 * Synchronized on the class so only one instance is created. It stores the application context
	 * rather than the caller's context.
	 */
	public static synchronized TLogService getInstance(Context context) {
		if (null == sInstance) {
			try {
				sInstance = new TLogService(context.getApplicationContext());
			} catch (Exception e) {
				Log.w(TAG, e.toString(), e);
			}
		}
		Log.d(TAG, sInstance.toString());
		return sInstance;
	}

	/**
	 * Puts the fields that do not change between reports only once. When no app key is configured
	 * it returns without setting initialized, so nothing is put and the next report tries again.
	 */
	private void initialize() {
		synchronized (lock) {
			if (!initialized) {
				HSPConfiguration configuration = HSPConfiguration.getInstance(mContext);
				String appKey = configuration.getTLogAppKey();
				if (appKey == null) {
					return;
				}
				String appVersion = HSPCore.getInstance().getGameVersion(); 

				// For example, game ID "G", game number 12 and a real launching zone give
				// "G_12_Real", while a non-real zone gives "G_12_Alpha".
				String gameDivision = new StringBuilder().append(HSPCore.getInstance().getGameID()).append("_")
				.append(HSPCore.getInstance().getGameNo()).append("_")
				.append(configuration.isRealLaunchingZone() ? "Real" : "Alpha").toString();
				Log.d(TAG, "appKey: " + appKey + ", appVersion: " + appVersion + ",  gameDivision: " + gameDivision);

				String country = LocaleUtil.getCountry();

				sendDataMap.put(PARAM_PROJECTNAME, appKey);
				sendDataMap.put(PARAM_PROJECTVERSION, appVersion);
				sendDataMap.put(PARAM_LOGTYPE,"TLog");
				sendDataMap.put(PARAM_LOGSOURCE,"TLog-android-http");
				sendDataMap.put(PARAM_LOGVERSION,"v2");
				sendDataMap.put(PARAM_PLATFORM,"Android " + android.os.Build.VERSION.RELEASE);
				sendDataMap.put(PARAM_DEVICEMODEL,android.os.Build.MODEL);
				sendDataMap.put(PARAM_COUNTRYCODE, country);
				sendDataMap.put(PARAM_GAMEDIVISIOM, gameDivision);

				initialized = true;
			}
		}
	}

	/**
	 * Expects a non-null logLevel, because equalsIgnoreCase is called on it. A level outside the
	 * five recognised names, such as "TRACE", leaves the level and error code from the previous
	 * report in the map.
	 */
	public void reportTLog(String logLevel, String stabilityCode, String detailMessage, String errorCode, String location) {

		Log.d(TAG,"reportTLog , stabilityCode:"+stabilityCode +", message:"+detailMessage+", errorCode:"+errorCode+", location:"+location);
		// 로그리포터 초기화 
		initialize();
		// This is checked after the initialize call because initialize returns quietly when the
		// app key is missing.
		if (!initialized) {
			Log.w(TAG, "reportTLog: Logncrash is not intialized");
			return;
		}
		synchronized (lock) {
			Log.v(TAG, "reportTLog: " + logLevel + " : " + stabilityCode + " : " + detailMessage + " : " + errorCode + " : " + location);
			long memberNo = HSPCore.getInstance().getMemberNo();
			// The member number is sent as a decimal string, for example 1234 becomes "1234".
			String loggedInUserId = Long.toString(memberNo);
			// The map persists across reports, so keys put only conditionally (carrier,
			// level, errorCode) keep the previous report's values when this report skips them.
			sendDataMap.put(PARAM_USERID,loggedInUserId);
			Context context = ResourceUtil.getContext();

			// carrier
			TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			String carrier = manager.getNetworkOperatorName();

			if (!TextUtils.isEmpty(carrier)) {
				sendDataMap.put(PARAM_CARRIER, carrier);
			}

			// network type
			sendDataMap.put(PARAM_NETWORKTYPE, NetworkUtil.getCurrentNetwork());

			// log부분
			sendDataMap.put(PARAM_BODY, stabilityCode);

			// HSP 필수 파라미터 
			sendDataMap.put(PARAM_STABILITY_CODE, stabilityCode);
			// The version, UUID, detail message and transaction ID are overwritten on every
			// report, so they never carry over from an earlier one.
			sendDataMap.put(PARAM_HSPVERSION, HSPUtil.getHSPVersion());
			sendDataMap.put(PARAM_UUID, getUdid());
			sendDataMap.put(PARAM_DETAIL_MESSAGE, detailMessage); 
			sendDataMap.put(PARAM_TRANSACTIONID, String.valueOf(HSPMashupService.getCurTransactionId()));
			// Unlike carrier, an empty location removes the key, so a previous report's location
			// is not sent again.
			if(!TextUtils.isEmpty(location)){
				sendDataMap.put(PARAM_LOCATION, location);
			} else {
				sendDataMap.remove(PARAM_LOCATION);
			}
			// Maps a level in any case to its upper-case name, so "warn" is stored as "WARN"
			// together with the given error code.
			if (logLevel.equalsIgnoreCase("DEBUG")){
				sendDataMap.put(PARAM_LOGLEVEL, "DEBUG");
				sendDataMap.put(PARAM_ERRORCODE,errorCode);
			}else if(logLevel.equalsIgnoreCase("INFO") ){
				sendDataMap.put(PARAM_LOGLEVEL, "INFO");
				sendDataMap.put(PARAM_ERRORCODE,errorCode);
			}else if(logLevel.equalsIgnoreCase("WARN") ){
				sendDataMap.put(PARAM_LOGLEVEL, "WARN");
				sendDataMap.put(PARAM_ERRORCODE,errorCode);
			}else if(logLevel.equalsIgnoreCase("ERROR") ){
				sendDataMap.put(PARAM_LOGLEVEL, "ERROR");
				sendDataMap.put(PARAM_ERRORCODE,errorCode);
			}else if(logLevel.equalsIgnoreCase("FATAL") ){
				sendDataMap.put(PARAM_LOGLEVEL, "FATAL");
				sendDataMap.put(PARAM_ERRORCODE,errorCode);
			}	
			
			// snapshot so later reports don't change the data being sent
			final Map<String, String> data = new HashMap<String, String>(sendDataMap);

			// multi thread 영역 
			HSPThreadPoolManager.execute(new Runnable() {
				
				@Override
				public void run() {
					// This runs on a pool thread with its own copy, so slow network I/O never
					// holds the lock or blocks the caller.
					// The toastlogger.server system property, when set, points the collector elsewhere.
					sendHTTPPost(System.getProperty("toastlogger.server", LOGCRASH_COLLECT_SERVER) + LOGCRASH_URI, data);
				}
			});
		}
	}

	/**
	 * Any failure while reading the device ID gives an empty string, so the UUID field is still
	 * sent.
	 */
	private String getUdid() {
		try {
			return DeviceInfoUtil.getUdid(ResourceUtil.getContext(), true);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Runs on a pool thread. Failures are only logged, and the report is not retried. The response
	 * body is read and logged only for HTTP 200; any other status is logged with its code. The
	 * finally block closes the streams and disconnects in every case.
	 */
	private static void sendHTTPPost(String url, Map<String, String> data) {
		Log.i(TAG, "sendHTTPPost: url=" + url);
		HttpURLConnection connection = null;
		OutputStream out = null;
		InputStream in = null;
		try {
			String body = makeJsonString(data);
			if (TextUtils.isEmpty(body)) {
				Log.w(TAG, "json data is null");
				return;
			}

			Log.i(TAG, "sendHTTPPost: data=" + body);
			connection = (HttpURLConnection) (new URL(url).openConnection());
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/json;charset=\"utf-8\"" );
			connection.setDoOutput(true);

			out = connection.getOutputStream();
			// String.getBytes() encodes with the platform default charset, not with the charset
			// named in the Content-Type header.
			out.write(body.getBytes());
			out.flush();

			// read status
			int statusCode = connection.getResponseCode();
			if (statusCode == HttpURLConnection.HTTP_OK) {
				in = connection.getInputStream();
				Log.i(TAG, "sendHTTPPost result => " + StringUtil.toString(in));
				in.close();
				connection.disconnect();
			} else {
				Log.w(TAG, "sendHTTPPost error => " + statusCode);
			}
		} catch (IOException e) {
			Log.w(TAG, e.toString(), e);
		} catch (Exception e) {
			Log.w(TAG, e.toString(), e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Each map entry becomes a string field of one flat JSON object. With org.json, putting a null
	 * value removes the key, so a null detail message or error code is left out of the JSON. Any
	 * exception returns null, which sendHTTPPost treats like an empty body and skips the send.
	 */
	private static String makeJsonString(Map<String, String> data) {
		try {
			JSONObject json = new JSONObject();
			Iterator<String> it = data.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				String value = data.get(key);
				json.put(key, value);
			}
			return json.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
