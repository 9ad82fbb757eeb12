/*
 * Hosts a web page in a WebView and routes the WebView's navigation and browser callbacks to
 * protected hooks that subclasses override. The constructor reads options from the HSPUiUri,
 * configures the WebView and wraps it in a FrameLayout that becomes the container's view; the
 * first onResume after onCreate loads the "weburl" parameter, and onPause writes the current URL
 * back into it. Two static inner clients forward each WebView callback to the same-named hook
 * here. Link clicks go first to handleWebClient, then to shouldOverrideUrlLoading, where
 * handleCustomScheme sends non-web schemes to other apps. File choosers store their callback until
 * onActivityResult answers it.
 */
package com.ixrorio.hsp.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.util.AppUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.UriData;

import java.util.HashSet;
import java.util.Set;

/**
 * WebView based View Controller 
 * 
 * @see ContentViewContainer
 */
public abstract class WebViewBaseContainer extends ContentViewContainer {

	private static final String TAG = "WebViewBaseContainer";

	/** scheme delimeter */
	private final static String SCHEME_DELEMETER = "://";

	/** Google play store prefix */
	public final static String GOOGLE_PLAY_STORE_PREFIX = "market://details?id=";

	/** intent scheme protocol start */
	public static final String INTENT_PROTOCOL_START = "intent:";

	/** intent scheme protocol end */
	public static final String INTENT_PROTOCOL_END = ";end;";

	/** intent scheme protocol intent part */
	public static final String INTENT_PROTOCOL_INTENT = "#Intent;";

	/** market scheme*/
	private static final String MARKET_SCHEME = "market";

	/**
	 * Request codes that tell onActivityResult which pending callback to answer: the single-Uri
	 * chooser of older WebViews or the Uri-array chooser of onShowFileChooser.
	 */
	private static final int FILECHOOSER_REQ_CODE = 1;
	private static final int SHOW_FILECHOOSER_REQ_CODE = 2;

	/** flag for the first loading */
	private boolean misFirstLoad;

	/**
	 * Pending chooser callbacks, each set when a chooser starts and set back to null once
	 * onActivityResult has delivered a value, so each callback is answered at most once.
	 */
	private ValueCallback<Uri> mUploadMessage = null;
	private ValueCallback<Uri[]> mUploadMessage_list = null;

	/**
	 * Set when a URL starting with kakaolink is opened; the next URL starting with market is then
	 * swallowed once and the flag is cleared.
	 */
	private boolean mIsOpenKakaoLink = false;

	/** WebView object */
	protected final WebView mWebView;

	/** WebSettings object */
	protected final WebSettings mWebSettings;

	/** internal WebViewClient object */
	private final WebViewClientImpl mWebViewClient;

	/** Internal WebChromeClient object */
	private final WebChromeClientImpl mWebChromeClient;

	/** flag to control whether use HSPWebclient or not */
	protected final boolean mUseWebClient;

	/** flag to control whether use user's title or not */
	protected final boolean mUseUserTitle;

