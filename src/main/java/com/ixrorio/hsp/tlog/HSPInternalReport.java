/*
 * Builds stability-log records for login, purchase, push and web-view events, filters them by
 * settings read from the launching-info map, and posts them as JSON to a log collector on
 * background threads. initialize fills a shared map of device and app fields once. Each report
 * copies that map, adds per-event fields and hands the copy to a thread-pool task that calls
 * sendHTTPPost. Failed posts, and records saved through reportLogDump, are appended one JSON
 * object per line to a dump file in the app's files directory; reportDelayedLog reads that file
 * back, deletes it and resends each line. One lock object guards initialization, the swap of the
 * per-report map, and dump-file appends and deletes.
 */
package com.ixrorio.hsp.tlog;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.mashup.HSPMashupService;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.DeviceInfoUtil;
import com.ixrorio.hsp.util.LocaleUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.NetworkUtil;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HSPInternalReport {

	private static final String PARAM_SERVICEDOMAIN = "ServiceDomain";
	private static final String PARAM_LAUNCHINGZONE = "LaunchingZone";

	public static final String PARAM_DETAIL_MESSAGE = "DetailMessage";
	private static final String PARAM_STABILITY_CODE = "StabilityCode";

	// Default TLOG columns
	private static final String PARAM_TRANSACTIONID = "TransactionId";
	private static final String PARAM_LOGVERSION = "logVersion";
	private static final String PARAM_LOGTYPE = "logType";
	private static final String PARAM_PROJECTNAME = "projectName";
	private static final String PARAM_PROJECTVERSION = "projectVersion";
	private static final String PARAM_LOGSOURCE = "logSource";
	private static final String PARAM_UUID = "UUID";
	private static final String PARAM_DEVICEMODEL = "DeviceModel";
	private static final String PARAM_PLATFORM = "Platform";
	private static final String PARAM_NETWORKTYPE = "NetworkType";
	private static final String PARAM_USERID = "UserId";
	private static final String PARAM_CLIENTLOGTIME = "ClientLogTime";
	private static final String PARAM_ERRORCODE = "ErrorCode";
	private static final String PARAM_ERRORHEXCODE = "ErrorHexCode";
	private static final String PARAM_BODY = "body";
	/**
	 * DEBUG and ERROR are the two levels carried by INDEX constants; canReport compares them
	 * case-insensitively against the configured minimum.
	 */
	public static final String DEBUG = "DEBUG";
	public static final String ERROR = "ERROR";
	private static final String PARAM_LOGLEVEL = "logLevel";
	private static final String PARAM_DEVICECOUNTRY = "DeviceCountry";
	private static final String PARAM_LANGUAGECODE = "LanguageCode";
	private static final String PARAM_HSPVERSION = "HSPVersion";
	/**
	 * Set to Y on every record that goes to the dump file, so resent records carry it.
	 */
	private static final String PARAM_ISDELAYEDREPORT = "IsDelayedReport";
	private static final String PARAM_USIMCOUNTRY = "UsimCountry";
	private static final String PARAM_UNIQUEDEVICEID = "UniqueDeviceId";
	private static final String PARAM_CARRIER = "Carrier";
	private static final String PARAM_ADID = "ADID";
	private static final String PARAM_PURCHASE_STOREID = "StoreID";

	


	public static final String PARAM_LOGIN_IDP = "IDP";
	
	// Additional login TLOG columns
	public static final String PARAM_LOGIN_LNC_DOMAIN = "lncDomain";
	public static final String PARAM_LOGIN_PROFILING_IDPLOGIN = "ProfilingIDPLogin";
	public static final String PARAM_LOGIN_PROFILING_LNC = "ProfilingLNC";
	public static final String PARAM_LOGIN_PROFILING_LH = "ProfilingLH";
	public static final String PARAM_LOGIN_PROFILING_LOGIN = "ProfilingLogin";
	public static final String PARAM_LOGIN_PROFILING_COMPLETE = "ProfilingComplete";
	public static final String PARAM_LOGIN_PROFILING_LAST_SECTION = "ProfilingLastSection";
	public static final String PARAM_LOGIN_PROFILING_TOASTWEB = "ProfilingToastWeb";
	public static final String PARAM_LOGIN_PROFILING = "Profiling";
	private static final String PARAM_LOGIN_DEBUG_MESSAGE = "txtDebugMessage";
	/**
	 * Same key text as PARAM_DETAIL_MESSAGE, so the result detail and the saveLogDump debug
	 * message fill the same field.
	 */
	private static final String PARAM_LOGIN_DETAIL_MESSAGE = "DetailMessage";
	
	// Additional purchase TLOG columns
	public static final String PARAM_PURCHASE_DEBUGDATA = "txtDebugPurchaseData";
	public static final String PARAM_PURCHASE_PRODUCTID = "ProductId";
	
	public static final String PARAM_PUSH_APPKEY = "TCPushAppKey";
	public static final String PARAM_PUSH_DEBUG = "txtTCPushOptions";
	
	private static final String TAG = "HSPInternalReport";
	/**
	 * Created lazily by getInstance; static sendHTTPPost reaches writeFile through it, and its
	 * tasks are only queued by instance methods reached after getInstance.
	 */
	private static HSPInternalReport sInstance = null;
	/**
	 * Replaced with a fresh copy for each report under lock, so the field only names the latest
	 * report's map.
	 */
	private static Map<String, String> customKeyDataMap = new HashMap<String, String>();
	/**
	 * Filled once by initialize, then copied into every report and every resent dump line; stays
	 * empty until initialize succeeds.
	 */
	private static Map<String, String> defaultKeyDataMap = new HashMap<String, String>();

	/**
	 * Set only after all four settings are present, so a failed initialize is retried on the next
	 * report.
	 */
	private static boolean initialized = false;
	private static final Object lock = new Object[0];
	/**
	 * Lives in the app's private files directory; writeFile appends to it, reportDelayedLog reads
	 * it and deleteLogDump removes it.
	 */
	private String mLogFileName = "hspdebug.dump"; 
	/**
	 * Stays null until initialize succeeds; background tasks read it, and delayed resends are
	 * skipped while it is empty.
	 */
	private String mLogCollectorUrl = null;
	private final int mMaxDumpFileSize = 512000; // 500KB
	/**
	 * Each constant pairs the code sent as both body and StabilityCode with the level canReport
	 * filters on. For example, AUTOLOGIN_FAILED is DEBUG, so it is dropped when the configured
	 * level is ERROR, while LOGIN_FAILED is ERROR and passes.
	 */
	public enum INDEX {
		// index, param LogLevel
		LOGIN_START("HSP_LOGIN_START", DEBUG), 
		LOGIN_COMPLETE("HSP_LOGIN_COMPLETE", DEBUG), 
		LOGIN_CANCELED("HSP_LOGIN_CANCELED", DEBUG), 
		LOGIN_FAILED("HSP_LOGIN_FAILED", ERROR), 
		LNC_FAILED("HSP_LNC_FAILED", ERROR), 
		PURCHASE_START("HSP_PURCHASE_START", DEBUG), 
		PURCHASE_FAILED("HSP_PURCHASE_FAILED", ERROR),
		PURCHASE_COMPLETE("HSP_PURCHASE_COMPLETE", DEBUG), 
		WEBVIEW_ERROR("HSP_WEBVIEW_ERROR", ERROR),
		GET_ADID("HSP_GET_ADID", DEBUG),
		USERAUTH_VALIDURL_FAILED("HSP_USERAUTH_VALIDURL_FAILED", ERROR),
		PUSH_REGISTER_SUCCESS("HSP_PUSH_REGISTER_SUCCESS", DEBUG),
		PUSH_REGISTER_FAILED("HSP_PUSH_REGISTER_FAILED", ERROR),
		AUTOLOGIN_FAILED("HSP_AUTOLOGIN_FAILED", DEBUG);

		private final String mLogIndex;
		private final String mLogLevel;

		INDEX(String logIndex, String logLeve) {
			this.mLogIndex = logIndex;
			this.mLogLevel = logLeve;
		}

		public String getLogIndex() {
			return this.mLogIndex;
		}

		public String getLogLevel() {
			return this.mLogLevel;
		}
	}

	private HSPInternalReport() {
	}

	/**
	 * Lazy singleton; synchronized so concurrent first callers share one instance.
	 */
	private synchronized static HSPInternalReport getInstance() {
		if (sInstance == null)
			try {
				sInstance = new HSPInternalReport();
			} catch (Exception e) {
				Log.w(TAG, e.toString(), e);
			}
		return sInstance;
	}

	/**
	 * Returns true at once after the first success. Otherwise it reads four settings; if any is
	 * null or empty, it returns false and leaves state untouched, so the caller logs a warning and
	 * drops the event. On success it fills defaultKeyDataMap with app, device, locale and SDK
	 * fields.
	 */
	private boolean initialize() {
		synchronized (lock) {
			if (initialized)
				return true;

			String logCollectorUrl = getLncInfoString("hspClient.stability.url");
			String projectName = getLncInfoString("hspClient.stability.appKey");			
			String minLogLevel = getLncInfoString("hspClient.stability.logLevel");
			String useFlag = getLncInfoString("hspClient.stability.useFlag");
			Log.d(TAG, "initialize = " + "hspClient.stability.url" + ": " + logCollectorUrl + ", " + "hspClient.stability.appKey" + ": "
							+ projectName + ", " + "hspClient.stability.logLevel" + ": "
							+ minLogLevel + ", " + "hspClient.stability.useFlag"	+ ": " + useFlag);

			if (TextUtils.isEmpty(logCollectorUrl)
					|| TextUtils.isEmpty(projectName)
					|| TextUtils.isEmpty(minLogLevel)
					|| TextUtils.isEmpty(useFlag)) {
				Log.d(TAG, "LncInfo is null for HSPInternalReport. ");
				return false;
			}

			if (!TextUtils.isEmpty(logCollectorUrl))
				mLogCollectorUrl = logCollectorUrl;

			String projectVersion = HSPCore.getInstance().getGameVersion();

			defaultKeyDataMap.put(PARAM_PROJECTNAME, projectName); 
			defaultKeyDataMap.put(PARAM_PROJECTVERSION, projectVersion); 
			// logType carries the game number from HSPCore.
			defaultKeyDataMap.put(PARAM_LOGTYPE, String.valueOf(HSPCore.getInstance().getGameNo())); 
			defaultKeyDataMap.put(PARAM_LOGSOURCE, "hsp-Android"); 
			defaultKeyDataMap.put(PARAM_LOGVERSION, "v2"); 
			defaultKeyDataMap.put(PARAM_PLATFORM,"Android " + Build.VERSION.RELEASE);
			defaultKeyDataMap.put(PARAM_DEVICEMODEL, Build.MODEL);
			defaultKeyDataMap.put(PARAM_DEVICECOUNTRY, LocaleUtil.getLocale().getCountry());
			defaultKeyDataMap.put(PARAM_LANGUAGECODE, LocaleUtil.getLanguage());
			defaultKeyDataMap.put(PARAM_SERVICEDOMAIN, HSPServiceDomain.getServiceDomain());
			defaultKeyDataMap.put(PARAM_HSPVERSION, HSPUtil.getHSPVersion());
			// These values are read only once, since initialize never runs its body again after
			// success; later changes to locale, game version or launching zone do not reach
			// reports.
			defaultKeyDataMap.put(PARAM_LAUNCHINGZONE, HSPCore.getInstance().getConfiguration().getLaunchingZone());

			setAdditionCustomKeys();
			initialized = true;
			return true;
		}
	}

	/**
	 * Adds carrier, SIM country, Android ID and store ID to defaultKeyDataMap. Empty carrier, ID
	 * or store values are left out rather than sent as empty strings, while SIM country always
	 * gets a value.
	 */
	private void setAdditionCustomKeys(){
		String carrierName = "";
		String usimCountry = "";
		String udid = "";
		String storeId = "";
		
		TelephonyManager telManager = (TelephonyManager) ResourceUtil.getContext().getSystemService(Context.TELEPHONY_SERVICE);

		// Carrier info
		carrierName = telManager.getNetworkOperatorName();
		usimCountry = LocaleUtil.getSimCountry();
		// Treats a missing SIM country, including the literal text "null", as NoUSIM.
		if (TextUtils.isEmpty(usimCountry) || usimCountry.equalsIgnoreCase("null")) {
			usimCountry = "NoUSIM";		
		}
		
		udid = DeviceInfoUtil.getAndroidID();
		storeId = HSPCore.getInstance().getConfiguration().getConfigurationItem("HSP_PAYMENT_STORE_ID");
		
		if (!TextUtils.isEmpty(carrierName))
			defaultKeyDataMap.put(PARAM_CARRIER, carrierName);	
		defaultKeyDataMap.put(PARAM_USIMCOUNTRY, usimCountry);		
		if (!TextUtils.isEmpty(udid))
			defaultKeyDataMap.put(PARAM_UNIQUEDEVICEID, udid);	
		if (!TextUtils.isEmpty(storeId))
			defaultKeyDataMap.put(PARAM_PURCHASE_STOREID, storeId);	
		
	}
	
	// report index only or report with debug message
	public static void reportIndex(INDEX index,
			Map<String, String> addCustomKeys, HSPResult result) {
		getInstance().reportInternalIndex(index.getLogLevel(),
				index.getLogIndex(), addCustomKeys, result);
	}

	/**
	 * Steps run in this order: initialize, re-read the URL and app key, apply the level filter,
	 * then under lock build this report's map from defaults, per-event fields, result fields and
	 * finally the caller's keys. Because the caller's keys come last, they override any key of the
	 * same name. A LOGIN_COMPLETE event also triggers a resend of the dump file. The map is posted
	 * on a pool thread.
	 */
	private void reportInternalIndex(String logLevel, String index,
			Map<String, String> addCustomKeys, HSPResult result) {
		Log.d(TAG, "reportIndex (level:" + logLevel + ", index:" + index
				+ ", addCustormKeys:" + addCustomKeys + ", result:" + result
				+ ")");

		if (initialize()) {
			// The settings are read again on each report, so reporting stops if they are later
			// cleared, but sending uses the URL cached by initialize.
			String logCollectorUrl = this
					.getLncInfoString("hspClient.stability.url");
			String projectName = this
					.getLncInfoString("hspClient.stability.appKey");

			Log.d(TAG, "hspClient.stability.url: " + logCollectorUrl
					+ ", hspClient.stability.appKey: " + projectName);

			if (TextUtils.isEmpty(logCollectorUrl)
					|| TextUtils.isEmpty(projectName)) {
				Log.d(TAG,
						"The report is ignored because lnc info is null. ");
				return;
			}

			if (!canReport(logLevel))
				return;

			// A Body of the report.
			synchronized (lock) {
				// Report current report.
				String userId = Long.toString(HSPCore.getInstance()
						.getMemberNo());
				// Each report replaces the shared map with a fresh copy of the defaults, so keys
				// from the previous report never leak in. The background sender is handed a local
				// reference to this report's map, so a later report that swaps the field does not
				// change what is sent.
				customKeyDataMap = new HashMap<String, String>(defaultKeyDataMap);
				customKeyDataMap.put(PARAM_USERID, userId);
				customKeyDataMap.put(PARAM_NETWORKTYPE, NetworkUtil.getNetworkType());
				customKeyDataMap.put(PARAM_BODY, index); 
				customKeyDataMap.put(PARAM_STABILITY_CODE, index);
				customKeyDataMap.put(PARAM_UUID, getUdid());
				customKeyDataMap.put(PARAM_TRANSACTIONID, String.valueOf(HSPMashupService.getCurTransactionId()));
				customKeyDataMap.put(PARAM_LOGLEVEL, logLevel);
				customKeyDataMap.put(PARAM_CLIENTLOGTIME, getCurrentTime());
				// With no result, the codes read "0(0x0)" and "0x0", and no debug or detail
				// message is added.
				if(result == null){
					customKeyDataMap.put(PARAM_ERRORCODE, convertIncludeHexString(0));
					customKeyDataMap.put(PARAM_ERRORHEXCODE,convertToHexString(0));
				} else {
					// For code 255, ErrorCode is "255(0xff)" and ErrorHexCode is "0xff"; -1 gives
					// "-1(0xffffffff)" because toHexString prints the two's-complement bits.
					customKeyDataMap.put(PARAM_ERRORCODE, "" + convertIncludeHexString(result.getCode()));
					customKeyDataMap.put(PARAM_ERRORHEXCODE, convertToHexString(result.getCode()));
					// A null detail drops the DetailMessage field when the map becomes JSON, since
					// JSONObject.put with a null value removes the key.
					customKeyDataMap.put(PARAM_LOGIN_DEBUG_MESSAGE, ""+ result);
					customKeyDataMap.put(PARAM_LOGIN_DETAIL_MESSAGE, result.getDetail());
				}

				if (addCustomKeys != null) {
					for (String key : addCustomKeys.keySet()) {
						// String.valueOf turns a null value into the text "null".
						customKeyDataMap.put(key,
								String.valueOf(addCustomKeys.get(key)));
						Log.d(TAG, "customKeyDataMap , key:" + key
								+ ", value:"
								+ String.valueOf(addCustomKeys.get(key)));
					}
				}
				
				// Report delayed report.
				if(index.equalsIgnoreCase(INDEX.LOGIN_COMPLETE.getLogIndex())){	
					// Queues a resend of the records saved in the dump file; it runs apart from
					// this report.
					this.reportDelayedLog();
					// ADID is added only to login-complete reports, read from the package
					// preferences.
					String externalID = PreferenceUtil.getValPreferenceWithPackg("EXTERNAL_DEVICEID");
					if(!TextUtils.isEmpty(externalID))
						customKeyDataMap.put(PARAM_ADID, externalID);
				} 

				if (TextUtils.isEmpty(mLogCollectorUrl)) {
					Log.d(TAG,
							"The report is ignored because logCollectorUrl is null. ");
					return;
				}

				// Captured so the task posts this report's map even if a later report replaces the
				// field.
				final Map<String, String> reportData = customKeyDataMap;
				HSPThreadPoolManager.execute(new Runnable() {
					@Override
					public void run() {
						// Passing true lets a failed post save this record to the dump file.
						sendHTTPPost(mLogCollectorUrl, reportData, true);
					} 
				});
			}
		} else {
			Log.w(TAG, "LognCrash is not intialized");
		}
	}

	private String convertToHexString(int errorCode){
		return "0x" + Integer.toHexString(errorCode);
	}
	
	/**
	 * Gives the decimal value followed by its hex form in parentheses.
	 */
	private String convertIncludeHexString(int errorCode){
		return String.valueOf(errorCode).concat("(" + convertToHexString(errorCode) + ")");
	}
	
	/**
	 * Only the value "N" for useFlag and "ERROR" for logLevel filter anything, both compared
	 * case-insensitively; any other setting lets all levels through.
	 */
	private boolean canReport(String level) {

		if (getLncInfoString("hspClient.stability.useFlag").equalsIgnoreCase("N")) {
			Log.d(TAG, "The report is ignored because the useFlag is N.");
			return false;
		}
		if (getLncInfoString("hspClient.stability.logLevel").equalsIgnoreCase(ERROR)
				&& level.equalsIgnoreCase(DEBUG)) {
			Log.d(TAG, "The report is ignored because the logLevel is not qualified.");
			return false;
		}

		return true;
	}

	/**
	 * Falls back to an empty UUID if the device ID lookup throws.
	 */
	private static String getUdid() {
		try {
			return DeviceInfoUtil.getUdid(ResourceUtil.getContext(), true);
		} catch (Exception e1) {
			return "";
		}
	}

	/**
	 * Runs on a pool thread, and only HTTP 200 counts as success. On any other status or a thrown
	 * exception, when isIncludeDelayedReport is true, it marks the map with IsDelayedReport Y and
	 * appends it to the dump file through writeFile. Resends pass false, so a failed resend is not
	 * saved again.
	 */
	private static void sendHTTPPost(String logCollectorUrl,
			Map<String, String> customKeyDataMap,
			boolean isIncludeDelayedReport) {

		Log.i(TAG, "sendHTTPPost: url=" + logCollectorUrl);				
		HttpURLConnection conn = null;
		InputStream is = null;
		OutputStream os = null;
		try {
			String data = makeJsonString(customKeyDataMap);

			// makeJsonString returns null on failure, so null or empty JSON ends the send without
			// saving anything.
			if(TextUtils.isEmpty(data)) {
				Log.w(TAG, "json data is null");
				return;
			}
			Log.i(TAG, "sendHTTPPost: data="+data);				
			
			URL url = new URL(logCollectorUrl);
			conn = (HttpURLConnection) url.openConnection();			
			conn.setRequestMethod("POST");
			
			conn.setRequestProperty("Content-Type", "application/json;charset=\"utf-8\"");
			conn.setDoOutput(true);			
			os = conn.getOutputStream();
			// The body bytes come from the platform default charset.
			os.write(data.getBytes());
			os.flush();
			// getResponseCode sends the request and waits for the status; network failures throw
			// here or at getOutputStream and take the catch path.
			int responseCode = conn.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				is = conn.getInputStream();
				
				Log.i(TAG, "sendHTTPPost result => " + StringUtil.toString(is));
				is.close();
				conn.disconnect();
			} else {				
				Log.w(TAG, "sendHTTPPost error => " + responseCode);
				if (isIncludeDelayedReport) {
					// Changes the map passed in, which belongs to this report alone, so no other
					// report sees the flag.
					customKeyDataMap.put(PARAM_ISDELAYEDREPORT, "Y");
					sInstance.writeFile(makeJsonString(customKeyDataMap));
				}
			}
		} catch (Exception e) {
			Log.w(TAG, e.toString(), e);

			if (isIncludeDelayedReport) {
				customKeyDataMap.put(PARAM_ISDELAYEDREPORT, "Y");
				sInstance.writeFile(makeJsonString(customKeyDataMap));
			}
		} finally {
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
			if (conn != null)
				conn.disconnect();
		}
	}

	/**
	 * Copies each entry into a JSONObject, leaving out keys whose value is null; any exception
	 * yields null instead of throwing.
	 */
	private static String makeJsonString(Map<String, String> dataMap) {
		try {
			JSONObject json = new JSONObject();
			// Set all data for map.
			for (Map.Entry<String, String> en : dataMap.entrySet()) {
				json.put(en.getKey(), en.getValue());
			}

			return json.toString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Deletion runs later on the pool, under lock so it cannot interleave with an append in
	 * writeFile.
	 */
	private void deleteLogDump() {
		HSPThreadPoolManager.execute(new Runnable(){

			@Override
			public void run() {
				synchronized (lock) {
					File dumFile = new File(ResourceUtil.getContext().getFilesDir(), mLogFileName);
					boolean isDeleted =dumFile.delete();
					Log.d(TAG, "file path:"+dumFile.getAbsolutePath()+", isDeleted : "+isDeleted);
				}
			}

		});
	}

	public static void reportDelayedLogEvent(){
		getInstance().reportDelayedLog();
	}

	/**
	 * On a pool thread, it reads every line of the dump file, queues the file's deletion, then
	 * rebuilds each line as a map on top of the current defaults, so saved fields override
	 * defaults. It posts the lines one by one with a 500 ms pause between them, and any exception
	 * ends the task quietly.
	 */
	private void reportDelayedLog() {
		HSPThreadPoolManager.execute(new Runnable(){

			@Override
			public void run() {
				List<String> dumpDataList = new ArrayList<String>();

				if (TextUtils.isEmpty(mLogCollectorUrl)) {
					Log.d(TAG,
							"The report is ignored because logCollectorUrl is null. ");
					return;
				}

				try {
					File dumFile = new File(ResourceUtil.getContext().getFilesDir(), mLogFileName);
					if(dumFile.isFile()){
						BufferedReader buffReader= new BufferedReader(new FileReader(dumFile));  
						String strLine = buffReader.readLine();  
						while(strLine != null){  
							dumpDataList.add(strLine);  
							strLine =buffReader.readLine();  
						}                         
						buffReader.close();

						// Delete file
						deleteLogDump();

						for(String logLine : dumpDataList){
							// Starting from the defaults fills in fields a dump line lacks, for
							// example a line saved by reportLogDump before initialize succeeded.
							Map<String,String> delayedLogData = new HashMap<String, String>(defaultKeyDataMap);
							// Convert to json data
							JSONObject json = new JSONObject(logLine);
							@SuppressWarnings("unchecked") Iterator<String> iter = json.keys();
							while (iter.hasNext()) {
								String key = iter.next();
								Object value = json.get(key);
								// The cast holds because every writer builds the line from a map
								// of strings.
								delayedLogData.put(key, (String)value);
							}
							// Passing false means a failed resend is not written back to the file.
							sendHTTPPost(mLogCollectorUrl, delayedLogData, false);	
							Thread.sleep(500);
						}
					} else{
						Log.d(TAG, dumFile.getCanonicalPath()+" is not existed");
					}
				}catch(Exception e){}
			}
		});
	}

	/**
	 * Saves a record to the dump file instead of posting it; reportDelayedLog sends it later.
	 */
	public static void reportLogDump(INDEX index, String debugMessage){
		getInstance().saveLogDump(index.getLogLevel(), index.getLogIndex(), debugMessage);    
	}

	/**
	 * Unlike reportInternalIndex, it runs no initialize or canReport check, so before initialize
	 * succeeds the record holds only the fields set here. The map is built under lock and the
	 * write is queued; writeFile queues its own task again, so the append happens two pool hops
	 * later.
	 */
	private void saveLogDump(String logLevel, String index, String debugMessage) { 
		String userId = Long.toString(HSPCore.getInstance().getMemberNo());
		synchronized (lock) {
		customKeyDataMap = new HashMap<String, String>(defaultKeyDataMap);
		customKeyDataMap.put(PARAM_USERID, userId);
		customKeyDataMap.put(PARAM_NETWORKTYPE, NetworkUtil.getNetworkType());
		customKeyDataMap.put(PARAM_BODY, index); 
		customKeyDataMap.put(PARAM_STABILITY_CODE, index);
		customKeyDataMap.put(PARAM_UUID, getUdid());
		customKeyDataMap.put(PARAM_TRANSACTIONID, String.valueOf(HSPMashupService.getCurTransactionId()));
		customKeyDataMap.put(PARAM_LOGLEVEL, logLevel);
		customKeyDataMap.put(PARAM_DETAIL_MESSAGE, debugMessage);
		customKeyDataMap.put(PARAM_ERRORCODE, convertIncludeHexString(0));
		customKeyDataMap.put(PARAM_ERRORHEXCODE,convertToHexString(0));
		customKeyDataMap.put(PARAM_CLIENTLOGTIME, getCurrentTime());

		// Save the all debug data to file.
		customKeyDataMap.put(PARAM_ISDELAYEDREPORT,"Y");
		final Map<String, String> dumpData = customKeyDataMap;

		HSPThreadPoolManager.execute(new Runnable() {

			@Override
			public void run() {
				// Uses sInstance and the map of this report, captured before the task was queued.
				sInstance.writeFile(makeJsonString(dumpData));
			}
		});
		}
	}

	/**
	 * Uses the default locale and time zone; the single H leaves hours before ten unpadded, and
	 * zzz appends the zone abbreviation.
	 */
	private String getCurrentTime(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd H:mm:ss.SSS zzz");
		long curTime= System.currentTimeMillis();
		String now = sdf.format(new Date(curTime));
		return now;
	}

	/**
	 * Appends one line per call; JSONObject.toString escapes newlines inside values, so each
	 * record stays on the one line that reportDelayedLog expects.
	 */
	private void writeFile(final String report){
		HSPThreadPoolManager.execute(new Runnable(){

			@Override
			public void run() {
				// Once the file exceeds mMaxDumpFileSize bytes, new records are dropped rather
				// than rotated; a missing file has length 0 and is created by openFileOutput.
				File dumFile = new File(ResourceUtil.getContext().getFilesDir(), mLogFileName);  

				// Check to max file size
				Log.d(TAG, "file path:"+dumFile.getAbsolutePath()+", file size : "+dumFile.length());	
				// Log Dump file maximum size is 500KB
				if(dumFile.length()> mMaxDumpFileSize)  
					return;

				String message = report+"\n";
				Log.d(TAG, "save log:"+message);

				synchronized (lock) {
					try{ 
						// MODE_APPEND keeps earlier records in place.
						FileOutputStream saveFile = ResourceUtil.getContext().openFileOutput(mLogFileName, Context.MODE_APPEND); 
						saveFile.write(message.getBytes()); 
						saveFile.close(); 
					} 
					catch(Exception e){ 
						Log.d(TAG, e.toString(), e);
					} 
				}
			}

		});
	}

	/**
	 * Dotted keys walk nested maps, e.g. "hspClient.stability.url" reads
	 * map["hspClient"]["stability"]["url"]. A missing middle level returns null. A null launching
	 * map returns null, and the canReport callers then
	 * throw on that null.
	 */
	private String getLncInfoString(String key) {
		
		Map<String, Object> launchingInfoMap = LncInfoManager.getLaunchingInfoMap();

		if (launchingInfoMap != null) {
			if (key.contains(".")) {
				String keyArray[] = key.split("\\.");
				// Walks every segment except the last as a nested map; a missing level makes the
				// rest of the walk null.
				for (int i = 0; i < keyArray.length - 1; i++) {
					launchingInfoMap = getLncInfoMap(keyArray[i], launchingInfoMap);
				}
				if (launchingInfoMap == null)
					return null;
				return (String) launchingInfoMap.get(keyArray[keyArray.length - 1]);
			} else {
				// Keys without a dot are read from the top-level map.
				return (String) launchingInfoMap.get(key);
			}
		}

		return null;
	}

	/**
	 * Returns null when the map is null or lacks the key; the unchecked cast assumes nested levels
	 * are maps.
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> getLncInfoMap(String key, Map<String, Object> launchingInfoMap) {

		Map<String, Object> resultMap = null;

		if (launchingInfoMap != null) {
			resultMap = (Map<String, Object>) launchingInfoMap.get(key);
		}

		return resultMap;
	}
}
