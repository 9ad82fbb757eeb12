/*
 * Shows a web page that checks device possession and turns the JSON the page prints into an
 * HSPResult for a caller's callback. showDevicePossessionWebView checks preconditions, builds the
 * page URL from the URL-encoded auto-login token and the client id, launches the view through
 * HSPUiLauncher and registers a close-view listener. After each page load the view runs JavaScript
 * that passes the body text to JavaScriptInterface.getHTMLBody. When the page is on the configured
 * device possession host, scheme and port, getHTMLBody parses the header, stores a result in
 * AppBundle under RETURN_PARAM and closes the view; the back button stores a user-closed result
 * the same way. The listener then reads that entry and reports it on the UI thread, or reports a
 * terminated result when there is none.
 */
package com.ixrorio.hsp.ui.view;

import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPState;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.ui.AppBundle;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.ui.ViewEventManager;
import com.ixrorio.hsp.util.AndroidVersionUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.StringUtil;
import com.ixrorio.hspls.api.AuthDataManager;

import org.json.JSONObject;

/**
 * {@link DevicePossessionWebView} 웹에서 발생된 결과값을 제어하기 위한 웹뷰.
 * 
 */

public class DevicePossessionWebView extends HSPWebView {
    private static final String TAG = DevicePossessionWebView.class.getSimpleName();
    /**
     * Name under which JavaScriptInterface is registered on window; the script built in
     * onPageFinished must use the same name or the call finds no object.
     */
    private static final String JS_INTERFACE_NAME = "GetJavaScriptInterface";
    private static final String JS_METHOD_NAME = "getHTMLBody";
    /**
     * Script expression evaluated inside the page, giving the visible text of the first body
     * element, which becomes the argument of getHTMLBody.
     */
    private static final String JS_PARAM = "document.getElementsByTagName('body')[0].innerText";
    public static final String HTML_BODY = "htmlbody";
    /**
     * AppBundle key shared between the view, which stores the outcome before closing, and the
     * close listener in showDevicePossessionWebView, which reads it.
     */
    public static final String RETURN_PARAM = "returnParam";
    
    public DevicePossessionWebView(HSPUiUri uri) {
        super(uri);
        Log.d(TAG, "DevicePossessionWebView : " + uri);
        // Registered in the constructor so the bridge object exists before any page finishes
        // loading and onPageFinished calls it.
        mWebView.addJavascriptInterface(new JavaScriptInterface(), JS_INTERFACE_NAME);
    }
    
    // 자바스크립트 인터페이스 메소드를 호출하는 javascript: URL을 만든다
    public static String getJavaScriptURL(String interfaceName, String methodName, String param){
        // With this class's constants the result is
        // "javascript:window.GetJavaScriptInterface.getHTMLBody(document.getElementsByTagName('body')[0].innerText);";
        // param is inserted as raw script, not as a quoted string.
        String javaScriptURL = "javascript:window." + interfaceName + "." + methodName + "(" + param + ");";
        Log.d(TAG, "JavaScriptURL : " + javaScriptURL);
        return javaScriptURL;
    }
    