	/**
	 * Builds and configures the WebView at construction time, so ResourceUtil must already return
	 * the current activity and context here; loading waits until onResume.
	 */
	protected WebViewBaseContainer(HSPUiUri uiUri) {
		super(uiUri);

		this.misFirstLoad = true;

		// Only the exact value "false", in any case, turns off HSPWebClient handling; a missing or
		// any other value leaves it on.
		mUseWebClient = ("false".equalsIgnoreCase(uiUri.getParameter("_usewebclient"))?false:true);

		// A "_title" parameter fixes the title, and onReceivedTitle then leaves it alone; without
		// it, each page's own title is shown.
		mUseUserTitle = uiUri.containsParameter("_title");
		if (mUseUserTitle) {
			setTitle(uiUri.getParameter("_title"));
		}

		// initialize webView
		mWebView = new WebView(ResourceUtil.getActivity());

		Log.d(TAG, "activity: " + ResourceUtil.getActivity());
		mWebSettings = mWebView.getSettings();

		// JavaScript and DOM storage on, pages fitted to the screen width, images loaded,
		// passwords not saved and file access allowed.
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setBuiltInZoomControls(false);
		mWebSettings.setLoadWithOverviewMode(true);
		mWebSettings.setUseWideViewPort(true);
		mWebSettings.setLoadsImagesAutomatically(true);

		mWebSettings.setCacheMode(WebSettings.LOAD_NORMAL);
		mWebSettings.setSavePassword(false);
		mWebSettings.setDomStorageEnabled(true);
		mWebSettings.setAllowFileAccess(true);

		// View-based client and chrome client
		mWebViewClient = new WebViewClientImpl(this);
		mWebChromeClient = new WebChromeClientImpl(this);
		mWebView.setWebViewClient(mWebViewClient);
		mWebView.setWebChromeClient(mWebChromeClient);

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// disable hardware acceleration in Android 3.0+ devices unless the configuration enables it

			if(!HSPConfiguration.getInstance(ResourceUtil.getContext()).isWebviewHardwareAccelerate()) {
				// Software layers render the WebView without GPU acceleration when the
				// configuration does not request hardware acceleration.
				mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
		}

		mWebView.setVerticalScrollbarOverlay(true);

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Compatibility mode lets a secure page load some insecure subresources instead of
			// blocking all mixed content.
			mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		// Debug levels HIGH and MIDDLE, in any case, turn debugging on; LOW, NONE and any other
		// value leave it off.
		boolean debugMode = false;
		String debuglevel = HSPConfiguration.getInstance(ResourceUtil.getActivity()).getDebugLevel();
		if("HIGH".equalsIgnoreCase(debuglevel) || "MIDDLE".equalsIgnoreCase(debuglevel)) {
			debugMode = true;
		} else if("LOW".equalsIgnoreCase(debuglevel)) {
			debugMode = false;
		} else if("NONE".equalsIgnoreCase(debuglevel)) {
			debugMode = false;
		}

		// setWebContentsDebuggingEnabled is static and applies to every WebView in the process; it
		// is only ever switched on here, never off.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Log.d(TAG, "enable debugMode: " + debugMode);
			if(debugMode) {
				WebView.setWebContentsDebuggingEnabled(true);
			}
		}

		// The frame, not the WebView, becomes the container's view, so the configured background
		// color shows behind the page.
		FrameLayout frame = new FrameLayout(ResourceUtil.getContext());
		frame.setBackgroundColor(ResourceUtil.getColor("hsp.common.background"));
		frame.addView(mWebView);

		mWebView.requestFocus();

