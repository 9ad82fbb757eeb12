/*
 * Shows a web page in a WebView for user certification and reports the outcome once to a static
 * callback. show() resets the static result, stores the callback and starts this activity for
 * result on the UI thread. onCreate reads the url and back-button extras, colours the title bar
 * and loads the page. When a page titled "Login Result" finishes, an injected javascript: URL
 * passes the result element's innerHTML to getOAuthResult, which parses it, sets the static
 * success flag and finishes. onDestroy, or any launch failure, hands the flag and JSON to the
 * callback. Custom-scheme, intent: and market links are routed away from the page.
 */
package com.ixrorio.hsp.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class HSPUserCertificationWebviewActivity extends Activity {

	private static final String TAG = HSPUserCertificationWebviewActivity.class.getSimpleName();

	/**
	 * Static so that show() and the running activity share it; enableCallback invokes it at most
	 * once and then clears it.
	 */
	private static HSPUtil.HSPUserCertificationWebviewCB mCallback;

	public static final String INTENT_KEY_URL = "url";
	public static final String INTENT_KEY_USING_BACK_BUTTON = "usingBackButton";

	private static final String JS_INTERFACE_NAME = "GetJavaScriptInterface";
	private static final String JS_METHOD_NAME = "getOAuthResult";
	private static final String JS_PARAM = "document.getElementById('result').innerHTML";
	private static final String RESULT_PAGE_TITLE = "Login Result";
	private static final String JSON_KEY_ERROR_TYPE_PARAM = "errorType";
	private static final int REQUEST_CODE = 9800;

	/**
	 * Set by the JavaScript bridge and read by enableCallback; show() resets both values before
	 * each launch, but onCreate resets only the flag.
	 */
	private static boolean mCertifyResult;
	private static JSONObject mResultJson;

	private Button mBackButton;
	private RelativeLayout mCloseButton;
	private TextView mTitleView;
	private WebView mWebView;
	private boolean mUsingBackButton = false;

	/**
	 * Param values are cast to String, and the back-button value counts as true only for "true" in
	 * any case, e.g. "TRUE" gives true and "yes" gives false.
	 */
	public static void show(final Activity activity, Map<String, Object> param, HSPUtil.HSPUserCertificationWebviewCB callback) {
		Log.v(TAG, "show()");

		// Reset before the callback is stored, so a failed launch reports false and null rather
		// than an earlier run's result.
		mCertifyResult = false;
		mResultJson = null;

		setCallback(callback);

		if (activity == null) {
			Log.w(TAG, "GameActivity is null");
			enableCallback();
			return;
		}
		Log.d(TAG, "GameActivity - " + activity);

		final Intent intent = new Intent(activity, HSPUserCertificationWebviewActivity.class);

		if (param != null) {
			if (param.containsKey(HSPUserCertificationWebviewActivity.INTENT_KEY_URL)) {
				String url = (String) param.get(HSPUserCertificationWebviewActivity.INTENT_KEY_URL);
				// An empty or missing url adds no extra, so onCreate reads null for it.
				if (TextUtils.isEmpty(url) == false) {
					intent.putExtra(HSPUserCertificationWebviewActivity.INTENT_KEY_URL, url);
				}
			}
			if (param.containsKey(HSPUserCertificationWebviewActivity.INTENT_KEY_USING_BACK_BUTTON)) {
				String usingBackButton = (String) param.get(HSPUserCertificationWebviewActivity.INTENT_KEY_USING_BACK_BUTTON);
				if (TextUtils.isEmpty(usingBackButton) == false) {
					intent.putExtra(HSPUserCertificationWebviewActivity.INTENT_KEY_USING_BACK_BUTTON, usingBackButton.equalsIgnoreCase(Boolean.TRUE.toString()));
				}
			}
		}

		Log.i(TAG, "Call startActivityForResult for HSPUserCertificationWebview");

		// A failure while posting or while starting the activity is reported at once, because
		// onDestroy will never run to report it.
		try {
			UiThreadUtil.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						activity.startActivityForResult(intent, REQUEST_CODE);
					} catch (Exception e) {
						Log.w(TAG, "Exception : " + e.getMessage());

						enableCallback();
					}
				}
			});
		} catch (Exception e) {
			Log.w(TAG, "Exception : " + e.getMessage());
			enableCallback();
		}
	}

	private static void setCallback(HSPUtil.HSPUserCertificationWebviewCB callback) {

		mCallback = callback;
	}

	/**
	 * Reports the current static flag and JSON; clearing the field makes later calls do nothing
	 * until show() stores a new callback.
	 */
	private static void enableCallback() {
		if (mCallback != null) {
			mCallback.onCheckResult(mCertifyResult, mResultJson);
			mCallback = null;
		}
	}

	/**
	 * With the class constants this yields
	 * "javascript:window.GetJavaScriptInterface.getOAuthResult(document.getElementById('result').innerHTML);",
	 * which runs in the page and hands that element's markup to the bridge.
	 */
	private static String getJavaScriptURL(String interfaceName, String methodName, String param) {
		return "javascript:window." + interfaceName + "." + methodName + "(" + param + ");";
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		Log.v(TAG, "onCreate()");

        super.onCreate(savedInstanceState);
		
		// A recreated activity starts as not certified; mResultJson keeps whatever it held.
		mCertifyResult = false;

        View rootView = ResourceUtil.getLayout(this, "hsp_webview_user_certification");
        setContentView(rootView);

		Intent intent = new Intent(getIntent());

		String url = intent.getStringExtra(INTENT_KEY_URL);
		if (intent.hasExtra(INTENT_KEY_USING_BACK_BUTTON)) {
			mUsingBackButton = intent.getBooleanExtra(INTENT_KEY_USING_BACK_BUTTON, false);
		}

		Log.v(TAG, "url: " + url);
		Log.v(TAG, "usingBackButton: " + mUsingBackButton);

		HSPConfiguration config = HSPConfiguration.getInstance(ResourceUtil.getContext());
		String titleColor = config.getTopbarColor();

		if(titleColor != null) {
			Log.v(TAG, "titleLayout.setBackgroundColor( " + titleColor + " )");

			// Accepts the colour with or without '#', e.g. "FF0000" becomes "#FF0000"; a value
			// Color.parseColor rejects is logged and the default background stays.
			if(titleColor.startsWith("#") == false) {
				titleColor = "#" + titleColor;
			}

			View titleLayout = rootView.findViewWithTag("title_layout");
			try {
				titleLayout.setBackgroundColor(Color.parseColor(titleColor));
			} catch (Exception e) {
				e.printStackTrace();
				Log.w(TAG, "Exception from Color.parseColor( " + titleColor + " ) : " + e.getMessage());
			}
		}

		mTitleView = (TextView) rootView.findViewWithTag("title_view");

		mBackButton = (Button) rootView.findViewWithTag("back_button");
		// Routed through onBackPressed so the button steps back in WebView history before it would
		// leave the activity.
		mBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		mCloseButton = (RelativeLayout) rootView.findViewWithTag("close_button");
		mCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing leads to onDestroy, which reports whatever result has been set so far.
				finish();
			}
		});

		mWebView = (WebView) rootView.findViewWithTag("webview");
		Log.d(TAG, mWebView.getContext().getClass().getSimpleName());
		setUpWebView(mWebView);
        mWebView.loadUrl(url);

		// Only HIGH or MIDDLE turn debugging on; LOW, NONE and any other value leave it off.
		String debugLevel = HSPConfiguration.getInstance(ResourceUtil.getActivity()).getDebugLevel();
		boolean debugMode = false;
		
		if ("HIGH".equalsIgnoreCase(debugLevel) ||
				"MIDDLE".equalsIgnoreCase(debugLevel)) {
			debugMode = true;
		} else if ("LOW".equalsIgnoreCase(debugLevel)) {
			debugMode = false;
		} else if ("NONE".equalsIgnoreCase(debugLevel)) {
			debugMode = false;
		}
		
		// setWebContentsDebuggingEnabled needs API 19 and applies to every WebView in the process;
		// it is only ever switched on here.
		if (Build.VERSION.SDK_INT >= 19) {
			Log.d(TAG, "enable debugMode: " + debugMode);
			if (debugMode) {
				WebView.setWebContentsDebuggingEnabled(true);
			} 
		}

		// Registered under the same name the injected javascript: URL calls, so the result page
		// can reach getOAuthResult.
		mWebView.addJavascriptInterface(new JavaScriptInterface(),
				JS_INTERFACE_NAME);
	}

	protected void setUpWebView(WebView webView) {
		Log.v(TAG, "setUpWebView()");
		webView.setWebViewClient(new BrowserWebViewClient());
		webView.setWebChromeClient(new BrowserWebChromeClient());

		WebSettings webSettings = webView.getSettings();
		// JavaScript is needed both by the page and by the injected javascript: URL.
		webSettings.setJavaScriptEnabled(true);
	}

	protected void updateBackButton() {
		Log.v(TAG, "updateBackButton()");
		// Shown only when the extra asked for it and there is history; INVISIBLE keeps the
		// button's space in the layout.
		if (mUsingBackButton && mWebView.canGoBack()) {
			mBackButton.setVisibility(View.VISIBLE);
		} else {
			mBackButton.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onBackPressed() {
		Log.v(TAG, "onBackPressed()");
		// Steps back through WebView history; only on the first page does the default back action
		// finish the activity and trigger the callback.
		if (mWebView.canGoBack()) {
			mWebView.stopLoading();
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onDestroy() {
		Log.v(TAG, "onDestroy()");

		// The back, close, bridge and closeView paths all finish the activity and reach this
		// point; if no result was set, the callback gets false.
		enableCallback();

		super.onDestroy();
	}
	
	
	protected class BrowserWebChromeClient extends WebChromeClient {
		private final String TAG = BrowserWebChromeClient.class.getSimpleName();

		@Override
		public void onReceivedTitle(WebView view, String title) {
			Log.d(TAG, "onReceivedTitle(" + title + ")");

			super.onReceivedTitle(view, title);

			// The page's title replaces the top-bar text.
			mTitleView.setText(title);
		}
		
		@Override 
		public void onProgressChanged(WebView view, int newProgress) {
			Log.d(TAG, "onProgressChanged(" + newProgress + ")");
		}
	}

	protected class BrowserWebViewClient extends WebViewClient {
		private final String TAG = BrowserWebViewClient.class.getSimpleName();

		@Override
		public void onPageFinished(WebView view, String url) {
			Log.d(TAG, "onPageFinished(" + url + ")");

			// Refreshed after each page so the button follows the current history.
			updateBackButton();
			super.onPageFinished(view, url);

			String title = view.getTitle();
			// The result page is recognised only by its exact title.
			if (RESULT_PAGE_TITLE.equals(title)) {
				String javaScriptURL = getJavaScriptURL(JS_INTERFACE_NAME,
						JS_METHOD_NAME, JS_PARAM);
				if (!javaScriptURL.isEmpty())
					view.loadUrl(javaScriptURL);
			}
		}

		public void onReceivedError(WebView view, WebResourceRequest request,
				WebResourceError error) {
			Log.d(TAG, "onReceivedError(" + error + ")");

			super.onReceivedError(view, request, error);
		}

		/**
		 * Returns true if the URL loading is handled here.
		 */
		public boolean shouldOverrideUrlLoading(final WebView view, String url) {
			// Packages listed here are not redirected to a store page when they are not installed.
			final Set<String> packageNameSet = new HashSet<String>();
			packageNameSet.add("com.nhn.hangameotp".toLowerCase());

			Log.d(TAG, "shouldOverrideUrlLoading : " + url);
			

			if (HSPUserCertificationWebviewActivity.handleCustomScheme(view, url)) {
				UriData data = UriData.createUriData(url);
				if (data.getScheme().equalsIgnoreCase("HSP") 
						&& data.getAction().equalsIgnoreCase("closeView")) {
					Log.d(TAG, "hsp://closeView is called. try ot close this activity.");
					HSPUserCertificationWebviewActivity.this.finish();
				}
				return true;
			}

			else if (url.startsWith("intent:")) {
				int startPos = "intent:".length();
				int endPos = url.indexOf("#Intent;", startPos);
				if (endPos < 0) {
					return false;
				}

				String customUrl = url.substring(startPos, endPos);
				Log.d(TAG, "customUrl :: " + customUrl);
				try {
					Intent intent = Intent.parseUri(url,
							Intent.URI_INTENT_SCHEME);
					// The BROWSABLE category, with component and selector cleared, makes the
					// intent resolve like a browser link rather than aim at a named component.
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setComponent(null);
					intent.setSelector(null);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					String packageName = intent.getPackage();
					if (packageName != null) {
						PackageManager packageManager = ResourceUtil
								.getContext().getPackageManager();
						Intent launchIntent = packageManager
								.getLaunchIntentForPackage(packageName);
						if (launchIntent != null) {
							ResourceUtil.getContext().startActivity(intent);
						} else {
							if (packageNameSet.contains(packageName
									.toLowerCase())) {
								Log.d(TAG,
										"The package "
												+ packageName
												+ " is not installed in this device. Check Ixrorio OTP for the authorization.");
							} else {
								Intent marketIntent = new Intent(
										Intent.ACTION_VIEW);
								marketIntent
										.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								marketIntent.setData(Uri
										.parse("market://details?id="
												+ packageName));
								Log.d(TAG, packageName);
								ResourceUtil.getContext().startActivity(
										marketIntent);
							}
						}
					}
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					Log.w(TAG,
							"Exception from launch credit card application : "
									+ e.getMessage());
					// Parse or launch failures are logged and the URL still counts as handled, so
					// the WebView does not try to load it.
					return true;
				}
			} else if (url.startsWith("market")) {
				// Any URL starting with "market" goes to the system default viewer.
				AppUtil.launchDefaultViewer(Uri.parse(url));
				return true;
			}
			// All other URLs load inside the WebView.
			return false;
		}
	}

	public class JavaScriptInterface {
		@JavascriptInterface
		public void getOAuthResult(String result) {
			Log.d(TAG, "getOAuthToken : " + result);
			try {
				
				// JSON without errorType counts as success: {"token":"a"} gains errorType SUCCESS
				// and sets the flag, while {"errorType":"FAIL"} leaves it false. Text that is not
				// JSON leaves mResultJson unchanged and the flag false.
				mResultJson = new JSONObject(result);
				if (!mResultJson.has(JSON_KEY_ERROR_TYPE_PARAM)) {
					mResultJson.put(JSON_KEY_ERROR_TYPE_PARAM, "SUCCESS");
				}

				String certifyResult = mResultJson.getString(JSON_KEY_ERROR_TYPE_PARAM);
				if (certifyResult.equalsIgnoreCase("SUCCESS")) {
					mCertifyResult = true;
				}
			} catch (JSONException e) {
				Log.w(TAG, "Exception : " + e.getMessage());
			}

			// The activity finishes whether or not parsing succeeded, so onDestroy always reports
			// afterwards.
			HSPUserCertificationWebviewActivity.this.finish();
		}
	}

	private static boolean handleCustomScheme(final WebView view, String url) {
		Log.d(TAG, "handleCustomScheme: " + url);

		UriData data = UriData.createUriData(url);
		if (data == null) {
			Log.e(TAG, "Illegal URL: " + url);
			return false;
		}

		String uri = data.getScheme() + "://" + data.getAction();
		if (HSPWebClient.isSupportedURI(uri)) {

			HSPWebClient.process(url, new HSPWebClient.HSPWebClientCB() {
				@Override
				public void onResult(final String javascript, HSPResult hspResult) {
					if (javascript != null) {
						UiThreadUtil.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Log.v(TAG, "call javascript: " + javascript);
								view.loadUrl(javascript);
							}
						});
					}
				}
			});

			return true;
		}

		return false;
	}
	
}