    @Override
    protected void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Log.d(TAG, "onPageFinished : " + url);
        // Runs after every finished page, including intermediate ones, so the check for the
        // expected page is made later in getHTMLBody rather than here.
        String javaScriptURL = getJavaScriptURL(JS_INTERFACE_NAME, JS_METHOD_NAME, JS_PARAM);
        if (!javaScriptURL.isEmpty()) {
            view.loadUrl(javaScriptURL);
        }
    }
    
    /**
     * Compares only scheme and host, both ignoring case, and port, so two URLs that differ only in
     * path or query match; returns false for a null url or when the configured URL has no host or
     * scheme.
     */
    private static boolean isDevicePossessionPage(String url) {
        if (url == null) {
            return false;
        }
        Uri expected = Uri.parse(LncInfoManager.getDevicePossessionUrl());
        Uri actual = Uri.parse(url);
        return expected.getHost() != null && expected.getHost().equalsIgnoreCase(actual.getHost())
                && expected.getScheme() != null && expected.getScheme().equalsIgnoreCase(actual.getScheme())
                && expected.getPort() == actual.getPort();
    }
    
    private void closeCurrentView(HSPResult result) {
        Log.d(TAG, "close DevicePossessionWebView : " + result);
        // The result must be stored before closeView, because the close listener reads
        // RETURN_PARAM when the view closes and reports a terminated result if it is absent.
        AppBundle.setBundle(RETURN_PARAM, result);
        closeView();
    }
    
    @Override
    protected void onBackButtonPressed() {
        // Back press ends the flow with this error result instead of leaving the listener to find
        // no stored entry.
        closeCurrentView(HSPResult.getResult("SNS", 16389,  "User closed DevicePossessionWebView."));
    }
    
    /**
     * Checks run in this order; each failure calls callback at once and returns without launching
     * anything, so callback must not be null on these paths even though the listener later checks
     * it for null.
     */
    public static void showDevicePossessionWebView(final HSPUtil.HSPRegisterPhoneNumberCB callback) {
        Log.i(TAG, "showDevicePossessionWebView");
        
        if (!AndroidVersionUtil.isHoneyCombAndAbove()) { // if API < 11
            callback.onReceive(HSPResult.getResult("SNS", 4106, "Under API 11(OS 2.X) cannot run the webview with javascript. So the 'DevicePossession' is not usable."));
            return;
        }
        
        if(com.ixrorio.hsp.HSPCore.getInstance().isGuestLogin()) {
            callback.onReceive(HSPResult.getResult("SNS", 4106, "It is not supported in guest login."));
            return;
        }
        
        if (HSPCore.getInstance().getState() != HSPState.HSP_STATE_ONLINE) {
            callback.onReceive(HSPResult.getResult("SNS", 4105,  "Not logged in HSP."));
            return;
        }
        
        // The token goes into the page URL, so a null or empty token stops the flow before launch.
        final String autoLoginToken = AuthDataManager.getAutoLoginTokenWithoutObject();
        if (StringUtil.isEmpty(autoLoginToken)) {
            callback.onReceive(HSPResult.getResult("SNS", 4099,  "The auto login token is not exist."));
            return;
        }
        
        // The encoded form is placed in the query and is also the text masked in the log below;
        // the client id is appended without encoding.
        final String urlEncodedLogintoken = StringUtil.getSafeUrlEncodedString(autoLoginToken);
        final String idpClientId = LncInfoManager.getIdpClientId();
        if (idpClientId.isEmpty()) {
            callback.onReceive(HSPResult.getResult("SNS", 4099,  "The LncInfoManager.getIdpClientId() is empty."));
            return;
        }
        
        final String devicePrssessionWebview = LncInfoManager.getDevicePossessionUrl() + "?access_token=" + urlEncodedLogintoken + "&client_id=" + idpClientId;
        // Replaces the encoded token with *** so the log line does not carry it.
        Log.d(TAG, "devicePossessionWebview : " + devicePrssessionWebview.replace(urlEncodedLogintoken, "***"));
        
        // The listener below compares by reference against this same instance, so the object
        // passed to launch must be the one captured here.
        final HSPUiUri devicePossessionUri = HSPUiFactory.getUiUri("device.possession.view");
        devicePossessionUri.setParameter("useHSPWebUiBase", "false");
        devicePossessionUri.setParameter("_gnbShow", "false");
        devicePossessionUri.setParameter("weburl", devicePrssessionWebview);
        devicePossessionUri.setParameter(HSPUiUri.HSPUiUriParameterKey.FORCE_CLOSEVIEW_EVENT, "true");
        
        HSPUiLauncher.getInstance().launch(devicePossessionUri);
        
        // Added after launch; it reacts to a null uri or this exact HSPUiUri and removes itself on
        // the first match, so later view closes do not call callback again.
        ViewEventManager.addCloseViewEventListener(new ViewEventManager.CloseViewEventListener() {
            public void onCloseView(final HSPUiUri uri) {
                if (uri == null || uri == devicePossessionUri) {
                    Log.d(TAG, "CloseViewEvent.onCloseView: " + uri);
                    Log.d(TAG, "HSP Status : " + HSPCore.getInstance().getState());
                    ViewEventManager.removeCloseViewEventListener(this);

                    // Set by closeCurrentView or getHTMLBody just before closing; null when the
                    // view closed any other way.
                    Object returnParam = AppBundle.getBundle(RETURN_PARAM);

                    if (returnParam != null) {
                        // Anything other than an HSPResult stored under RETURN_PARAM would throw
                        // ClassCastException here.
                        final HSPResult result = (HSPResult) returnParam;
                        if (result != null) {
                            // Removed so a later device possession flow does not read this stale
                            // result.
                            AppBundle.removeBundle(RETURN_PARAM);
                            UiThreadUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.d(TAG, "showDevicePossessionWebView.onCloseView().callback.onReceive() : " + result.isSuccess());
                                    if (callback == null) {
                                        Log.e(TAG, "showDevicePossessionWebView callback is null!");
                                    } else {
                                        callback.onReceive(result);
                                    }
                                }
                            });
                        } else {
                            UiThreadUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.d(TAG, "showDevicePossessionWebView.onCloseView().callback.onReceive() : false");
                                    Log.d(TAG, "HSP Status : " + HSPCore.getInstance().getState());
                                    if (callback == null) {
                                        Log.e(TAG, "showDevicePossessionWebView callback is null!");
                                    } else {
                                        HSPResult terminatedResult = HSPResult.getResult("SNS", 16393, "DevicePossessionWebview was terminated.");
                                        callback.onReceive(terminatedResult);
                                    }
                                }
                            });
                        }
                    } else {
                        // Nothing stored, for example the view closed before a matching page
                        // answered, so the caller gets a terminated result.
                        UiThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(TAG, "showDevicePossessionWebView.onCloseView().callback.onReceive() : false");
                                Log.d(TAG, "HSP Status : " + HSPCore.getInstance().getState());
                                if (callback == null) {
                                    Log.e(TAG, "showDevicePossessionWebView callback is null!");
                                } else {
                                    HSPResult terminatedResult = HSPResult.getResult("SNS", 16393, "DevicePossessionWebview was terminated.");
                                    callback.onReceive(terminatedResult);
                                }
                            }
                        });
                    }
                }
            }
        });
    }
    
    public class JavaScriptInterface {
        @JavascriptInterface
        public void getHTMLBody(final String htmlBody) {
            // A null or empty body is ignored and the view stays open.
            if (htmlBody != null && htmlBody.length() > 0 ) {
                Log.i(TAG, "htmlBody :: " + htmlBody);
                // Bridge methods are called off the UI thread; the work moves to the UI thread,
                // where mWebView.getUrl() is read.
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Body text from any page whose scheme, host or port differs from the
                        // configured URL is ignored, so only the device possession response can
                        // close the view.
                        if (!isDevicePossessionPage(mWebView.getUrl())) {
                            Log.d(TAG, "getHTMLBody ignored for page : " + mWebView.getUrl());
                            return;
                        }
                        try {
                            // 응답 본문의 header에서 결과 코드와 메시지를 읽는다
                            JSONObject returnJSON = new JSONObject(htmlBody);
                            JSONObject returnHeader = returnJSON.getJSONObject("header");
                            long resultCode = returnHeader.getLong("resultCode");
                            String resultMessage = returnHeader.getString("resultMessage");
                            // For a body {"header":{"resultCode":0,"resultMessage":"ok"}} a
                            // success result is stored; resultCode 5 would store an error with
                            // code 135168 and the page's message. Bad JSON or a missing field
                            // stores nothing and leaves the view open.
                            AppBundle.setBundle(RETURN_PARAM, (resultCode == 0) ? HSPResult.getSuccessResult("SNS") : HSPResult.getResult("SNS", 135168, resultMessage));
                            closeView();
                        } catch (Exception e) {
                        }
                    }
                });
            }
        }
    }
}