		setView(frame);
	}

	@Override
	protected void onCreate() {
		// Resetting the flag makes the next onResume load the URL again.
		misFirstLoad = true;
	}

	@Override
	protected void onResume() {
		// Only the first resume after creation loads the URL; later resumes keep whatever page the
		// user has reached. A URL that a custom scheme handler consumes leaves nothing to show, so
		// the view closes.
		if (misFirstLoad) {
			String url = getWebUrl();
			Log.d(TAG, "Web URL: " + url);
			if (url != null) {
				if (handleCustomScheme(url)) {
					closeView();
				} else {
					mWebView.loadUrl(url);
				}
			}
			misFirstLoad = false;
		}
	}

	@Override
	protected void onPause() {
		// Saving the current URL into the "weburl" parameter means getWebUrl returns the last
		// page, not the starting one, when the load is repeated.
		getUiUri().setParameter("weburl", mWebView.getUrl());
	}

	@Override
	protected void onBackButtonPressed() {
		Log.d(TAG, "onBackButtonPressed");
		// Stopping the current load before goBack keeps a page that is still loading from
		// finishing after the step back; with no history left, the container's own back handling
		// runs.
		if (mWebView.canGoBack()) {
			mWebView.stopLoading();
			mWebView.goBack();
		} else {
			super.onBackButtonPressed();
		}
	}

	@Override
	protected void onTopBarPressed() {
		// scroll to top
		mWebView.pageUp(true);

	}

	/**
	 * Gets Web url from the ui uri
	 */
	protected String getWebUrl() {
		// Subclasses can override this to pick the URL to load on first resume.
		return getUiUri().getParameter("weburl");
	}

	/**
	 * Returns true when the URL was sent outside the WebView, or dropped, and must not be loaded;
	 * false lets the caller load it.
	 */
	private boolean handleCustomScheme(String url) {
		// Package names in this set are only logged when they are missing, not sent to the store;
		// entries and lookups are lowercased so the match ignores case.
		Set<String> packageSet = new HashSet<String>();
		packageSet.add("com.nhn.hangameotp".toLowerCase());

		Log.d(TAG, "handleCustomScheme : " + url);

		// Mail, phone and map links go to the device's default viewer.
		if (url.startsWith("mailto:") 
				|| url.startsWith("tel:")
				|| url.startsWith("geo:0,0?q=")) {
			AppUtil.launchDefaultViewer(Uri.parse(url));
			return true;
		} 

		if (url.startsWith(INTENT_PROTOCOL_START)) {// intent
			final int customUrlStartIndex = INTENT_PROTOCOL_START.length();
			final int customUrlEndIndex = url.indexOf(INTENT_PROTOCOL_INTENT);
			if (customUrlEndIndex < 0) {
				return false;
			} else {

				String customUrl = url.substring(customUrlStartIndex, customUrlEndIndex);
				Log.d(TAG, "customUrl :: "+customUrl);

				// A custom part that contains "kakaolink" anywhere is opened through openKakaolink
				// instead of being parsed as an intent.
				if(customUrl.contains("kakaolink")) {
					openKakaolink(customUrl);
					return true;
				}

				try {
					// Clearing the component and selector stops the page from naming a specific
					// activity, and the BROWSABLE category limits resolution to activities that
					// accept links from a browser.
					Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setComponent(null);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
						intent.setSelector(null);
					}
					// NEW_TASK lets startActivity run on a context that is not an Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					String packageName = intent.getPackage();

					// An installed package is launched directly, a listed package is only logged,
					// and any other package opens its market details page. With no package in the
					// intent nothing is launched, but the URL still counts as handled.
					if (packageName != null) {
						if(ResourceUtil.getContext().getPackageManager().getLaunchIntentForPackage(packageName) != null){
							ResourceUtil.getContext().startActivity(intent);
						} else if(packageSet.contains(packageName.toLowerCase())) {
							Log.d(TAG, "The package " + packageName + " is not installed in this device. Check Ixrorio OTP for the authorization.");
						} else {
							Intent callIntent = new Intent(Intent.ACTION_VIEW);
							callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							callIntent.setData(Uri.parse(GOOGLE_PLAY_STORE_PREFIX + packageName));
							Log.d(TAG, packageName);
							ResourceUtil.getContext().startActivity(callIntent);
						}
					}
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					Log.w(TAG, "Exception from launch credit card application : " + e.getMessage());
					return true;
				}
			}
		} else if(url.startsWith("kakaolink")){
			// This branch sets the flag that makes the next market URL be ignored.
			mIsOpenKakaoLink = true;
			openKakaolink(url);
			return true;
		} else if (url.startsWith(MARKET_SCHEME)) {
			// A market URL after a kakaolink open is dropped once; otherwise any URL that starts
			// with "market" goes to the default viewer.
			if(mIsOpenKakaoLink){
				mIsOpenKakaoLink = false;
				return true;
			}
			AppUtil.launchDefaultViewer(Uri.parse(url));
			return true;
		}

		return false;
	}

	/**
	 * Opens the URL in whichever app handles it; if none does, it opens a fixed market details URL
	 * instead.
	 */
	private void openKakaolink(String url){
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ResourceUtil.getContext().startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.d(TAG, "ActivityNotFoundException :: " + e.getMessage());
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.kakao.talk"));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ResourceUtil.getContext().startActivity(intent);
		}
	}

	/**
	 * Removes all webView cookies.
	 */
	protected final void removeAllCookies() {
		// The CookieSyncManager instance is created and synced before the cookies are cleared,
		// since that manager must exist before it is used.
		CookieSyncManager.createInstance(ResourceUtil.getContext()).sync();
		CookieManager.getInstance().removeAllCookie();
	}

	/** @internal */
	private boolean handleWebClient(final WebView view, String  url) {
		// Returns true only when HSPWebClient has taken the URL: the web client must be enabled,
		// the URL must parse as UriData and its scheme and action must be supported. Processing is
		// asynchronous; when a javascript string comes back, it runs in the WebView on the UI
		// thread, and only then is handleWebClientHandlerResult called.
		Log.d(TAG, "handleWebClient: " + url);
		if (!mUseWebClient) {
			return false;
		}
		final UriData webUri = UriData.createUriData(url);
		if (webUri == null) {
			Log.e(TAG, "Illegal URL: " + url);
			return false;
		}

		// Only the scheme and action are joined for the support check, so the rest of the URL does
		// not affect it.
		if (!HSPWebClient.isSupportedURI(webUri.getScheme() + "://" + webUri.getAction())) {
			return false;
		}

		HSPWebClient.process(url, new HSPWebClient.HSPWebClientCB() {
			@Override
			public void onResult(final String javascript, final HSPResult result) {
				if (javascript != null) {
					UiThreadUtil.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Log.v(TAG, "call javascript: " + javascript);
							view.loadUrl(javascript); // execute javascript
							handleWebClientHandlerResult(webUri, result);
						}
					});
				}
			}
		});
		// Returning before the callback has run keeps the WebView from navigating to the URL while
		// HSPWebClient works on it.
		return true;
	}

	/**
	 * Handles a URL that the web client did not take.
	 * Custom schemes are dispatched, anything else is loaded in the given view.
	 * @param view The WebView that is initiating the callback. 
	 * @param url The url to be loaded.
	 * @return always true
	 */
	protected boolean shouldOverrideUrlLoading(WebView view, String url) {
		// A null view or URL is reported as handled, so nothing is loaded.
		if (view == null || url == null) {
			return true;
		}

		if (handleCustomScheme(url)) {
			return true;
		}

		// Loading the URL explicitly and returning true replaces the WebView's default navigation
		// for every URL that reaches this point.
		view.loadUrl(url);
		return true;
	}

	/////////////////////////////////////////////////////////////////////////////
	// Overridable methods of WebClient
	/////////////////////////////////////////////////////////////////////////////

	/**
	 * Handle the HsWebClient result. 
	 * @param uri HSPUri
	 * @param result HSPResult
	 */
	protected void handleWebClientHandlerResult(UriData uri, HSPResult result) {
		// override this
	}

	/////////////////////////////////////////////////////////////////////////////
	// Overridable methods of WebChromeClient
	/////////////////////////////////////////////////////////////////////////////

	protected final Bitmap getDefaultVideoPoster() {
		// These delegate to the WebChromeClient base behavior, since WebChromeClientImpl does not
		// override these three methods.
		return mWebChromeClient.getDefaultVideoPoster();
	}

	protected final View getVideoLoadingProgressView() {
		return mWebChromeClient.getVideoLoadingProgressView();
	}

	protected final void getVisitedHistory(ValueCallback<String[]> callback) {
		mWebChromeClient.getVisitedHistory(callback);
	}

	/**
	 * Stores the callback and opens a chooser for any content type; returning true tells the
	 * WebView the callback will be answered later in onActivityResult. A second call before that
	 * result replaces the stored callback.
	 */
	protected boolean onShowFileChooser(ValueCallback<Uri[]> filePathCallback) {
		Log.d(TAG, "openFileChooser");
		mUploadMessage_list = filePathCallback;
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("*/*");
		startActivityForResult(Intent.createChooser(i, "File Chooser"),
				SHOW_FILECHOOSER_REQ_CODE);

		return true;
	}

	/**
	 * Single-Uri variant used by older WebViews; it is answered under FILECHOOSER_REQ_CODE.
	 */
	protected void openFileChooser(ValueCallback<Uri> filePathCallback) {
		Log.d(TAG, "openFileChooser");
		mUploadMessage = filePathCallback;
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("*/*");
		startActivityForResult(Intent.createChooser(i, "File Chooser"),
				FILECHOOSER_REQ_CODE);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// A cancelled pick or a missing intent sends null to the waiting callback, which tells the
		// WebView that no file was chosen. The array variant wraps one URI built from the data
		// string, so at most one file is returned.
		Log.d(TAG, "onActivityResult: " + requestCode + " : " + resultCode);

		if(requestCode == FILECHOOSER_REQ_CODE && mUploadMessage != null){
			Uri result = null;
			if (data != null && resultCode == Activity.RESULT_OK){
				result = data.getData();
			}
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		}
		if(requestCode == SHOW_FILECHOOSER_REQ_CODE && mUploadMessage_list != null){
			Uri[] result = null;
			if (data != null && resultCode == Activity.RESULT_OK){
				result = new Uri[] {Uri.parse(data.getDataString())};
			}
			mUploadMessage_list.onReceiveValue(result);
			mUploadMessage_list = null;
		}
	}

	protected void onConsoleMessage(String message, int lineNumber, String sourceID){
		// override this
	}

	protected void onReceivedIcon(WebView view, Bitmap icon){

	}

	/**
	 * Page titles are shown only when the container was not given a fixed "_title".
	 */
	protected void onReceivedTitle(WebView view, String title){
		Log.d(TAG, "onReceivedTitle: " + title);
		if (!mUseUserTitle) {
			setTitle(title);
		}
	}

	protected void onProgressChanged(WebView view, int newProgress){
		// override this
	}

	protected void onRequestFocus(WebView view){
		//override this
	}

	/**
	 * The false returns below leave the WebView's default behavior in place, such as its own
	 * JavaScript dialogs and no new windows.
	 */
	protected boolean onJsTimeout(){
		return false;
	}

	protected void onHideCustomView(){

	}

	protected void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback){

	}

	protected boolean onCreateWindow(WebView view, boolean isDialog,
			boolean isUserGesture, Message resultMsg){
		return false;
	}

	protected void onCloseWindow(WebView window){

	}

	protected boolean onJsAlert(WebView view, String url, String message, JsResult result){
		return false;
	}

	protected boolean onJsConfirm(WebView view, String url, String message, JsResult result){
		return false;
	}

	protected boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result){
		return false;
	}

	protected boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result){
		return false;
	}

	protected void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater){

	}

	protected void onReachedMaxAppCacheSize(
			long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater){

	}

	protected void onGeolocationPermissionsShowPrompt(
			String origin, GeolocationPermissions.Callback callback){

	}

	protected void onGeolocationPermissionsHidePrompt(){

	}

	////////////////////////////////////////////////////////////////////////////
	// Overridable methods of WebViewClient
	////////////////////////////////////////////////////////////////////////////

	protected void onPageStarted(WebView view, String url, Bitmap favicon){
		// override this
	}

	protected void onPageFinished(WebView view, String url){
		// override this
	}

	protected void onLoadResource(WebView view, String url){

	}

	protected void onScaleChanged(WebView view, float oldScale, float newScale){
		// override this
	}

	protected void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl){

	}

	protected void onReceivedHttpAuthRequest(WebView view,
			HttpAuthHandler handler, String host, String realm){

	}

	protected void onFormResubmission(WebView view, Message dontResend,
			Message resend){

	}

	protected void doUpdateVisitedHistory(WebView view, String url,
			boolean isReload){
		// override this
	}

	protected void onUnhandledKeyEvent(WebView view, KeyEvent event){

	}

	protected boolean shouldOverrideKeyEvent(WebView view, KeyEvent event){
		return false;
	}

	protected void onReceivedTouchIconUrl(WebView view, String url,
			boolean precomposed){

	}

	////////////////////////////////////////////////////////////////////////////
	// Internal implementation of WebChromeClient
	////////////////////////////////////////////////////////////////////////////

	/**
	 * Internal implementation of WebChromeClient
	 * @internal
	 */
	private static class WebChromeClientImpl extends WebChromeClient {

		/**
		 * Each callback forwards to the same-named hook on the owning container, so subclasses
		 * change behavior by overriding hooks rather than replacing this client.
		 */
		private final WebViewBaseContainer mInstance;

		private WebChromeClientImpl(WebViewBaseContainer instance) {
			mInstance = instance;
		}

		@Override
		public void onCloseWindow(WebView window) {
			mInstance.onCloseWindow(window);
		}

		@Override
		public void onConsoleMessage(String message, int lineNumber, String sourceID){
			mInstance.onConsoleMessage(message, lineNumber, sourceID);
		}

		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog,
				boolean isUserGesture, Message resultMsg) {
			return mInstance.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
		}

		@Override
		public void onExceededDatabaseQuota(String url, String databaseIdentifier, 
				long currentQuota, long estimatedSize, 
				long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
			mInstance.onExceededDatabaseQuota(url, databaseIdentifier, 
					currentQuota, estimatedSize, totalUsedQuota, quotaUpdater);
		}

		@Override
		public void onGeolocationPermissionsHidePrompt() {
			mInstance.onGeolocationPermissionsHidePrompt();
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin,
				GeolocationPermissions.Callback callback) {
			mInstance.onGeolocationPermissionsShowPrompt(origin, callback);
		}

		@Override
		public void onHideCustomView() {
			mInstance.onHideCustomView();
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			return mInstance.onJsAlert(view, url, message, result);
		}

		@Override
		public boolean onJsBeforeUnload(WebView view, String url,
				String message, JsResult result) {
			return mInstance.onJsBeforeUnload(view, url, message, result);
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				JsResult result) {
			return mInstance.onJsConfirm(view, url, message, result);
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
				String defaultValue, JsPromptResult result) {
			return mInstance.onJsPrompt(view, url, message, defaultValue, result);
		}

		@Override
		public boolean onJsTimeout() {
			return mInstance.onJsTimeout();
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			mInstance.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReachedMaxAppCacheSize(long requiredStorage, long quota,
				WebStorage.QuotaUpdater quotaUpdater) {
			mInstance.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
		}

		@Override
		public void onReceivedIcon(WebView view, Bitmap icon){
			mInstance.onReceivedIcon(view, icon);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			mInstance.onReceivedTitle(view, title);
		}

		@Override
		public void onReceivedTouchIconUrl(WebView view, String url,
				boolean precomposed) {
			mInstance.onReceivedTouchIconUrl(view, url, precomposed);
		}

		@Override
		public void onRequestFocus(WebView view) {
			mInstance.onRequestFocus(view);
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			mInstance.onShowCustomView(view, callback);
		}

		// file chooser hooks of older WebView versions
		public void	openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType){
			// These overloads have no @Override and catch the file chooser calls of older
			// WebViews; all of them ignore the accept type and capture hints.
			mInstance.openFileChooser(uploadMsg);
		}

		public void	openFileChooser(ValueCallback<Uri> uploadMsg){
			mInstance.openFileChooser(uploadMsg);
		}

		public void	openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture){
			mInstance.openFileChooser(uploadMsg);
		}

		@Override
		public boolean	onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
										  FileChooserParams fileChooserParams) {
			// The chooser parameters are ignored; the container always offers any content type.
			return mInstance.onShowFileChooser(filePathCallback);
		}

	}

	////////////////////////////////////////////////////////////////////////////
	// Internal implementation of WebViewClient
	////////////////////////////////////////////////////////////////////////////

	/**
	 * Internal implementation of WebViewClient
	 * @internal
	 */
	private static class WebViewClientImpl extends WebViewClient {

		/**
		 * Owning container whose hooks receive each WebViewClient callback.
		 */
		private final WebViewBaseContainer mInstance;

		private WebViewClientImpl(WebViewBaseContainer instance) {
			mInstance = instance;
		}

		@Override
		public void doUpdateVisitedHistory(WebView view, String url,
				boolean isReload) {
			mInstance.doUpdateVisitedHistory(view, url, isReload);
		}

		@Override
		public void onFormResubmission(WebView view, Message dontResend,
				Message resend) {
			mInstance.onFormResubmission(view, dontResend, resend);
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			mInstance.onLoadResource(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			mInstance.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			mInstance.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			mInstance.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onReceivedHttpAuthRequest(WebView view,
				HttpAuthHandler handler, String host, String realm) {
			mInstance.onReceivedHttpAuthRequest(view, handler, host, realm);
		}

		@Override
		public void onScaleChanged(WebView view, float oldScale, float newScale) {
			mInstance.onScaleChanged(view, oldScale, newScale);
		}

		@Override
		public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
			mInstance.onUnhandledKeyEvent(view, event);
		}

		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			return mInstance.shouldOverrideKeyEvent(view, event);
		}

		@SuppressWarnings("deprecation")
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d(TAG, "url :: "+url);
			// check whether WebClient service
			if (mInstance.handleWebClient(view, url)) {
				return true;
			}
			// allocate user-defined function
			return mInstance.shouldOverrideUrlLoading(view, url);
		}
	}
}
