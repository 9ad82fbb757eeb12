/*
 * Hosts a WebView that runs the login, join or terms-agreement web flow and turns the flow's final
 * redirect into an activity result. onCreate reads the action type. checkThirdParty then fetches a
 * third-party flag once and caches it, and only after that do makeInfos build the start URL and
 * failure code and initView load the page. AuthWebViewClient intercepts navigation: the redirect
 * URI hands a one-time code to getUserTokenInfos, the agreement redirect returns the provision
 * token, and two fixed prefixes trigger phone-number or SMS-code filling. While the activity is
 * resumed, a receiver reads incoming SMS and pushes a matching auth number into the page, but only
 * while the page shares the start URL's host and scheme.
 */
package com.pridalio.android.paycologin.auth;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pridalio.android.paycologin.LangType;
import com.pridalio.android.paycologin.PaycoLoginError;
import com.pridalio.android.paycologin.R;
import com.pridalio.android.paycologin.api.MemberApi;
import com.pridalio.android.paycologin.api.base.ApiCallback;
import com.pridalio.android.paycologin.api.base.ApiResult;
import com.pridalio.android.paycologin.env.ServerUrl;
import com.pridalio.android.paycologin.env.UrlMakeHelper;
import com.pridalio.android.paycologin.log.Logger;
import com.pridalio.android.paycologin.model.provider.ThirdPartyInfo;
import com.pridalio.android.paycologin.model.user.ProvisionTokenInfo;
import com.pridalio.android.paycologin.preference.ServiceProviderPreference;
import com.pridalio.android.paycologin.util.AppInfoUtils;
import com.pridalio.android.paycologin.util.AuthLocaleUtils;
import com.pridalio.android.paycologin.util.NetworkStateUtils;
import com.pridalio.android.paycologin.util.PaycoLoginLoggerUtils;
import com.pridalio.android.paycologin.util.PaycoLoginUtils;
import com.pridalio.android.paycologin.util.StringUtils;
import com.pridalio.android.paycologin.widget.JsAlert;
import com.pridalio.android.paycologin.widget.PaycoLoginAlertDialogBuilder;
import com.pridalio.android.paycologin.widget.TitleMenuView;

import org.json.JSONObject;

/**
 * 가맹점 로그인 인증용 Activity
 * - (회원가입, 로그인, 약관동의)를 위한 WebView를 사용할 수 있도록 지원한다.
 * - (회원가입, 로그인) 작업이 완료되면 Redirect URL 로 전달된 code 값으로
 *  accessToken 정보를 얻게 된다.
 */
public class PaycoLoginAuthWebViewActivity extends AuthBaseActivity {
    private static final String TAG = "PaycoLoginAuthWebViewActivity";

    /**
     * Kept so onDestroy can dismiss a JavaScript alert or confirm dialog that is still showing.
     */
    private JsAlert mJsAlert;
    private WebView webView = null;
    /**
     * Start URL built by makeInfos. isAuthServerPage compares the current page's host and scheme
     * against it, so while it stays empty no JavaScript filling happens.
     */
    private String url = "";
    /**
     * Read from the intent extra "authActionType". makeInfos uses it to pick the URL and failure
     * code, and it is passed on to getUserTokenInfos.
     */
    private AuthActionType authActionType = null;
    /**
     * Set only for SERVICE_AGREEMENT. The agreement redirect stores serviceExtra in it and returns
     * it in the result intent.
     */
    private ProvisionTokenInfo provisionTokenInfo = null;
    /**
     * Never changed here; -1 is the value of Activity.RESULT_OK and is passed as the success code
     * to getUserTokenInfos.
     */
    private int successResponseCode = -1;
    /**
     * Stays 0 (Activity.RESULT_CANCELED) until makeInfos sets the LOGIN or JOIN failure code;
     * SERVICE_AGREEMENT leaves it at 0.
     */
    private int failResponseCode = 0;

    private TitleMenuView titleMenuView;
    private LangType langType = LangType.KOREAN;

    /**
     * Set true when the page requests the SMS auth number, and set back to false after every
     * broadcast the receiver handles.
     */
    private boolean readyFillSmsInfo = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the layout is built so that titles and dialogs use the configured language.
        langType = PaycoLoginConfig.getLangType();

