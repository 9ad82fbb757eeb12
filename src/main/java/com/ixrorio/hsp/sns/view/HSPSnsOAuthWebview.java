/*
 * Shows an OAuth login page in a web view, copies the credential from the redirect URL or the page
 * into this view's own HSPUiUri parameters, then closes. Construction reads idpCode and
 * redirectUrl, removes all cookies and exposes a JavaScript bridge named "sns". For facebook,
 * onPageStarted stores "accessToken" from a URL under the redirect prefix. For twitter it stores
 * "accessVerifier" from there, while onPageFinished reads the first code element of each page
 * through the bridge into "pinCode". Before closing, setPreviousViewShow sets "_history" on the
 * previous view.
 */
package com.ixrorio.hsp.sns.view;

import android.graphics.Bitmap;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.ixrorio.hsp.HSPDetailedProfile;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.view.HSPWebView;
import com.ixrorio.hsp.util.Log;

public class HSPSnsOAuthWebview extends HSPWebView {

    private static final String TAG = "HSPSnsOAuthWebview";

    private static final String JS_INTERFACE_NAME_SNS = "sns";

    private String mIdpCode = null;
    private String mRedirectUrl = null;

    public HSPSnsOAuthWebview(HSPUiUri uri) {
        super(uri);

        Log.v(TAG, "WebPageView: title=" + mWebView.getTitle());

        mIdpCode = uri.getParameter("idpCode");
        mRedirectUrl = uri.getParameter("redirectUrl");

        // An empty prefix makes startsWith true for every URL, so the first page to start loading
        // is treated as the redirect.
        if(mRedirectUrl == null) {
            mRedirectUrl = "";
        }

        // 현재 쿠키값 모두 제거
        CookieSyncManager.createInstance(ResourceUtil.getContext());
        // Removing every cookie keeps the login page from reusing an earlier web session.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();

        // Page scripts reach the bridge as window.sns; onPageFinished calls its getPinCode.
        mWebView.addJavascriptInterface(new GetPincodeJavaScriptInterface(), JS_INTERFACE_NAME_SNS);
    }

    @Override
    public void onPageStarted (WebView view, String url, Bitmap favicon)
    {
        super.onPageStarted(view, url, favicon);

        Log.d(TAG, "onPageStarted : " + url);

        // Facebook: the token runs from "access_token=" to the next '&' or the end of the URL,
        // e.g. "#access_token=abc&expires_in=3600" gives "abc".
        if(mIdpCode.equals(HSPDetailedProfile.HSPIDPCode.HSP_IDP_FACEBOOK.getName()) && url.startsWith(mRedirectUrl)) {
            setPreviousViewShow();

            int indexOfToken = url.indexOf("access_token=");
            // A redirect without a token also closes the view, leaving accessToken unset.
            if (indexOfToken >= 0) {
                String sub = url.substring(indexOfToken + "access_token=".length());
                // The token ends at the next parameter separator, or at the end if none follows.
                int indexOfEnd = sub.indexOf('&');
                String accessToken = indexOfEnd >= 0 ? sub.substring(0, indexOfEnd) : sub;
                getUiUri().setParameter("accessToken", accessToken);

                closeView();
            } else {
                closeView();
            }
        } else if(mIdpCode.equals(HSPDetailedProfile.HSPIDPCode.HSP_IDP_TWITTER.getName()) && url.startsWith(mRedirectUrl)) {
            // Everything after "oauth_verifier=" to the end of the URL is taken, so
            // "...?oauth_token=t&oauth_verifier=v" gives "v". A redirect without a verifier leaves
            // the view open.
            if(url.indexOf("oauth_verifier=") >= 0) {
                String oauth_verifier = url.substring(url.indexOf("oauth_verifier=") + "oauth_verifier=".length());

                getUiUri().setParameter("accessVerifier", oauth_verifier);

                setPreviousViewShow();
                closeView();
            }
        }
    }

    @Override
    protected void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        Log.d(TAG, "onPageFinished : " + url);

        // Runs after each twitter page load; on a page with no code element the script fails on
        // innerHTML before it reaches the bridge.
        if(mIdpCode.equals(HSPDetailedProfile.HSPIDPCode.HSP_IDP_TWITTER.getName())) {
            view.loadUrl("javascript:window." + JS_INTERFACE_NAME_SNS + ".getPinCode(document.getElementsByTagName('code')[0].innerHTML);");
        }
    }

    private void setPreviousViewShow() {
        if(getPreviousView() != null) {
            getPreviousView().setParameter("_history", "true");
        }
    }

    /**
     * Closes after the base back handling, with no credential parameter set.
     */
    protected void onBackButtonPressed() {
        super.onBackButtonPressed();

        closeView();
    }

    /**
     * Its methods are called from page JavaScript on a WebView thread rather than the UI thread.
     * An empty pin is only logged and the view stays open, though setPreviousViewShow has already
     * run.
     */
    public class GetPincodeJavaScriptInterface {
        @JavascriptInterface
        public void getPinCode(String pinCode) {
            setPreviousViewShow();
            if (pinCode.length() > 0) {
                Log.i(TAG, "PIN :: received");
                getUiUri().setParameter("pinCode", pinCode);
                closeView();
            } else {
                Log.i(TAG, "AccessToken :: get Pin Failed....");
            }
        }
    }
}
