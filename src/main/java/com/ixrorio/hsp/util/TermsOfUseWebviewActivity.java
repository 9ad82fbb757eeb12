/*
 * Shows a terms-of-use page in a WebView and reports the user's consent to a callback registered
 * beforehand with setCallback. The intent carries the url and an optional back-button flag. When a
 * page titled "Login Result" finishes loading, the client runs a javascript: URL that passes the
 * HTML of the page's result element to the Java bridge. getOAuthResult parses that text, records
 * consent and push-ad choices, and finishes the activity. onDestroy then hands the static result
 * fields to the callback.
 */
package com.ixrorio.hsp.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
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
import android.widget.Toast;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPMessage;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.view.TermsOfUseView;

import org.json.JSONException;
import org.json.JSONObject;

public class TermsOfUseWebviewActivity extends Activity {
    private static final String JSON_KEY_ERROR_TYPE_PARAM = "errorType";
    private static final String RESULT_PAGE_TITLE = "Login Result";
    private static final String JS_INTERFACE_NAME = "GetJavaScriptInterface";
    private static final String JS_METHOD_NAME = "getOAuthResult";
    private static final String JS_PARAM = "document.getElementById('result').innerHTML";

    // -- Intent key param of TermsOfUseWebviewActivity to show
    public static final String INTENT_KEY_URL = "url";
    public static final String INTENT_KEY_USING_BACK_BUTTON = "usingBackButton";

    private static final String TAG = TermsOfUseWebviewActivity.class.getSimpleName();

    private WebView mWebView;
    private TextView mTitleView;
    private Button mBackButton;
    private RelativeLayout mCloseButton;

    /**
     * Static so setCallback works before any activity instance exists.
     */
    private static HSPUtil.HSPTermsOfUseWebviewCB mCallback;
    /**
     * Static result state read by enableCallback. mResultJson changes only when getOAuthResult
     * parses a page's JSON.
     */
    private static JSONObject mResultJson;
    private static boolean mAgreeResult;
    private boolean mUsingBackButton;

    /**
     * Callback 함수 세팅
     * @param cb
     */
    public static void setCallback(HSPUtil.HSPTermsOfUseWebviewCB cb) {
        mCallback = cb;
    }

    /**
     * Callback 함수 호출
     */
    private static void enableCallback() {
        if (mCallback != null) {
            mCallback.onCheckResult(mAgreeResult, mResultJson);
            mCallback = null;
        }
    }

