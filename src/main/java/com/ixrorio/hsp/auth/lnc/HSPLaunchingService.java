package com.ixrorio.hsp.auth.lnc;

import android.app.Activity;
import android.os.Build;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.core.HSPInitializer;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.core.HSPVersion;
import com.ixrorio.hsp.core.HandlerDelegator;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.DeviceInfoUtil;
import com.ixrorio.hsp.util.HttpUtil;
import com.ixrorio.hsp.util.LocaleUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.NetworkUtil;
import com.ixrorio.hsp.util.SimpleJsonParser;
import com.ixrorio.hsp.util.StringUtil;
import com.ixrorio.hsp.util.TimestampUtil;
import com.pridalio.android.optimaldomain.DomainOptimizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @brief The Class HSPLaunchingService. Launching Service
 */
public class HSPLaunchingService {

	private static final String TAG = "HSPLaunchingService";

	/** The launching info map. */
	private static Map<String, Object> mLaunchingInfoMap = null;

	/** The lnc request url. */
	private static String mLncRequestUrl;

	/** Time of the last successful launching info load. */
	private static long lncLastUpdated = 0;

	/** Whether the lnc initialization has already been done. */
	private static boolean lncInitialized = false;

	/**
	 * Instantiates a new hSP launching service.
	 */
	private HSPLaunchingService() {
		// prohibit to instantiate
	}

	/**
	 * Starts to load launching information and the result will be delivered
	 * through your handler.
	 * 
	 * @param handler
	 *            the handler
	 */
	public static void loadLaunchingInfo(final HSPResHandler handler) {
		// The load runs on the pool thread because the HTTP call blocks; the handler receives
		// success or result code 4098.
		HSPThreadPoolManager.execute(new Runnable() {

			@Override
			public void run() {
				boolean result = getLaunchingInfoMap(true);
				HSPResult hspResult = result ? HSPResult.getSuccessResult("LAUNCHINGSERVICE")
						: HSPResult.getResult("LAUNCHINGSERVICE", 4098);
				HandlerDelegator.delegateEventHolder(handler, null, hspResult);
			}
		});
	}

	/**
	 * Returns a Map object containing the launching information.
	 * 
	 * @return LaunchingInfoMap A Map object containing the launching
	 *         information. default is null.
	 */
	public synchronized static Map<String, Object> getLaunchingInfoMap() {
		return mLaunchingInfoMap;
	}

	/**
	 * Starting to load launching information and the result will be called
	 * synchronously. You must be careful when using this method because HTTP
	 * operation is performed in current thread.
	 * 
	 * @param loadManifest
	 *            forces a reload even if launching info is already loaded
	 * @return true, if successful
	 */
	public synchronized static boolean getLaunchingInfoMap(boolean loadManifest) {

		// Both overloads synchronize on the class, so a reader never sees a map while a reload is
		// replacing it.
		boolean updated = true;

		// Without a configured launching address nothing is requested and the call fails.
		if (StringUtil.isEmpty(HSPCore.getInstance().getConfiguration().getAddressLaunching())) {
			Log.e(TAG, "launchingServerUrls is empty");
			return false;
		}

		// The configured interval is in seconds; 30 becomes 30000 ms for comparison with the
		// clock.
		long lncRefreshTimeInterval = HSPCore.getInstance().getConfiguration().getLncRefreshTimeInterval() * 1000L;
		long currrentTimeMillis = System.currentTimeMillis();

		// The cached map is reused only when it exists, no reload is forced, a positive interval
		// is configured, and it is no older than that interval; an interval of zero or less always
		// reloads.
		if (mLaunchingInfoMap != null && !loadManifest && lncRefreshTimeInterval > 0
				&& (currrentTimeMillis - lncLastUpdated) <= lncRefreshTimeInterval) {
			updated = false;
		}

		if (updated) {
			// LinkedHashMap keeps the parameters in insertion order in the built query string.
			Map<String, String> requestParams = new LinkedHashMap<String, String>();

			requestParams.put("gameNo", String.valueOf(HSPCore.getInstance().getGameNo()));
			requestParams.put("gameClientVersion", HSPCore.getInstance().getGameVersion());
			requestParams.put("platformSdkVersion", HSPVersion.getHSPPlatformVersion());
			requestParams.put("osType", Integer.toString(2));
			requestParams.put("osVersion", Build.VERSION.RELEASE);
			requestParams.put("udid", DeviceInfoUtil.getUdid(ResourceUtil.getContext(), true));
			requestParams.put("deviceModel", Build.MODEL);
			requestParams.put("market", HSPCore.getInstance().getConfiguration().getMarketCode());
			requestParams.put("lcnt", TimestampUtil.loadLncNoticeTimestamp());
			requestParams.put("language", LocaleUtil.getLanguage());
			requestParams.put("locale", HSPCore.getInstance().getConfiguration().getLocale());
			requestParams.put("country", LocaleUtil.getCountry());
			requestParams.put("mobileCountry", NetworkUtil.getNetworkMobileCountry());

			Map<String, Object> responseObject = getLaunchingInfoMap(requestParams);
			// A failed load replaces any earlier map with null, so after a failure
			// getLaunchingInfoMap() returns null and callers see no stale data.
			mLaunchingInfoMap = responseObject;
			if (responseObject != null) {

				// The initializer runs once per process, on the first successful load only, not on
				// later refreshes.
				if (!lncInitialized) {
					HSPInitializer.lncInitialize();
					lncInitialized = true;
				}
				
				// The timestamp is taken before the request, so the refresh window counts from
				// when the load started.
				lncLastUpdated = currrentTimeMillis;
				long lcnt = LncInfoManager.getCurrentTime();
				// The notice timestamp is stored only when positive, so the next request sends it
				// back as "lcnt".
				if(lcnt > 0){
					TimestampUtil.saveLncNoticeTimestamp(lcnt);
				}
			}
		} else {
			Log.i(TAG, "Return alreay loaded launching info: " + mLaunchingInfoMap);
		}

		return mLaunchingInfoMap != null;
	}

