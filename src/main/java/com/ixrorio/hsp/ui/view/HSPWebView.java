/*
 * Hosts a web page inside the SDK's WebView container and picks the URL to load from the UI URI's
 * action. When the useHSPWebUiBase parameter is true, getWebUrl maps the action to a configured
 * server or web address and appends a query built from device, locale, member, game and login
 * state. Otherwise it appends that same query to the base container's URL. Japan-locale branches
 * use a smaller parameter set instead. Page callbacks drive a shared progress dialog, JavaScript
 * alerts and confirms become native dialogs, and while the message list is open, incoming messages
 * make the page refresh itself.
 */
package com.ixrorio.hsp.ui.view;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.ixrorio.hsp.HSPBip;
import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPMessage;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPServiceProperties;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.tlog.HSPInternalReport;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.WebViewBaseContainer;
import com.ixrorio.hsp.util.HSPLocaleUtil;
import com.ixrorio.hsp.util.HSPResultUtil;
import com.ixrorio.hsp.util.LocaleUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.StringUtil;
import com.ixrorio.hsp.util.TimeZoneUtil;

import java.util.HashMap;
import java.util.Map;

public class HSPWebView extends WebViewBaseContainer
{
	private final static String TAG = "HSPWebView"; 
	/**
	 * Set in onResume only for the message.list action and stays null for other actions, so
	 * onPause has nothing to remove for them.
	 */
	private HSPMessage.HSPReceiveMessageListener mReceiveMessageListener;
	/**
	 * Read once from the URI; only a case-insensitive "true" enables it, so a missing parameter
	 * selects the base container URL path.
	 */
	private final boolean mUseHSPWebUiBase;