        setContentView(R.layout.com_pridalio_android_paycologin_auth_webview);
        titleMenuView = (TitleMenuView) findViewById(R.id.com_pridalio_android_paycologin_title_menu_view);
        // Requires titleMenuView, so it must follow the findViewById above.
        attachEvents();
        authActionType = (AuthActionType) getIntent().getSerializableExtra("authActionType");

        // The page is not loaded here; checkThirdParty calls makeInfos and initView either at once
        // or after the API reply.
        checkThirdParty();
    }

    private void checkThirdParty() {
        final ServiceProviderPreference pref = ServiceProviderPreference.get();
        // A null flag means it has not been fetched yet. The API is called in that case only, and
        // later launches reuse the stored value.
        if (pref.isThirdParty() == null) {
            checkThirdPartyInternal(new ApiCallback() {
                @Override
                public void onSuccess(ApiResult result) {
                    try {
                        ThirdPartyInfo thirdPartyInfo = new ThirdPartyInfo(result.getJsonObject());

                        // Only the exact strings "Y" and "N" are accepted. Any other value, or a
                        // parse exception, ends the activity through doPostActions with
                        // failResponseCode, which is still 0 at this point because makeInfos has
                        // not run.
                        if ("Y".equals(thirdPartyInfo.getThirdPartyYn())) {
                            pref.setThirdParty(true);
                            makeInfos(authActionType);
                            initView();
                        } else if ("N".equals(thirdPartyInfo.getThirdPartyYn())) {
                            pref.setThirdParty(false);
                            makeInfos(authActionType);
                            initView();
                        } else {
                            PaycoLoginLoggerUtils.printError(TAG, result.getJsonObject(), "MemberApi.getThirdPartyYn() API call not success:");
                            doPostActions(failResponseCode);
                        }
                    } catch (Exception e) {
                        PaycoLoginLoggerUtils.printError(TAG, result.getJsonObject(), "MemberApi.getThirdPartyYn() API call not success:");
                        doPostActions(failResponseCode);
                    }
                }

                @Override
                public void onFailure(JSONObject response, PaycoLoginError error) {
                    PaycoLoginLoggerUtils.printError(TAG, response, "MemberApi.getThirdPartyYn() API call not success:");
                    // A request failure shows the error dialog instead, and confirming that dialog
                    // calls doPostActions with 0.
                    showWebViewError(0);
                }
            });
        } else {
            makeInfos(authActionType);
            initView();
        }
    }

    private void checkThirdPartyInternal(ApiCallback callback) {
        MemberApi.getThirdPartyYn(this, PaycoLoginConfig.getServiceProviderCode(), PaycoLoginConfig.getClientId(), callback);
    }

    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void initView() {
        webView = (WebView) findViewById(R.id.com_pridalio_android_paycologin_auth_webview);
        webView.setWebViewClient(new AuthWebViewClient());

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // setSavePassword is applied only up to API 18, so the call is guarded by SDK version.
        if(Build.VERSION.SDK_INT <= 18) {
            webView.getSettings().setSavePassword(false);
        }
        // Marks the user agent with an SDK tag and the fixed SDK version string.
        String userAgentString = AppInfoUtils.getUserAgentString(webView, "PAYCOLOGINSDK", "1.4.1");
        webView.getSettings().setUserAgentString(userAgentString);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Logger.d(TAG, "Show javascript alert: " + message);
                mJsAlert = JsAlert.showCheckAlert(view, message, langType, result);
                // Returning true tells the WebView the dialog is handled here; JsAlert receives
                // the JsResult to confirm or cancel later.
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                Logger.d(TAG, "Show javascript confirm alert: " + message);
                mJsAlert = JsAlert.showConfirmAlert(view, message, langType, result);
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Shows the page title in the custom title bar before the default handling runs.
                displayTitle(title);
                super.onReceivedTitle(view, title);
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView history. After clearWebViewHistory empties it, back leaves
        // the activity.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private void attachEvents() {
        titleMenuView.setTitleClickListener(new TitleMenuView.TitleClickListener() {
            @Override
            public void onTitleClicked(TitleMenuView.TitleEventType titleEventType) {
                // LEFT behaves like the back key. RIGHT finishes at once without setting a result.
                if (TitleMenuView.TitleEventType.LEFT.equals(titleEventType)) {
                    onBackPressed();
                } else if (TitleMenuView.TitleEventType.RIGHT.equals(titleEventType)) {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while resumed, and accepts broadcasts only from senders holding
        // BROADCAST_SMS. onPause unregisters it, so each register is matched by one unregister.
        registerReceiver(phoneSmsNotiReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"), "android.permission.BROADCAST_SMS", null);
    }

    @Override
    protected void onPause() {
        unregisterReceiver(phoneSmsNotiReceiver);
        super.onPause();
    }

    /**
     * JavaScript Alert Dialog 를 관리하기 위해 참조하고 있는
     * 상태값을 지운다.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mJsAlert != null) {
            mJsAlert.dismiss();
            mJsAlert = null;
        }
    }

    private void displayTitle(String webPageTitle) {
        // If the title equals the localized WebView error string, the app name is shown instead;
        // otherwise the trimmed page title is shown.
        if (AuthLocaleUtils.getStringLocaleLang(this, langType, R.string.com_pridalio_android_paycologin_webview_error).equals(webPageTitle.trim())) {
            titleMenuView.setCenterTitle(PaycoLoginConfig.getAppName());
        } else {
            titleMenuView.setCenterTitle(webPageTitle.trim());
        }
    }

    private void makeInfos(AuthActionType authActionType) {
        // authActionType must be non-null, because a switch on a null enum throws
        // NullPointerException.
        switch (authActionType) {
            case LOGIN:
                // Fills the login URL template with provider code, client id, redirect URI, a
                // fixed "Y" flag and the server language code, then appends the SDK version as
                // sdkVersion.
                url = String.format(ServerUrl.getAuthLoginUrl(), PaycoLoginConfig.getServiceProviderCode(),
                        PaycoLoginConfig.getClientId(),
                        PaycoLoginConfig.getAuthRedirectUri(),
                        "Y", langType.getServerCode())
                        + String.format("&sdkVersion=%1$s", "1.4.1");
                failResponseCode = AuthCallbackResultCodeOffset.LOGIN_FAIL.toResultCode();
                break;
            case JOIN:
                // Same template arguments as LOGIN, but uses the join URL and the join failure
                // code.
                url = String.format(ServerUrl.getAuthJoinUrl(), PaycoLoginConfig.getServiceProviderCode(),
                        PaycoLoginConfig.getClientId(),
                        PaycoLoginConfig.getAuthRedirectUri(),
                        "Y", langType.getServerCode())
                        + String.format("&sdkVersion=%1$s", "1.4.1");
                failResponseCode = AuthCallbackResultCodeOffset.JOIN_FAIL.toResultCode();
                break;
            case SERVICE_AGREEMENT:
                // Requires a provisionTokenInfo extra, whose token and the language code build the
                // terms URL. failResponseCode stays 0 for this case.
                provisionTokenInfo = (ProvisionTokenInfo) getIntent().getSerializableExtra("provisionTokenInfo");
                url = UrlMakeHelper.getTermsUrl(provisionTokenInfo.getProvisionToken(), langType.getServerCode());
                break;
            // Any other type leaves url as the empty string.
            default:
                break;
        }
    }

    private void showWebViewError(final int resCode) {
        // Returns early while the activity is finishing, so no dialog is attached to a closing
        // activity.
        if (isFinishing()) {
            return;
        }

        // Reveals the empty-state view behind the dialog.
        findViewById(R.id.com_pridalio_android_paycologin_auth_webview_empty).setVisibility(View.VISIBLE);

        int resId = R.string.com_pridalio_android_paycologin_webview_error_msg;
        // Without a data connection, the network-unavailable message replaces the generic error
        // message.
        if (!NetworkStateUtils.isDataConnected(this)) {
            resId = R.string.com_pridalio_android_paycologin_network_state_not_available;
        }
        PaycoLoginAlertDialogBuilder alertDialogBuilder = new PaycoLoginAlertDialogBuilder(this);
        alertDialogBuilder.setMessage(AuthLocaleUtils.getStringLocaleLang(this, langType, resId))
                .setPositiveButton(AuthLocaleUtils.getStringLocaleLang(this, langType, R.string.com_pridalio_android_paycologin_confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The result is sent only when the user confirms; both callers in
                                // this class pass 0.
                                doPostActions(resCode);
                            }
                        }).create().show();
    }

    private class AuthWebViewClient extends WebViewClient {
        public AuthWebViewClient() {
            super();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Every reported load error ends in the error dialog and then result code 0.
            showWebViewError(0);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs after each finished page, clearing history when that page's URL carries
            // isBackButton=false.
            clearWebViewHistory(view, url);
            if (StringUtils.isNotBlank(view.getTitle())) {
                displayTitle(view.getTitle());
            }
        }

        /**
         * * 최대한 적게 파라미터 전달을 하도록 설정하고, 대신 WebServer 와 WebView 간의
         *   약속된 값으로 로직을 처리하도록 한다.
         *   예) 정해진 URL인 경우 -> 내부 처리
         *       그렇지 않은 경우 -> WebView innerBrowser 사용
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url == null) {
                view.loadUrl(url);
                return false;
            }

            // about:blank is loaded normally by returning false.
            if (url.startsWith("about:blank")) {
                return false;
            }

            // 가맹점 Redirect URL 에 응답된 경우
            if (url.startsWith(PaycoLoginConfig.getAuthRedirectUri())) {
                // The one-time code comes from "code". A missing serviceExtra becomes "" so that
                // it can be trimmed below.
                Uri uri = Uri.parse(url);

                String onetimeCode = uri.getQueryParameter("code");
                String serviceExtra = uri.getQueryParameter("serviceExtra");

                if (StringUtils.isBlank(serviceExtra)) {
                    serviceExtra = "";
                }

                if (StringUtils.isNotBlank(onetimeCode)) {
                    // The trimmed code and extra are exchanged through getUserTokenInfos together
                    // with both result codes.
                    getUserTokenInfos(onetimeCode.trim(), serviceExtra.trim(),
                            failResponseCode, successResponseCode, authActionType);
                } else {
                    Logger.e(TAG, "AuthWebView response code not found:url=" + url);
                    // A redirect without a code ends with the failure code set by makeInfos.
                    doPostActions(failResponseCode);
                }

            } else if (url.startsWith(PaycoLoginConfig.getAuthAgreementRedirectUri())) {
                // Reached from the terms page, so provisionTokenInfo must already be set by the
                // SERVICE_AGREEMENT case.
                String serviceExtra = Uri.parse(url).getQueryParameter("serviceExtra");

                // 추가 정보가 전달된 경우 함께 반환한다.
                if (StringUtils.isNotBlank(serviceExtra)) {
                    provisionTokenInfo.setExtraInfo(serviceExtra);
                }

                Intent intent = new Intent();
                intent.putExtra("provisionTokenInfo", provisionTokenInfo);
                // Returns the token, with any extra info attached, under the AGREEMENT_SUCCESS
                // code and closes.
                setResult(AuthCallbackResultCodeOffset.AGREEMENT_SUCCESS.toResultCode(), intent);
                finish();

            } else if (url.startsWith(PaycoLoginConstants.AUTH_SMS_INFO_BY_PHONE_NUMBER)
                    || url.startsWith(PaycoLoginConstants.AUTH_SMS_INFO_BY_SMS_AUTH_NUMBER)) {
                // These fixed prefixes are never loaded; callJsByPaycoAuth answers them inside the
                // current page.
                callJsByPaycoAuth(url);

            } else {
                // Every other URL loads in this same WebView.
                view.loadUrl(url);
            }

            // True tells the WebView that this method has handled the navigation.
            return true;
        }
    }

    /**
     * 휴대폰 SMS 메시지 수신을 감지하여
     * 유효한 인증 메시지인지 여부에 따라서
     * WebPage에 전달한다.
    */
    private BroadcastReceiver phoneSmsNotiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent is passed on unchanged; checkPhoneSms does all the filtering.
            checkPhoneSms(intent);
        }
    };

    /**
     * 현재 페이지 URL 의 isBackButton 값이 false 인 경우
     * 이전 페이지로 되돌아갈 수 없도록 history 를 지운다.
     * @param view WebView
     * @param url 현재 페이지의 WebView URL
     */
    private void clearWebViewHistory(WebView view, String url) {
        String value = null;
        // A parse failure is logged and treated the same as a missing parameter.
        try {
            Uri uri = Uri.parse(url);
            value = uri.getQueryParameter("isBackButton");
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage() + "|| Error URL=" + url, e);
        }
        if (value != null) {
            // Only a trimmed, case-insensitive "false" clears history. For example, " FALSE "
            // clears it, while "true" or a missing value keeps it.
            if (value.trim().equalsIgnoreCase("false")) {
                view.clearHistory();
            }
        }
    }

    /**
     * 휴대폰 회원가입을 위해 모바일 단문에 의해서 전달된 PAYCO 인증메시지를 인식하여
     * 화면에 있는 입력필드를 처리하도록 JS로 전달한다.
     */
    private void checkPhoneSms(Intent intent) {
        // Only SMS_RECEIVED broadcasts are parsed, but readyFillSmsInfo is reset for every
        // broadcast.
        if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
            StringBuilder body = new StringBuilder();

            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // "pdus" holds one byte array per message part, and each array is turned into an
                // SmsMessage.
                Object[] messages = (Object[]) bundle.get("pdus");
                SmsMessage[] smsMessages = new SmsMessage[messages.length];

                for(int n = 0; n < messages.length; n++) {
                    smsMessages[n] = SmsMessage.createFromPdu((byte[]) messages[n]);
                }

                String phoneNumber;
                // Part bodies accumulate in order, and after each part the joined text so far is
                // checked along with that part's sender.
                for(SmsMessage smsMessage : smsMessages) {
                    body.append(smsMessage.getMessageBody().trim());

                    phoneNumber = smsMessage.getDisplayOriginatingAddress().trim();
                    checkAuthMobileNumber(body.toString(), phoneNumber);
                }
            }
        }
        readyFillSmsInfo = false;
    }

    private void checkAuthMobileNumber(String body, String phoneNumber) {
        // The body must contain the bracketed tag; the code is taken from inside the last bracket
        // pair.
        if (StringUtils.isNotBlank(body) && body.contains("[PAYCO]")) {
            // For a body ending "...[123456]", start is the index just after the last '[' and end
            // is the index of the last ']', so the substring is "123456".
            int start = body.lastIndexOf("[") + 1;
            int end = body.lastIndexOf("]");
            // end < start when the last ']' comes before the last '['; in that case nothing is
            // filled.
            if (end < start) {
                return;
            }
            String smsAuthNumber = body.substring(start, end);

            // The code is forwarded only if PaycoLoginUtils accepts its format and the sender
            // equals the fixed number.
            if (PaycoLoginUtils.checkPhoneSmsAuthNumber(smsAuthNumber)
                    && phoneNumber.equals("15446891")) {
                callJsBySmsAuthNumber(smsAuthNumber);
            }
        }
    }

    private void callJsBySmsAuthNumber(String performAuthNumber) {
        if (!isAuthServerPage()) {
            return;
        }
        // Calls the page's fillSmsInfo with "0" and the code as string arguments.
        webView.loadUrl(String.format("javascript:fillSmsInfo(\"0\", \"%1$s\");", performAuthNumber));
    }

    private boolean isAuthServerPage() {
        // Returns false before initView has run, when the start URL is empty, or before any page
        // has loaded.
        if (webView == null || StringUtils.isBlank(url) || webView.getUrl() == null) {
            return false;
        }
        Uri startUri = Uri.parse(url);
        Uri pageUri = Uri.parse(webView.getUrl());
        return startUri.getHost() != null
                && startUri.getHost().equalsIgnoreCase(pageUri.getHost())
                && startUri.getScheme() != null
                && startUri.getScheme().equalsIgnoreCase(pageUri.getScheme());
    }

    /**
     * 휴대폰 번호 요청이면 기기의 휴대폰 번호를 웹페이지에 전달하고,
     * SMS 인증번호 요청이면 인증번호 입력 준비 상태로 둔다.
     */
    private void callJsByPaycoAuth(String url) {
        if (!isAuthServerPage()) {
            return;
        }
        if (url.startsWith(PaycoLoginConstants.AUTH_SMS_INFO_BY_PHONE_NUMBER)) {
            // A non-blank device number is sent with "+82" in front of it; a blank result leaves
            // the page untouched.
            String mobileNumber = AppInfoUtils.getValidMobileNumber();
            if (StringUtils.isNotBlank(mobileNumber)) {
                webView.loadUrl(String.format("javascript:fillPhoneNumber(\"0\", \"+82%1$s\");", mobileNumber));
            }

        } else if (url.startsWith(PaycoLoginConstants.AUTH_SMS_INFO_BY_SMS_AUTH_NUMBER)) {
            // Only sets the flag; the code itself arrives later through phoneSmsNotiReceiver.
            readyFillSmsInfo = true;
        }
    }
}