	/**
	 * Returns the first successful response, or null if every domain fails or no domain is
	 * returned.
	 */
	private static Map<String, Object> getLaunchingInfoMap(Map<String, String> requestParams) {
		Map<String, Object> launchingInfoMap = null;

		try {
			List<NameValuePair> headers = new ArrayList<NameValuePair>();
			headers.add(new BasicNameValuePair("Accept-Encoding", "gzip, compress"));

			List<String> urls = DomainOptimizer.getInstance().getOptimizedDomain(
					"LNC",
					HSPCore.getInstance().getConfiguration().getLaunchingZone());

			// Try each optimized domain until one answers with HTTP 200
			for (String url : urls) {
				mLncRequestUrl = StringUtil.makeRequestURLString(
						url + "getLaunchingInfos.json", requestParams);
				// Each tried domain is written back as the launching address, so after the loop
				// the configuration holds the last domain attempted.
				HSPCore.getInstance().getConfiguration().setAddressLaunching(url);

				Log.i(TAG, "HTTP request url = " + mLncRequestUrl);

				HttpUtil.HttpResult result = HttpUtil.queryRESTUrlWithGET(mLncRequestUrl, headers,
						HttpUtil.ResponseType.STRING);
				// Only status 200 counts; any other status, or a null result, moves on to the next
				// domain.
				if ((result != null) && (result.getStatusCode() == 200)) {
					String responseContent = (String) result.getContent();
					Log.w(TAG, responseContent);
					Map<String, Object> parsedMap = SimpleJsonParser.json2Map(responseContent);
					// The parsed map is wrapped read-only, because it is handed out to all callers
					// of the shared field.
					launchingInfoMap = Collections.unmodifiableMap(parsedMap);
					Log.i(TAG, "Lnc: " + launchingInfoMap);
					// Measures the zone's domains in the background; later requests try the best first.
					DomainOptimizer.getInstance().startScheduler(HSPCore.getInstance().getConfiguration().getLaunchingZone());
					return launchingInfoMap;
				} else {
					Log.w(TAG, "LNC failed : " + url);
					if (result == null) {
						Log.w(TAG, "result == null");
					} else {
						Log.w(TAG, "StatusCode : " + result.getStatusCode());
						Object contentObj = result.getContent();
						if (contentObj != null) {
							String content = (String) contentObj;
							if (content != null) {
								Log.w(TAG, "Content : " + content);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			Log.w(TAG, "Fail to get launching server data", e);
		}

		return launchingInfoMap;
	}

	/**
	 * Gets the lnc request url.
	 * 
	 * @return the lnc request url
	 */
	static String getLncRequestUrl() {
		// Holds the URL of the most recent attempt, which may be a failed one.
		return mLncRequestUrl;
	}

	/**
	 * Use this method to show the launching notice dialog.
	 * 
	 * @param activity
	 *            the activity
	 */
	public static void showLaunchingNotice(Activity activity) {
		new LncNoticeManager().showLncNoticeDialog(activity);
	}

	/**
	 * Use this method to check lanuching state of service.
	 * 
	 * @param activity
	 *            the activity
	 * @return true, if successful
	 */
	public static boolean checkLanuchingState(Activity activity) {
		return new LncStateManager().checkLncState(activity);
	}

}
