/*
 * Shows a terms-of-use page once per install and reports the outcome through a single static
 * callback. If agreement is already stored, showGDPRWebView answers at once with success.
 * Otherwise it stores the callback, builds the terms URL with app, device and locale query values,
 * registers a close listener and launches the view. A closeManually action from the page saves
 * agreement and reports success. Closing the view any other way reports a failure result after a
 * short delay, which gives a manual close time to clear the callback first.
 */
package com.ixrorio.hsp.ui.view;

import android.content.Context;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.ViewEventManager;
import com.ixrorio.hsp.util.AppUtil;
import com.ixrorio.hsp.util.DeviceInfoUtil;
import com.ixrorio.hsp.util.LocaleUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.StringUtil;
import com.ixrorio.hsp.util.UriData;

public class ToastGDPRTermsWebView extends HSPWebView {
	
	private final static String TAG = ToastGDPRTermsWebView.class.getSimpleName();

	public static final String PREF_KEY_HAS_GDPR_PARAMETERS = "hsp.has_gdpr_parameters_enc";
	public static final String PREF_KEY_GDPR_TERMS_URL = "hsp.gdpr_terms_url_enc";
	public static final String PREF_KEY_GDPR_AFFECTED = "hsp.gdpr_affected_enc";
	
	/**
	 * The stored value "Y" marks agreement; any other stored value counts as not agreed.
	 */
	private static final String PREF_KEY_GDPR_AGREED = "hsp.gdpr_agreed_enc";
	private static final String PREF_KEY_GDPR_UDID = "hsp.gdpr_udid_enc";
	
	public static final String PREF_VAL_TRUE = "Y";
	public static final String PREF_VAL_FALSE = "N";


	/**
	 * GDPR WebView 오픈 콜백 
	 */
	private static HSPUtil.HSPGDPRWebViewCB CALLBACK;

	
	public ToastGDPRTermsWebView(HSPUiUri uiUri) {
		super(uiUri);

		Log.d(TAG, "new ToastGDPRTermsWebView uri : " + uiUri.getAction() + ", " + uiUri.getClassName());
	}
	
	
	@Override
	protected void handleWebClientHandlerResult(UriData data, HSPResult result) {
		
		Log.d(TAG, "handleWebClientHandlerResult");
		
		// Only the closeManually action ends the flow; other actions are just logged.
		if (data.getAction().equals("closeManually")) {
			Log.d(TAG, data.getAction() + ", " + data.getScheme());
			if (CALLBACK != null && result != null) {
				
				// Agreement is saved only when a callback is waiting and a result came with the
				// action; otherwise the view closes without storing it.
				agreedGDPR();
				
				CALLBACK.onReceive(HSPResult.getSuccessResult("WEBCLIENTSERVICE"));
			}
			else {
				Log.i(TAG, "CALLBACK == null || result == null");
			}
			// Cleared before the view closes, so the close listener's delayed check finds null and
			// does not also send a failure.
			CALLBACK = null;
			HSPUiLauncher.getInstance().closeCurrentView();
		} else {
			Log.d(TAG, data.getAction() + ", " + data.getScheme());
		}
	}