    /**
     * JavaScript interface 함수 호출 URL 생성 함수
     *
     * @param object_name javascript의 객체 이름
     * @param method java script 함수 이름
     * @param paramValue
     * @return javascript 호출 URL
     */
    private static String getJavaScriptURL(String object_name, String method, String paramValue) {
        String retValue;

        // With the constants used here, the result is
        // javascript:window.GetJavaScriptInterface.getOAuthResult(document.getElementById('result').innerHTML);
        // and the page evaluates it, passing the element's HTML as the string argument.
        retValue = "javascript:window." + object_name;
        retValue += "." + method;
        retValue += ( "(" + paramValue + ")" );
        retValue += ";";

        return retValue;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.v(TAG, "onCreate()");
        super.onCreate(savedInstanceState);

        // Reset for each new activity, so a run that never reaches a successful result reports
        // false.
        mAgreeResult = false;

        // Set contentView to hsp_webview_terms_of_use.xml
        final View contentView = ResourceUtil.getLayout(this, "hsp_webview_terms_of_use");
        setContentView(contentView);

        Intent intent = new Intent(getIntent());

        String url = intent.getStringExtra(INTENT_KEY_URL);
        // The back button is allowed unless the intent explicitly passes false.
        mUsingBackButton = intent.getBooleanExtra(INTENT_KEY_USING_BACK_BUTTON, true);

        Log.v(TAG, "url: " + url);
        Log.v(TAG, "usingBackButton: " + mUsingBackButton);

        // Set the top_bar color with HSPConfiguration
        String topbarColor = HSPConfiguration.getInstance(ResourceUtil.getContext()).getTopbarColor();
        if (topbarColor != null) {
            Log.v(TAG, "titleLayout.setBackgroundColor( " + topbarColor + " )");
            // Color.parseColor needs the leading '#', so a value such as FF3300 becomes #FF3300.
            if (!topbarColor.startsWith("#"))
                topbarColor = "#" + topbarColor;

            View titleLayout = contentView.findViewWithTag("title_layout");
            // Color.parseColor throws IllegalArgumentException on an unrecognized string. The
            // failure is logged and the title bar keeps its layout background.
            try {
                titleLayout.setBackgroundColor(Color.parseColor(topbarColor));
            } catch (Exception e) {
                e.printStackTrace();
                Log.w(TAG, "Exception from Color.parseColor( " + topbarColor + " ) : " + e.getMessage());
            }
        }

        // Get references
        mTitleView = (TextView)contentView.findViewWithTag("title_view");

        mBackButton = (Button)contentView.findViewWithTag("back_button");
        // The header back button goes through onBackPressed, so it steps back in web history
        // first, whereas the close button always finishes.
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mCloseButton = (RelativeLayout)contentView.findViewWithTag("close_button");
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mWebView = (WebView)contentView.findViewWithTag("webview");
        Log.d(TAG, mWebView.getContext().getClass().getSimpleName());

        // The clients and JavaScript are configured before the first load, so the initial page is
        // already handled by BrowserWebViewClient.
        setUpWebView(mWebView);
        mWebView.loadUrl(url);

        // Set the remote debugging - only 19 or later
        boolean bUseDebugger;
        String debugLevel = HSPConfiguration.getInstance(ResourceUtil.getActivity()).getDebugLevel();
        // Only HIGH or MIDDLE, in any case, enables remote debugging; LOW, NONE, null or anything
        // else leaves it off. The literal is the receiver of equalsIgnoreCase, so a null level is
        // handled.
        if ("HIGH".equalsIgnoreCase(debugLevel) || "MIDDLE".equalsIgnoreCase(debugLevel)) {
            bUseDebugger = true;
        } else if ("LOW".equalsIgnoreCase(debugLevel)) {
            bUseDebugger = false;
        } else if ("NONE".equalsIgnoreCase(debugLevel)) {
            bUseDebugger = false;
        } else {
            bUseDebugger = false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Log.d(TAG, "enable debugMode: " + bUseDebugger);
            if (bUseDebugger) {
                // This setting is process-wide and needs API 19 or later. It is only switched on
                // here, never off.
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        // Exposes the bridge to page scripts as window.GetJavaScriptInterface, the name the
        // injected javascript: URL calls.
        mWebView.addJavascriptInterface(new JavaScriptInterface(), JS_INTERFACE_NAME);
    }

    /**
     * A class defining Javascript interface
     */
    public class JavaScriptInterface {
        public JavaScriptInterface() {
        }

        @JavascriptInterface
        public void getOAuthResult(String json) {
            Log.d(TAG, "getOAuthToken : " + json);
            try {
                mResultJson = new JSONObject(json);
                if (!mResultJson.has(JSON_KEY_ERROR_TYPE_PARAM))
                    mResultJson.put(JSON_KEY_ERROR_TYPE_PARAM, "SUCCESS");

                if ( mResultJson.getString(JSON_KEY_ERROR_TYPE_PARAM).equalsIgnoreCase("SUCCESS") ) {
                    mAgreeResult = true;

                    try {
                        boolean adPushAgree;
                        boolean adNightPushAgree;
                        // If either flag cannot be read as a boolean, both are read again as
                        // strings, and only "true" in any case counts as agreement. A missing key
                        // throws, which skips both saves and the toast but keeps the agreement.
                        try {
                            adPushAgree = mResultJson.getBoolean("adPushAgree");
                            adNightPushAgree = mResultJson.getBoolean("adNightPushAgree");
                        } catch (JSONException e) {
                            adPushAgree = mResultJson.getString("adPushAgree").equalsIgnoreCase("true");
                            adNightPushAgree = mResultJson.getString("adNightPushAgree").equalsIgnoreCase("true");
                        }

                        PreferenceUtil.savePreferenceWithPackg(HSPMessage.AD_PUSH_KEY, adPushAgree);
                        PreferenceUtil.savePreferenceWithPackg(HSPMessage.AD_NIGHT_PUSH_KEY, adNightPushAgree);

                        HSPUtil.showToastMessage(HSPCore.getInstance().getGameActivity(), TermsOfUseView.getLastAlertMsg(adPushAgree, adNightPushAgree), Toast.LENGTH_SHORT);
                    } catch (Exception e) {
                        Log.w(TAG, "Failed to get push settings : " + e.getMessage());
                    }
                }
            } catch (JSONException e) {
                Log.w(TAG, "Exception : " + e.getMessage());
            }

            // Finishes whatever the outcome, including malformed JSON, so onDestroy reports back
            // once a result page has run.
            finish();
        }
    }

    protected void setUpWebView(WebView webView) {
        Log.v(TAG, "setUpWebView()");
        WebSettings settings;

        webView.setWebViewClient(new BrowserWebViewClient());
        webView.setWebChromeClient(new BrowserWebChromeClient());

        settings = webView.getSettings();
        // The terms page and the injected javascript: URL both need JavaScript turned on.
        settings.setJavaScriptEnabled(true);
    }

    protected void updateBackButton() {
        Log.v(TAG, "updateBackButton()");
        // The button shows only when the intent allows it and the WebView has history. INVISIBLE
        // keeps its space in the layout.
        if (mUsingBackButton && mWebView.canGoBack()) {
            mBackButton.setVisibility(View.VISIBLE);
        } else {
            mBackButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        Log.v(TAG, "onBackPressed()");
        // Back steps through web history while any exists, and only then closes the activity.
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
        enableCallback();
        super.onDestroy();
    }

    /**
     * WebViewClient subclass that closes this activity on hsp://closeView
     */
    protected class BrowserWebViewClient extends WebViewClient {
        private final String TAG = BrowserWebViewClient.class.getSimpleName();

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d(TAG, "shouldOverrideUrlLoading(" + url + ")");
            UriData uri = UriData.createUriData(url);

            // Scheme and action are compared ignoring case. After finishing, the base class result
            // (false by default) is still returned, so the WebView goes on handling the URL.
            if ( uri.getScheme().equalsIgnoreCase("HSP") && uri.getAction().equalsIgnoreCase("closeView")) {
                Log.d(TAG, "hsp://closeView is called. try ot close this activity.");
                finish();
            }

            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.d(TAG, "onPageStarted(" + url + ")");
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.d(TAG, "onPageFinished(" + url + ")");
            // Back-button visibility is refreshed after each page, once the history may have
            // changed.
            updateBackButton();
            super.onPageFinished(view, url);
            // The page title marks the result page, and its result HTML is then pulled into
            // getOAuthResult.
            if (RESULT_PAGE_TITLE.equals(view.getTitle())) {
                String jsURL = getJavaScriptURL(JS_INTERFACE_NAME, JS_METHOD_NAME, JS_PARAM);
                if (!jsURL.isEmpty())
                    view.loadUrl(jsURL);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            Log.d(TAG, "onReceivedError(" + error + ")");
            super.onReceivedError(view, request, error);
        }
    }

    /**
     * WebChromeClient subclass handles UI-related calls.
     */
    protected class BrowserWebChromeClient extends WebChromeClient {
        private final String TAG = BrowserWebChromeClient.class.getSimpleName();

        @Override
        public void onReceivedTitle(WebView view, String title) {
            Log.d(TAG, "onReceivedTitle(" + title + ")");
            super.onReceivedTitle(view, title);

            // Each new page title replaces the header text.
            mTitleView.setText(title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            Log.d(TAG, "onProgressChanged(" + newProgress + ")");
        }
    }
}