	public HSPWebView(HSPUiUri uiUri)
	{
		super(uiUri);

		mUseHSPWebUiBase = ("true".equalsIgnoreCase(uiUri.getParameter("useHSPWebUiBase")));
			
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();

		// add MesageReceiveListener
		if ("message.list".equalsIgnoreCase(getUiUri().getAction())) {
			// A new listener is created on each resume and overwrites the field, so onPause can
			// only remove the most recently registered one.
			mReceiveMessageListener = new HSPMessage.HSPReceiveMessageListener() {
				
				@Override
				public void onMessageReceive(HSPMessage message) {
					Log.d(TAG, "Received Message and load: javascript:HspMessage.updateMessages();");
					// Asks the loaded page to refresh its own list by running its
					// HspMessage.updateMessages script rather than reloading the URL.
					mWebView.loadUrl("javascript:HspMessage.updateMessages();");

					
				}
			};
			HSPMessage.addMessageReceiveListener(mReceiveMessageListener);
		}

	}

	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		// remove MesageReceiveListener
		if (mReceiveMessageListener != null) {
			HSPMessage.removeMessageReceiveListener(mReceiveMessageListener);
		}
	}
	
	@Override
	protected String getWebUrl()
	{
		
		// Both branches send the same query from getHSPWebUiParamMap; only the address it is
		// attached to differs.
		if (mUseHSPWebUiBase) {
			return getHSPWebUrl();
		} else {
			return StringUtil.makeRequestURLString(super.getWebUrl(), getHSPWebUiParamMap());
		}
	}

	/**
	 * Returns the URL for the current action, or null when the action matches no branch or a
	 * helper returns null for a missing address.
	 */
	private String getHSPWebUrl() {
	
		String action = getUiUri().getAction();

		String url = null;
		
		if ("message.list".equalsIgnoreCase(action)) {
			
			if (HSPLocaleUtil.isJapan()) {  // JP 
				removeAllCookies();
			}
			
			// The action string is used directly as the path, so the page address is the web UI
			// base address followed by message.list, with no separator added here.
			url = getHSPWebUiUrl(action);
			
		}
		else if ("gameplus".equalsIgnoreCase(action)) {
			
			if (HSPLocaleUtil.isJapan()) {  // JP
				
				String address = HSPCore.getInstance().getServiceProperties().
				getServerAddress(HSPServiceProperties.HSPServerName.HSP_SERVERNAME_GAME_PLUS);
				
				// Japan locale gets the short parameter set from getHSPWebUiJPParamMap instead of
				// the full one.
				url = getHSPJPWebUrl(address);
			} else {
				url = StringUtil.makeRequestURLString(LncInfoManager.getGamePlusUrl(), getHSPWebUiParamMap());
			}
		}
		else if ("supports.cscenter".equalsIgnoreCase(action)) {
			
			String csCenterUrl = LncInfoManager.getCustomerCenterUrl();
			
			// This combined check must come before the plain Japan check; otherwise those games
			// would fall into the next branch and get the short parameter set.
			if (HSPLocaleUtil.isJapan() && HSPServiceDomain.isGreeGame())  { // JP
				url = StringUtil.makeRequestURLString(csCenterUrl, getHSPWebUiParamMap());
				
			} else if (HSPLocaleUtil.isJapan()) { // NON-GREE-GAME (JP)
				
				url = getHSPJPWebUrl(csCenterUrl);
				
			} else {
				url = StringUtil.makeRequestURLString(csCenterUrl, getHSPWebUiParamMap());
			}
		}
		else if ("supports.notice".equalsIgnoreCase(action)) {			
			String address = HSPCore.getInstance().getServiceProperties().
			getServerAddress(HSPServiceProperties.HSPServerName.HSP_SERVERNAME_NOTICE);
			
			// The notice path and its gameNo and osType query are written inline, and
			// makeRequestURLString then adds the full parameter set to that URL.
			url = StringUtil.makeRequestURLString(address + "/notice.nhn?gameNo=" + 
				HSPCore.getInstance().getGameNo() + "&osType=ANDROID", getHSPWebUiParamMap());
		}
		else if ("supports.faq".equalsIgnoreCase(action)) {
			// The remaining support and terms actions all share one pattern: look up a named web
			// address in the service properties and add the full parameter set.
			url = StringUtil.makeRequestURLString(HSPCore.getInstance().getServiceProperties().
				getWebURL(HSPServiceProperties.HSPWebName.HSP_WEBNAME_FAQ_URL), getHSPWebUiParamMap());
		}
		else if ("supports.terms.privacy".equalsIgnoreCase(action)) {
			url = StringUtil.makeRequestURLString(HSPCore.getInstance().getServiceProperties().
				getWebURL(HSPServiceProperties.HSPWebName.HSP_WEBNAME_PRIVACY_URL), getHSPWebUiParamMap());
		}
		else if ("supports.terms.personal.collection".equalsIgnoreCase(action)) {
			url = StringUtil.makeRequestURLString(HSPCore.getInstance().getServiceProperties().
				getWebURL(HSPServiceProperties.HSPWebName.HSP_WEBNAME_PERSONALINFO_COLLECTION), getHSPWebUiParamMap());
		}
		else if ("supports.terms.providing.personal.bi".equalsIgnoreCase(action)) {
			url = StringUtil.makeRequestURLString(HSPCore.getInstance().getServiceProperties().
				getWebURL(HSPServiceProperties.HSPWebName.HSP_WEBNAME_PROVIDING_PERSONAL_BI), getHSPWebUiParamMap());
		}
		else if ("supports.terms.kakao.personal.consignment".equalsIgnoreCase(action)) {
			url = StringUtil.makeRequestURLString(HSPCore.getInstance().getServiceProperties().
				getWebURL(HSPServiceProperties.HSPWebName.HSP_WEBNAME_KAKAO_PERSONALINFO_CONSIGNMENT), getHSPWebUiParamMap());
		}
		else if ("supports.terms.ixrorio.personal.providing".equalsIgnoreCase(action)) {
			url = StringUtil.makeRequestURLString(HSPCore.getInstance().getServiceProperties().
				getWebURL(HSPServiceProperties.HSPWebName.HSP_WEBNAME_IXRORIO_PERSONALINFO_PROVIDING), getHSPWebUiParamMap());
		}
		else if ("supports.terms.personal.providing".equalsIgnoreCase(action)) {
			url = StringUtil.makeRequestURLString(HSPCore.getInstance().getServiceProperties().
				getWebURL(HSPServiceProperties.HSPWebName.HSP_WEBNAME_PERSONALINFO_PROVIDING), getHSPWebUiParamMap());
		}
		else if ("supports.terms.use".equalsIgnoreCase(action)) {
			url = StringUtil.makeRequestURLString(HSPCore.getInstance().getServiceProperties().
				getWebURL(HSPServiceProperties.HSPWebName.HSP_WEBNAME_TERMS_URL), getHSPWebUiParamMap());
		}
		else if ("supports.terms.ixrorio".equalsIgnoreCase(action)) {
			url = StringUtil.makeRequestURLString(HSPCore.getInstance().getServiceProperties().
				getWebURL(HSPServiceProperties.HSPWebName.HSP_WEBNAME_SMART_TERMS_URL), getHSPWebUiParamMap());
		}
		else if ("supports.terms.punish".equalsIgnoreCase(action)) {
			url = StringUtil.makeRequestURLString(HSPCore.getInstance().getServiceProperties().
				getWebURL(HSPServiceProperties.HSPWebName.HSP_WEBNAME_PUNISH_INFO_URL), getHSPWebUiParamMap());
		}
		else if ("supports.toast.event".equalsIgnoreCase(action)) {
			url = StringUtil.makeRequestURLString(HSPCore.getInstance().getServiceProperties().
				getWebURL(HSPServiceProperties.HSPWebName.HSP_WEBNAME_TOAST_EVENT_URL), getHSPWebUiParamMap());
		}

		Log.d(TAG, "getHSPWebUrl(): action=" + action + ", url=" + url);
		
		// An unmatched action reaches here with url still null; the alert is shown, but null is
		// still returned to the caller.
		if (url == null) { // show error (Invalid Url)
			HSPResultUtil.showErrorAlertDialog(HSPResult.getResult("UILAUNCHER", 61441));
		}
		
		return url;
	}
	
	private String getHSPWebUiUrl(String path) {
		
		// Checked for null before concatenating, because Java would otherwise turn a missing base
		// into a string beginning with "null" followed by the path.
		String url = HSPCore.getInstance().getServiceProperties().getWebURL(HSPServiceProperties.HSPWebName.HSP_WEBNAME_WEBUIBASE);
		
		if (url == null) {
			return null;
		}
		return StringUtil.makeRequestURLString(url + path, getHSPWebUiParamMap());
	}

	private String getHSPJPWebUrl(String tempUrl) {

		// A null input, such as a missing server address, yields null, so getHSPWebUrl shows its
		// invalid URL alert.
		if (tempUrl == null) {
			return null;
		}
		return StringUtil.makeRequestURLString(tempUrl, getHSPWebUiJPParamMap());
	}


	/**
	 * Builds a fresh map on each call; a later put with the same key replaces an earlier one.
	 * Member, game, configuration and login entries are added only when HSPCore.getInstance()
	 * returns non-null. At most one domain branch contributes login entries, because the checks
	 * are tried in order.
	 */
	private static Map<String, String> getHSPWebUiParamMap()
	{

		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("_device", Build.MODEL);
		paramMap.put("_osVer", Build.VERSION.RELEASE);
		paramMap.put("_timezoneparam", TimeZoneUtil.getUTCTimeZoneString());
		paramMap.put("_osNo", Integer.toString(2));
		paramMap.put("_hspVer", HSPUtil.getHSPVersion());
		paramMap.put("_countrycode", LocaleUtil.getCountry());
		paramMap.put("_language", LocaleUtil.getLanguage());
		
		// China case, admin locale is different (zh.tw, zh.cn);
		String _lang = "_adminLocale";
		String _lang_val = LocaleUtil.getLanguage();
		boolean iChina =  "zh".equalsIgnoreCase(_lang_val);
		// For example, language "zh" with country "TW" sends "tw", while language "en" sends "en"
		// whatever the country is.
		String anAdminLocale = iChina ? LocaleUtil.getCountry().toLowerCase() : _lang_val;
		paramMap.put(_lang, anAdminLocale);
		
		HSPCore core = HSPCore.getInstance();
		
		if (core != null) {
			long memberNo = core.getMemberNo();
			paramMap.put("_memberNo", Long.toString(memberNo));

			int gameNo = core.getGameNo();
			paramMap.put("_gameNo", Integer.toString(gameNo));

			String gameVer = core.getGameVersion();
			paramMap.put("_gameVer", gameVer);

			
			HSPConfiguration config = HSPCore.getInstance().getConfiguration();
			// Market and locale are sent only when a configuration object exists.
			if (config != null) {
				//market
				String market = config.getMarketCode();
				paramMap.put("_market", market);

				String locale = config.getLocale();
				paramMap.put("_locale", locale);
				
			}
			
			String serviceDomain = HSPServiceDomain.getServiceDomain();
			if (serviceDomain != null) {
				paramMap.put("_serviceDomain", serviceDomain);
			}
			
			LoginService loginService = LoginService.getLoginService();
			if (loginService != null) {
				String serviceUserId = loginService.getUserId();
				paramMap.put("_serviceUserId", serviceUserId);
			}
			
			// Only the first matching domain check adds its login entries; a domain that matches
			// none adds none of them.
			if (HSPServiceDomain.isGlobalGameCN() && HSPServiceDomain.isIdpLogin("facebook")) {
				
				String ticket =  HSPCore.getInstance().getTicket();
				
				paramMap.put("_neoIdAccessToken", StringUtil.getUrlEncodedString(ticket));
				paramMap.put("_clientId", LncInfoManager.getIdpClientId());
				
				paramMap.put("LANG_TYPE", "zh_TW");
				paramMap.put("_authTicket", StringUtil.isEmpty(HSPSilosService.getExtraData()) ? "1234567890" : StringUtil.getUrlEncodedString(HSPCore.getInstance().getTicket()));
				
				
				String exMemberNo = LoginService.getLoginService().getUserId();
				paramMap.put("_exMemberNo", exMemberNo);
				
			} else if (HSPServiceDomain.isGreeGame()) {
				
				String ticket =  HSPCore.getInstance().getTicket();
				
				paramMap.put("_neoIdAccessToken", StringUtil.getUrlEncodedString(ticket));
				paramMap.put("_clientId", LncInfoManager.getIdpClientId());
				
				
				paramMap.put("LANG_TYPE", "ja");
				paramMap.put("_authTicket", StringUtil.isEmpty(HSPSilosService.getExtraData()) ? "1234567890" : StringUtil.getUrlEncodedString(HSPCore.getInstance().getTicket()));
				
				
				String exMemberNo = "";
				// Any exception while walking the login service and IDP data chain leaves an empty
				// string instead of failing the whole map.
				try {
					// use user_id from the IDP data when present
					exMemberNo = LoginService.getLoginService().getIdpData().getIdpDataMap().get("user_id");
					
				} catch (Exception e) {
					exMemberNo = "";
				}
				paramMap.put("_exMemberNo", exMemberNo);
				
			} else if (HSPServiceDomain.isGlobalGame()) {
				// Here the access token comes from the silos extra data, not from the core ticket
				// used in the branches above.
				paramMap.put("_neoIdAccessToken", StringUtil.getUrlEncodedString(HSPSilosService.getExtraData()));
				paramMap.put("_clientId", LncInfoManager.getIdpClientId());
			} else if (HSPServiceDomain.isKakaoGame()) {
				// The ticket is sent unencoded, and only when extra data is present; otherwise the
				// value is empty.
				paramMap.put("_authTicket", StringUtil.isEmpty(HSPSilosService.getExtraData()) ? "" : HSPCore.getInstance().getTicket());
				paramMap.put("_launchingzone", HSPConfiguration.getInstance(ResourceUtil.getContext()).getLaunchingZone());
			}
		}
		
		return paramMap;
		
	}

	/**
	 * Short parameter set used only for Japan-locale pages; its _locale entry carries the country
	 * code, not the configured locale.
	 */
	private static Map<String, String> getHSPWebUiJPParamMap() {
		HSPCore hspCore = HSPCore.getInstance();

		Map<String,String> map = new HashMap<String,String>();
		map.put("gid", hspCore.getGameID());
		map.put("hver", HSPUtil.getHSPVersion());
		map.put("gver", hspCore.getGameVersion());
		map.put("dname", Build.MODEL);  // device
		map.put("os", Build.VERSION.RELEASE);
		map.put("_locale",  LocaleUtil.getCountry());

		return map;
	}

	@Override
	protected void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		Log.d(TAG, "onPageStarted: " + url);

		// Paired with closeAllProgressDialog in onPageFinished and onReceivedError, so a load
		// closes the dialog whether it succeeds or fails.
		DialogManager.showProgressDialog();
	}
	
	// shows a local error page instead of the default WebView error
	@Override
	protected void onReceivedError(WebView view,  int errorCode, String description, String failingUrl) {
		
		Log.d(TAG, "onReceivedError["+errorCode+"]:[" + description + "]:"+failingUrl);
		
		// tlog.
		Map map = new HashMap();
		// The same error text goes to two channels: the internal index report and the stability
		// index below.
		map.put("DetailMessage", "onReceivedError["+errorCode+"]:[" + description + "]:" + ", url:" + failingUrl);
		HSPInternalReport.reportIndex(HSPInternalReport.INDEX.WEBVIEW_ERROR, map, null);

		HSPBip.reportStabilityIndex("ERROR", 
				"HSP_STAIND_WEBVIEW_ERROR", "onReceivedError["+errorCode+"]:[" + description + "]:", "url:" + failingUrl);


		try {
			// The resource is opened first so that a missing resource throws here; the file URL
			// load is then skipped and only a log entry remains.
			ResourceUtil.openRawResource("network_error.htm", null);
			view.loadUrl("file:///android_res/raw/"+"network_error.htm");
		} catch (Exception e) {
			Log.d(TAG, "default page not found:"+ "network_error.htm");
			e.printStackTrace();
		}
		// Runs whether or not the fallback page was loaded.
		DialogManager.closeAllProgressDialog();
		
	}
	
	@Override
	protected void onPageFinished(WebView view, String url)
	{
		Log.d(TAG, "onPageFinished: " + url);
		
		// The page title replaces the view title only when no user title has been set.
		if (!mUseUserTitle) {
			setTitle(view.getTitle());	
		}
		DialogManager.closeAllProgressDialog();
	}

	@Override
	protected boolean onJsAlert(WebView view, String url, String message, final JsResult result)
	{
		Log.d(TAG, "onJsAlert: " + url);

		// Returning true tells the WebView the alert is handled here; the page waits until the OK
		// button confirms the JsResult.
		DialogManager.showAlertDialogWithOkButton(message, new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int which) { 
				result.confirm();
			}	
		}, result);

		return true;
	}
	
	@Override
	protected boolean onJsConfirm(WebView view, String url, String message,final JsResult result)
	{
		Log.d(TAG, "onJsConfirm: " + url);

		// OK confirms and Cancel cancels, which makes the page's confirm() return true or false.
		DialogManager.showAlertDialogWithOkCancelButton(message, 
				new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dialog, int which) { 
						result.confirm();							
					}
				},
				new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dialog, int which) { 
						result.cancel();
					}	
				}
		, result);

		return true;
	}	
}