	/**
	 * GDPR WebView 띄우기
	 * @hide
	 * @param callback GDPR Result 콜백
	 */
	public static void showGDPRWebView(HSPUtil.HSPGDPRWebViewCB callback) {
		
		Log.d(TAG, "showGDPRWebView()");
		
		if (callback == null) {
			Log.w(TAG ,"callback is null.");
			return;
		}
		
		final Context context = ResourceUtil.getContext();

		// 기존에 GDPR 정보가 있다면 다시 표시하지 않는다. 
		if (isGDPRAgreed()) { 
			callback.onReceive(HSPResult.getSuccessResult("WEBCLIENTSERVICE"));
			return;
		}
		
		CALLBACK = callback;
		
		
		HSPUiUri uiUri = HSPUiFactory.getUiUri("gdpr.terms.of.use.view");
		uiUri.setParameter("_topbarShow", "true");
		uiUri.setParameter("_gnbShow", "false");
		uiUri.setParameter("_backbutton", "true");
		uiUri.setParameter("_topbarCloseShow", "false");
		
		StringBuilder strBuilder = new StringBuilder();
		// The base comes from launch info when it has GDPR parameters, otherwise from the saved
		// terms URL; the query is then appended starting with "?".
		if (LncInfoManager.hasGDPRParameters()) {
			strBuilder.append(LncInfoManager.getGDPRTermsUrl());
		} else {
			strBuilder.append(PreferenceUtil.getEncValPreference(PREF_KEY_GDPR_TERMS_URL));
		}
		strBuilder.append("?appId=").append(Integer.toString(HSPCore.getInstance().getGameNo()))
			.append("&appName=").append(StringUtil.getSafeUrlEncodedString(AppUtil.getDefaultAppName(context)))
			.append("&deviceKey=").append(StringUtil.getSafeUrlEncodedString(getGDPRUdid()))
			.append("&language=").append(StringUtil.getSafeUrlEncodedString(LocaleUtil.getLanguage()))
			.append("&deviceCountryCode=").append(StringUtil.getSafeUrlEncodedString(HSPUtil.getDeviceCountryCode()))
			.append("&usimCountryCode=").append(StringUtil.getSafeUrlEncodedString(HSPUtil.getUsimCountryCode()))
			.append("&osCode=").append("AOS");
		
		uiUri.setParameter("weburl", strBuilder.toString());
		
		
		// A new listener is added on every launch and is removed only after it sends a failure.
		ViewEventManager.addCloseViewEventListener(new ViewEventManager.CloseViewEventListener() {
			
			@Override
			public void onCloseView(HSPUiUri uiUri) {
				
				final ViewEventManager.CloseViewEventListener listener = this;
				new Thread(new Runnable() {

					@Override
					public void run() {
						
						try {
							// The half-second wait gives handleWebClientHandlerResult time to
							// clear CALLBACK after a manual close.
							Thread.sleep(500);
						} catch (Exception e) {
						}
						
						if (CALLBACK != null) {
							CALLBACK.onReceive(HSPResult.getResult("WEBCLIENTSERVICE", 16389));
							CALLBACK = null;
							
							ViewEventManager.removeCloseViewEventListener(listener);
						}
					}
					
				}).start();
			}
		});
		
		HSPUiLauncher launcher = HSPUiLauncher.getInstance();
		launcher.launch(uiUri);
	}

	
	/**
	 * GDPR 동의 여부를 확인한다.
	 * 
	 * @return
	 * 		true면 동의함, false면 동의하지 않음.
	 */
	private static boolean isGDPRAgreed() {
		String val = PreferenceUtil.getEncValPreference(PREF_KEY_GDPR_AGREED);
		boolean result = val.equalsIgnoreCase(PREF_VAL_TRUE);
		
		Log.d(TAG, "isGDPRAgreed(from Preference) : " + result);
		
		return result;
	}
	
	
	/**
	 * GDPR 동의 여부를 저장한다.
	 */
	private static void agreedGDPR() {
		Log.d(TAG, "agreedGDPR");
		PreferenceUtil.saveAndEncPreference(PREF_KEY_GDPR_AGREED, PREF_VAL_TRUE);
	}
	
	
	/**
	 * GDPR 팝업에 넘길 임시 UDID 반환
	 * 
	 * @return
	 * 		저장된 값이 있으면 해당값을 반환
	 * 		없으면 ToastGuestUUID를 저장 후 반환
	 */
	private static String getGDPRUdid() {
		
		// Reuses the stored id so every launch sends the same deviceKey; the first call generates
		// a guest UUID and saves it.
		String pValue = PreferenceUtil.getEncValPreference(PREF_KEY_GDPR_UDID);
		if (!StringUtil.isEmpty(pValue)) {
			Log.d(TAG, "getGDPRUdid : getValPreference : "+pValue);
			return pValue;
		}
		
		String temporarilyGDPRUdid = DeviceInfoUtil.getGuestUUID();
		PreferenceUtil.saveAndEncPreference(PREF_KEY_GDPR_UDID, temporarilyGDPRUdid);
		
		Log.d(TAG, "getGDPRUdid : save temporarilyGDPRUdid : "+temporarilyGDPRUdid);
		return temporarilyGDPRUdid;
	}

}
