/*
 * Static helpers that a game calls on the SDK: device, carrier and locale queries, image download
 * and gallery pick, push-launch extras, terms and GDPR screens, adult and re-authentication
 * checks, and address book and phone number lookups. Many entry points first check SDK state, such
 * as HSPCore initialization, launching info from LncInfoManager, login or member number, and
 * report a failure through the caller's callback instead of throwing. Network work is handed to
 * HSPThreadPoolManager and screens go through UiThreadUtil or HSPUiLauncher, so a callback may run
 * on a worker thread or on the UI thread depending on the path taken. State is shared through
 * AppBundle keys, SharedPreferences (including an encrypted GDPR cache) and the HSPCore singleton.
 */
package com.ixrorio.hsp;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.ixrorio.hsp.auth.AuthPageUrlUtil;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.core.HSPUiHttpResHandler;
import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.HSPVersion;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.server.HSPImageService;
import com.ixrorio.hsp.tlog.HSPInternalReport;
import com.ixrorio.hsp.ui.AppBundle;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.ui.view.DevicePossessionWebView;
import com.ixrorio.hsp.ui.view.TermsOfUseView;
import com.ixrorio.hsp.ui.view.ToastGDPRTermsWebView;
import com.ixrorio.hsp.ui.view.ToastUserAuthValidWebView;
import com.ixrorio.hsp.util.DeviceInfoUtil;
import com.ixrorio.hsp.util.HSPUserCertificationWebviewActivity;
import com.ixrorio.hsp.util.HttpUtil;
import com.ixrorio.hsp.util.LocaleUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.StringUtil;
import com.ixrorio.hsp.util.contact.AddressBookPersonalInfo;
import com.ixrorio.hsp.util.contact.AddressBookUtil;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetMobileNoListByMemberNoList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetMobileNoListByMemberNoList;
import com.ixrorio.hspls.api.AuthDataManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HSP에서 제공하는 다양한 유틸리티 메소드를 제공<br>
 * HSP에서 제공하는 SDK 버전을 확인하거나, 국가 코드를 확인한다.
 *
 */
public final class HSPUtil {

    private static final String TAG = "HSPUtil";

    public static String PREF_MYPHONENO = "MY_PHONENO";

    /**
     * 조이 약관 동의 웹뷰에 관한 결과값을 리턴 받기 위한 params
     */
    public static final String APPBUNDLE_KEY_IS_OPENED_TERMS_WEBVIEW = "IsOpenedTermsWebview";

    /**
     * Language code for KOREA
     */
    public static String lANGUAGE_CODE_KOREA = "ko";

    /**
     * 앱 내부에 정의해 둔 변수를 사용
     */
    public static final String IS_RUN_FROM_PUSH = "isRunFromPush";
    /**
     * Intent extra name under which a push launch carries its Bundle; getBundleLaunchedFromPush
     * reads it and flattens it into a Map.
     */
    public static final String KEY_INTENT_PUSH_BUNDLE = "pushIntentBundle";
    public static final String TERMS_WEBVIEW_RESULT_AD_PUSH_AGREEMENT = "adPushAgree";
    public static final String TERMS_WEBVIEW_RESULT_AD_NIGHT_PUSH_AGREEMENT = "adNightPushAgree";

    /**
     * Private constructor: every member is static or a nested type, so no instance is needed or
     * allowed from outside.
     */
    private HSPUtil() {
    }

    /**
     * HSPHackingToolType class<br>
     * 해킹 툴 종류를 나타내는 값
     */
    public class HSPHackingToolType {
        /**
         * ROOTING through BLUESTACKS are the single bits 1, 2, 4 and 8, so they can be OR-ed into
         * one int mask; NONE is the empty mask and ALL sets each of the low 16 bits. Because these
         * are compile-time constants, they are reachable as HSPUtil.HSPHackingToolType.ROOTING
         * without an instance of this inner class.
         */
        public static final int NONE = 0;
        public static final int ROOTING = 0x1;
        public static final int CHEATING = 0x2;
        public static final int MOBIZEN = 0x4;
        public static final int BLUESTACKS = 0x8;
        public static final int ADB = 0x32;
        public static final int AVD = 22;
        public static final int INTEGRITY = 100;
        public static final int ALL = 0xFFFF;
    }

    /**
     * HSP에서 사용하는 SDK 버전을 구함
     *
     * @return HSP SDK 버전 String
     */
    public static String getHSPVersion() {
        // Before HSPCore is initialized this logs and returns null rather than throwing, so
        // callers must null-check the version string.
        if (HSPCore.isInitialized() == true) {
            return HSPVersion.getHSPVersion();
        } else {
            Log.e(TAG, "HSP is not initialized");
            // FIXME Exception
            return null;
        }
    }

    /**
     * 게임에서 설정한 Unique Device ID를 Read한다.<br>
     *
     * @return Unique Device ID
     */
    public static String getUniqueDeviceID() {
        Log.i(TAG, "getUniqueDeviceID()");
        // Like getHSPVersion, this yields null before initialization; afterwards DeviceInfoUtil
        // derives the ID from the shared ResourceUtil context.
        if (HSPCore.isInitialized() == true) {
            return DeviceInfoUtil.getUdid(ResourceUtil.getContext());
        } else {
            Log.e(TAG, "HSP is not initialized");
            // FIXME Exception
            return null;
        }
    }

    /**
     * 이미지 다운로드 결과 콜백 인터페이스
     */
    public interface HSPDownloadImageCB {
        void onImageDownload(Bitmap image, HSPResult result);
    }

    /**
     * 특정 URL로부터 이미지를 다운로드한다.<br>
     *
     * @param url      다운로드할 이미지 URL
     * @param callback
     */
    public static void downloadImage(final String url, final HSPDownloadImageCB callback) {
        Log.i(TAG, "downloadImage(" + "url=" + url + ")");
        // The handler turns the image service result into an ICONSERVICE result: on success the
        // content is cast to Bitmap, and on failure the bitmap is null while the original error
        // code is kept under the new service tag. With a null callback the download still runs and
        // its result is dropped.
        HSPImageService.downloadImage(url, new HSPUiHttpResHandler() {

            @Override
            public void onReceive(Object sender, HSPResult result, int requestId, Object content) {
                if (callback != null) {
                    if (result.isSuccess()) {
                        callback.onImageDownload((Bitmap) content, HSPResult.getSuccessResult("ICONSERVICE"));
                    } else {
                        callback.onImageDownload(null, HSPResult.getResult("ICONSERVICE", result.getCode()));
                    }
                }
            }

        });
    }

    /**
     * Country code를 리턴한다.<br>
     *
     * @return Country Code (ISO 3166 standard, two-letter)
     */
    public static String getCountryCode() {
        // The three country getters delegate straight to LocaleUtil and differ only in which
        // source it consults: the general locale, the SIM, or the device.
        return LocaleUtil.getCountry();
    }

    /**
     * USIM Country code를 리턴한다.<br>
     *
     * @return Country Code (ISO 3166 standard, two-letter)
     */
    public static String getUsimCountryCode() {
        return LocaleUtil.getSimCountry();
    }

    /**
     * Device Country code를 리턴한다.<br>
     *
     * @return Country Code (ISO 3166 standard, two-letter)
     */
    public static String getDeviceCountryCode() {
        return LocaleUtil.getDeviceCountry();
    }

    /**
     * Carrier code를 리턴한다.<br>
     *
     * @return SIM 사업자 코드, 초기화 전이거나 없으면 빈 문자열
     */
    public static String getCarrierCode() {
        // Never returns null: before initialization there is no context to ask, so an empty string
        // comes back, and a null from TelephonyManager is replaced the same way. getSimOperator
        // gives the SIM operator's numeric code.
        if (HSPCore.isInitialized() == false) {
            return "";
        }

        TelephonyManager telMgr = (TelephonyManager) ResourceUtil.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String carrierCode = telMgr.getSimOperator();
        if (carrierCode == null)
            carrierCode = "";

        return carrierCode;
    }

    /**
     * Carrier name을 리턴한다.<br>
     * 네트워크 사업자 이름을 리턴한다.
     *
     * @return 네트워크 사업자 이름, 초기화 전이거나 없으면 빈 문자열
     */
    public static String getCarrierName() {
        // Same guard and null handling as getCarrierCode, but it reads the name of the network the
        // device is registered on, which can differ from the SIM operator, for example while
        // roaming.
        if (HSPCore.isInitialized() == false) {
            return "";
        }

        TelephonyManager telMgr = (TelephonyManager) ResourceUtil.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String carrierName = telMgr.getNetworkOperatorName();
        if (carrierName == null)
            carrierName = "";

        return carrierName;
    }

    /**
     * 게임 Gallery에서 이미지를 선택하여 HSP에서 편집을 거친 이미지를 돌려준다.
     *
     * @param callback HSPDownloadImageCB interface
     */
    public static void getSelectedImageFromGallery(final HSPDownloadImageCB callback) {
        // Opens the profile photo-pick screen with the navigation bar hidden and returns the
        // cropped image through the callback once that screen closes.
        HSPUiUri uriParam = HSPUiFactory.getUiUri("profile.myprofile.photopick");
        uriParam.setParameter("_gnbShow", "false");
        // The _util_call flag marks this launch as a utility call in the shared AppBundle; it
        // lives only until onClose clears it again.
        AppBundle.setBundle("_util_call", true);
        // The listener is registered before launch so the close event cannot be missed, and it
        // removes itself in onClose, so it reports at most once per call.
        HSPUiLauncher.getInstance().addUiEventListener(new HSPUiLauncher.HSPUiEventListener() {

            @Override
            public void onShow() {
            }

            @Override
            public void onRotate(int activityOrientation) {
            }

            @Override
            public void onClose() {
                // Removing the listener inside its own callback keeps a later, unrelated UI close
                // from invoking this caller's callback again.
                HSPUiLauncher.getInstance().removeUiEventListener(this);
                AppBundle.setBundle("_util_call", null);
                // A non-null _crop_image means a crop was produced: the bitmap goes to the caller
                // and is then cleared, so the next pick cannot pick up a stale image.
                if (AppBundle.getBundle("_crop_image") != null) {
                    callback.onImageDownload((Bitmap) AppBundle.getBundle("_crop_image"), HSPResult.getSuccessResult("PHOTOSERVICE"));
                    AppBundle.setBundle("_crop_image", null);
                } else {
                    // This branch runs only when _crop_image is null, so the caller gets a null
                    // bitmap with PHOTOSERVICE result code 1.
                    callback.onImageDownload((Bitmap) AppBundle.getBundle("_crop_image"), HSPResult.getResult("PHOTOSERVICE", 1, null));
                }
            }

            @Override
            public void onHide() {
            }

            @Override
            public void onUserInteraction() {
            }
        });

        HSPUiLauncher.getInstance().launch(uriParam);
    }

    /**
     * 해당 클래스 내부에 정의된 String value가 있는지 체크
     *
     * @param targetClassName 검색 하려는 클래스명
     * @param findVal         찾으려는 value
     * @return boolean 해당 클래스내부에 String value가 있는지 아닌지
     */
    public static boolean containsStringInClass(String targetClassName, String findVal) {
        // Loads the class by name, builds one instance through its no-argument constructor, then
        // compares each public String field with findVal; failure to load or to construct returns
        // false.
        String nowFieldName = null;
        String nowFieldVal = null;

        Class c;
        try {
            c = Class.forName(targetClassName);
        } catch (Exception e) {
            Log.e(TAG, "ClassNotFoundException : " + targetClassName);
            return false;
        }

        Object obj;
        try {
            // newInstance needs an accessible no-argument constructor; field values are read
            // through obj, so even a class that only holds constants must be instantiable.
            obj = c.newInstance();
        } catch (Exception e) {
            Log.e(TAG, "An error occurred in instantiating new class instance.");
            return false;
        }

        // getFields returns public fields only, inherited ones included; private or protected
        // constants are never compared.
        Field fields[] = c.getFields();
        for (int i = 0; i < fields.length; i++) {
            if (fields[i].getType() == String.class) {
                try {
                    nowFieldName = fields[i].getName();
                    nowFieldVal = (String) c.getField(nowFieldName).get(obj);

                    // Null and empty field values are skipped, so a null or empty findVal never
                    // matches. The comparison is exact and case-sensitive: a field holding "a"
                    // matches findVal "a" but not "A".
                    if (!TextUtils.isEmpty(nowFieldVal)) {
                        if (nowFieldVal.equals(findVal) == true) {
                            return true;
                        }
                    }
                } catch (Exception e) {
                    // A field that cannot be read is logged and skipped, and the scan moves on to
                    // the next field.
                    Log.e(TAG, "An error occurred casting field to String.");
                    continue;
                }
            }
        }
        return false;
    }

    /**
     * 조이 약관 동의 결과 콜백 인터페이스
     */
    public interface HSPJogaWebViewCB {
        void onResult(HSPJogaResult result);
    }

    /**
     * 조이 약관 동의 웹뷰
     *
     * @param callback HSPJogaWebViewCB interface
     */
    public static void jogaWebView(final HSPJogaWebViewCB callback) {
        // The auth.agreement flag in the package-named preferences decides the path: if it is
        // already true the callback gets HSP_JOGA_ALREADY_AGREED at once and no screen opens.
        SharedPreferences pref = PreferenceUtil.getPreferencesWithPackageNm(HSPCore.getInstance().getGameActivity());
        boolean isAgreed = pref.getBoolean("auth.agreement", false);
        if (isAgreed) {
            callback.onResult(HSPJogaResult.HSP_JOGA_ALREADY_AGREED);
            return;
        } else {
            // Set Servce Properties
            HSPCore.getInstance().getServiceProperties().loadServiceProperties(new HSPServiceProperties.HSPLoadServicePropertiesCB() {
                @Override
                public void onServicePropertiesLoad(HSPResult result) {
                    HSPUiFactory.getUiUri("webview");

                    HSPUiUri welcomeUri;
                    // The service domain picks the screen: the plain webview for the ObdaNo
                    // domain, the auth.welcome screen otherwise. Both load the agreement page URL
                    // with the top bar shown and its close button hidden. The result of loading
                    // the service properties is not consulted, so the page opens after either
                    // outcome.
                    if (HSPServiceDomain.isObdaNo() == true) {
                        welcomeUri = HSPUiFactory.getUiUri("webview");
                    } else {
                        welcomeUri = HSPUiFactory.getUiUri("auth.welcome");
                    }
                    welcomeUri.setParameter("weburl", AuthPageUrlUtil.getAgreementPageUrl());
                    welcomeUri.setParameter("_topbarShow", "true");
                    welcomeUri.setParameter("_topbarCloseShow", "false");
                    HSPUiLauncher.getInstance().launch(welcomeUri);

                    HSPUiLauncher.HSPUiEventListener listener = new HSPUiLauncher.HSPUiEventListener() {
                        @Override
                        public void onShow() {

                        }

                        @Override
                        public void onRotate(int activityOrientation) {

                        }

                        @Override
                        public void onClose() {
                            // On close the listener removes itself and reads auth.agreement again,
                            // so whatever set that flag while the page was open decides the
                            // result: true gives HSP_JOGA_AGREE, and anything else, including
                            // closing without acting, gives HSP_JOGA_CANCELED.
                            HSPUiLauncher.getInstance().removeUiEventListener(this);

                            SharedPreferences pref = PreferenceUtil.getPreferencesWithPackageNm(HSPCore.getInstance().getGameActivity());
                            boolean isAgreed = pref.getBoolean("auth.agreement", false);
                            if (isAgreed) {
                                callback.onResult(HSPJogaResult.HSP_JOGA_AGREE);
                            } else {
                                callback.onResult(HSPJogaResult.HSP_JOGA_CANCELED);
                            }
                        }

                        @Override
                        public void onHide() {

                        }

                        @Override
                        public void onUserInteraction() {

                        }
                    };

                    HSPUiLauncher.getInstance().addUiEventListener(listener);
                }

            });
        }
    }

    /**
     * 푸시 메시지를 통해 앱이 실행된 경우 true를 반환한다.
     *
     * @param intent
     * @return {@code true}, if a code is pushed
     */
    public static boolean isLaunchFromPush(Intent intent) {
        // Reads the boolean extra that push launches set; an intent without it gives false, and a
        // null intent throws.
        return intent.getBooleanExtra(IS_RUN_FROM_PUSH, false);
    }

    public static boolean isLaunchFromPush() {
        // Checks the intent the game activity currently reports; if the activity got a newer
        // intent through onNewIntent without setIntent being called, this still sees the earlier
        // one.
        Activity activity = HSPCore.getInstance().getGameActivity();
        Intent launchedIntent = activity.getIntent();
        return launchedIntent.getBooleanExtra(IS_RUN_FROM_PUSH, false);
    }

    /**
     * 푸시를 통해 launch된 경우에 Bundle 객체로 리턴한다.
     *
     * @return null, if the application does not start from a push
     */
    public static Map<String, Object> getBundleLaunchedFromPush() {
        return getBundleLaunchedFromPush(HSPCore.getInstance().getGameActivity().getIntent());
    }

    public static Map<String, Object> getBundleLaunchedFromPush(Intent intent) {
        Log.d(TAG, "getBundleLaunchedFromPush");
        // Returns null for a null intent, a missing push bundle or any exception while copying; an
        // empty bundle gives an empty map.
        if (intent == null) {
            Log.w(TAG, "intent is empty");
            return null;
        }
        try {
            Bundle bundle = intent.getBundleExtra(KEY_INTENT_PUSH_BUNDLE);

            if (bundle == null) {
                Log.w(TAG, "bundle is empty");
                return null;
            }
            Map<String, Object> result = new HashMap<String, Object>();
            StringBuilder sb = new StringBuilder();
            sb.append("push bundle : {");
            // Each bundle entry is copied into the map and appended to one log line, so a bundle
            // with type=x logs as push bundle : {(type, x)}. A null value makes toString throw,
            // and the catch below then returns null for the whole call.
            for (String key : bundle.keySet()) {
                Object o = bundle.get(key);
                result.put(key, o);
                sb.append("(");
                sb.append(key);
                sb.append(", ");
                sb.append(o.toString());
                sb.append(")");
            }
            sb.append("}");
            Log.i(TAG, sb.toString());
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            Log.w(TAG, "Unexpected exception : " + e.getMessage());
        }
        return null;
    }

    /**
     * 약관 정보 결과 콜백 인터페이스
     */
    public interface HSPTermsOfServiceCB {
        void onReceive(List<HSPTermsOfService> list, HSPResult result);
    }

    /**
     * 각 약관 정보들을 업로드한다.<br>
     *
     * @param list List
     * @param cb   HSPTermsOfServiceCB interface
     */
    public static void setTermsOfService(List<HSPTermsOfService> list, HSPTermsOfServiceCB cb) {
        Log.d(TAG, "setTermsOfService");
        // The guards run in order and call back synchronously before any upload: no HSPCore
        // instance reports 4101, and a null list reports 4099.
        if (HSPCore.getInstance() == null) {
            Log.w(TAG, "HSPCore.getInstance() == null");
            cb.onReceive(null, HSPResult.getResult("HSPSERVICE", 4101, "HSPCore instance is not exist"));
            return;
        }
        if (list == null) {
            Log.w(TAG, "Input parameter is null");
            cb.onReceive(null, HSPResult.getResult("HSPSERVICE", 4099, "Input parameter is null"));
            return;
        }
        // The current member number is passed on with no login check here; getTermsOfService, by
        // contrast, rejects numbers below 1.
        HSPTermsOfServiceUploader.setTermsOfService(HSPCore.getInstance().getMemberNo(), list, cb);
    }

    /**
     * 유저가 이전에 동의한 약관 정보를 다시 가져온다.<br>
     *
     * @param cb HSPTermsOfServiceCB interface
     */
    public static void getTermsOfService(HSPTermsOfServiceCB cb) {
        Log.d(TAG, "getTermsOfService");
        if (HSPCore.getInstance() == null) {
            Log.w(TAG, "HSPCore.getInstance() == null");
            cb.onReceive(null, HSPResult.getResult("HSPSERVICE", 4101, "HSPCore instance is not exist"));
            return;
        }
        // A member number below 1 is treated as not logged in and reported as 4105 before any
        // request is made.
        if (HSPCore.getInstance().getMemberNo() < 1) {
            Log.w(TAG, "User not logged in");
            cb.onReceive(null, HSPResult.getResult("HSPSERVICE", 4105, "you should login with HSP"));
            return;
        }
        HSPTermsOfServiceUploader.getTermsOfService(HSPCore.getInstance().getMemberNo(), cb);
    }

    /**
     * 광고 푸시 동의 팝업이 필요한 국가인지 확인한다. <br>
     *
     * @return {@code true}, if is the country needs ad push agreement
     */
    public static boolean isCountryThatNeedsAdPushAgreement() {
        // Only the UI language is compared, ignoring case, with lANGUAGE_CODE_KOREA, so "KO"
        // returns true while a device in Korea set to English returns false. The constant is not
        // final, so reassigning it changes this check.
        if (lANGUAGE_CODE_KOREA.equalsIgnoreCase(LocaleUtil.getLanguage()) == true) {
            return true;
        } else {
            Log.i(TAG, "The Language Code is not " + lANGUAGE_CODE_KOREA + "!");
            return false;
        }
    }

    /**
     * 이용약관 WebView를 동작 한 이후 이용약관 동의 여부에 대한 결과값을 리턴하기위한 콜백 인터페이스
     */
    public interface HSPTermsOfUseWebviewCB {
        void onCheckResult(Boolean isAgree, JSONObject param);
    }

    /**
     * 이용약관 WebView를 띄운다
     *
     * @param linker   이용약관 웹뷰에 전달할 token
     * @param callback HSPTermsOfUseWebviewCB interface<br>
     *                 WebView에서 받은 약관 동의 여부에 대한 콜백
     */
    public static void showTermsOfUseWebview(final String linker, final HSPTermsOfUseWebviewCB callback) {
        Log.d(TAG, "showTermsOfUseWebview(" + linker + ")");

        // The URL is the launching-info terms page plus the URL-encoded token and a locale built
        // from language and country, for example ko_KR. It is final so the UI-thread runnable
        // below can capture it.
        final String urlQueryString = LncInfoManager.getTermsWebviewUrl() + "?token=" + StringUtil.getSafeUrlEncodedString(linker) + "&userLocale=" + LocaleUtil.getLanguage() + "_" + LocaleUtil.getCountry();
        try {

            //UI작업을 Main UI Thread에서 실행하도록한다.
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //이용약관 웹뷰액티비티클래스를 파라미터를 담아서 호출한다.
                    Intent termsOfUseWebViewIntent = null;

                    try {
                        // The activity class is resolved by name at run time; if the app does not
                        // contain it, the ClassNotFoundException catch gives the callback false
                        // with null params.
                        Class c = Class.forName("com.ixrorio.hsp.util.TermsOfUseWebviewActivity");
                        // The instance exists only so Field.get can read the two intent key
                        // constants, which must be public fields on that class.
                        Object obj = c.newInstance();

                        String intentKey_Url;
                        String intentKey_UsingBackButton;

                        intentKey_Url = (String) c.getField("INTENT_KEY_URL").get(obj);
                        intentKey_UsingBackButton = (String) c.getField("INTENT_KEY_USING_BACK_BUTTON").get(obj);

                        // getDeclaredMethod finds only methods declared on the class itself, not
                        // inherited ones, and invoking with a null receiver requires setCallback
                        // to be static. The callback is set before the activity starts.
                        Method setCallback = c.getDeclaredMethod("setCallback", HSPTermsOfUseWebviewCB.class);
                        setCallback.invoke(null, callback);

                        Activity gameActivity = HSPCore.getInstance().getGameActivity();
                        // A null game activity is only logged; building the intent or starting the
                        // activity then throws, and the generic catch reports false.
                        if (gameActivity == null) {
                            Log.w(TAG, "GameActivity is null");
                        } else {
                            Log.d(TAG, "GameActivity - " + gameActivity);
                        }

                        termsOfUseWebViewIntent = new Intent(gameActivity, c);

                        termsOfUseWebViewIntent.putExtra(intentKey_Url, urlQueryString);
                        termsOfUseWebViewIntent.putExtra(intentKey_UsingBackButton, true);

                        //이용약관 웹뷰액티비티를 생성해서 호출한다.
                        Log.i(TAG, "Call startActivityForResult for " + "TermsOfUseWebview");
                        // Request code 1 is what the game activity's onActivityResult receives
                        // when this activity finishes.
                        gameActivity.startActivityForResult(termsOfUseWebViewIntent, 1);

                    } catch (ClassNotFoundException e) {
                        Log.w(TAG, "ClassNotFoundException (com.ixrorio.hsp.util.TermsOfUseWebviewActivity) : " + e.getMessage());
                        callback.onCheckResult(false, null);
                    } catch (Exception e) {
                        Log.w(TAG, "Exception : " + e.getMessage());
                        callback.onCheckResult(false, null);
                    }
                }
            });
        } catch (Exception e) {
            // This outer catch covers only a failure to post the runnable; errors inside the
            // runnable are handled by its own catches.
            Log.w(TAG, "Exception : " + e.getMessage());
            callback.onCheckResult(false, null);
        }
    }

    /**
     * TermsOfUseWebviewActivity 에 대한 호출 여부 확인
     *
     * @return @{@code true} 이미 이용약관 동의 페이지 호출, @{@code false} 이용약관 동의 페이지 미호출
     */
    public static boolean isOpenedTermsWebview() {
        Log.d(TAG, "isOpenedTermsWebview()");

        // Gives false when the AppBundle key is absent, when the stored value is not a Boolean
        // (cast fails) or is null (unboxing throws); otherwise it gives the stored flag.
        if (AppBundle.containsKey(HSPUtil.APPBUNDLE_KEY_IS_OPENED_TERMS_WEBVIEW) == false) {
            return false;
        }

        boolean isOpenedTermsOfUseWebview = false;
        // Bundle Data의 값을 가져오다 오류가 발생하거나 NuLL이 되는 경우 false
        try {
            isOpenedTermsOfUseWebview = (Boolean) AppBundle.getBundle(HSPUtil.APPBUNDLE_KEY_IS_OPENED_TERMS_WEBVIEW);
        } catch (Exception e) {
            return false;
        }

        // WebView 화면 호출 여부 결과
        if (isOpenedTermsOfUseWebview == true) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 이용약관 창 결과 콜백 인터페이스
     */
    public interface HSPShowTermsViewCB {
        void onCheckResult(Boolean isAgree);
    }

    /**
     * Toast 이용약관 창 콜백 인터페이스
     *
     * @deprecated Replaced with HSPShowTermsViewCB
     */
    @Deprecated
    public interface HSPAlertViewWithToastTermsCB extends HSPShowTermsViewCB {
    }

    /**
     * Toast 이용약관 표시 (Deprecated : HSPUtil.showTermsView 사용 권장)
     *
     * @param activity 게임 액티비티
     * @param callback HSPAlertViewWithToastTermsCB interface<br>
     *                 이용약관 결과값 콜백
     * @deprecated
     */
    @Deprecated
    public static void alertViewWithToastTerms(Activity activity, HSPAlertViewWithToastTermsCB callback) {
        // Kept for older callers: forwards with isAdPageShow false, so the style becomes
        // TERMS_ONLY or TERMS_THIRDPARTY depending on configuration.
        Log.i(TAG, "DEPRECATED::alertViewWithToastTerms()");
        Log.i(TAG, "Please use showTermsView() instead.");
        showTermsView(activity, false, callback);
    }

    /**
     * @param activity     게임 액티비티
     * @param isAdPageShow 광고 수신 동의창 출력 여부
     * @param callback     HSPShowTermsViewCB interface<br>
     *                     이용약관 결과값 콜백
     */
    public static void showTermsView(final Activity activity, final boolean isAdPageShow, final HSPShowTermsViewCB callback) {
        Log.i(TAG, "showTermsOfUseView(" + isAdPageShow + ")");
        // Two flags pick one of four styles: isAdPageShow adds the push page and the
        // configuration's privacy-providing setting adds the third-party page. For example, ad
        // page true with privacy false gives TERMS_PUSH, both true give TERMS_THIRDPARTY_PUSH, and
        // both false give TERMS_ONLY.
        boolean isShowPrivacyProvidingView = HSPConfiguration.getInstance(ResourceUtil.getContext()).isTermsShowPrivacyProviding();
        HSPTermsViewStyle style = HSPTermsViewStyle.TERMS_ONLY;
        if (isAdPageShow) {
            if (isShowPrivacyProvidingView) {
                style = HSPTermsViewStyle.TERMS_THIRDPARTY_PUSH;
            } else {
                style = HSPTermsViewStyle.TERMS_PUSH;
            }
        } else {
            if (isShowPrivacyProvidingView) {
                style = HSPTermsViewStyle.TERMS_THIRDPARTY;
            } else {
                style = HSPTermsViewStyle.TERMS_ONLY;
            }
        }
        Log.i(TAG, "HSPTermsViewStyle : " + style);
        showTermsView(activity, style, callback);
    }

    /**
     * 광고 수신 동의 스타일 창
     *
     * @param activity 게임 액티비티
     * @param callback HSPShowTermsViewCB interface<br>
     *                 광고 수신 동의의 결과값 콜백
     */
    public static void showAdPushAgreementView(final Activity activity, final HSPShowTermsViewCB callback) {
        Log.i(TAG, "showAdPushAgreementView");
        // PUSH_ONLY shows just the ad push agreement page, without the terms pages.
        showTermsView(activity, HSPTermsViewStyle.PUSH_ONLY, callback);
    }

    public static void showTermsView(final Activity activity, final HSPTermsViewStyle termsViewStyle, final HSPShowTermsViewCB callback) {
        Log.i(TAG, "showTermsOfUseView(" + termsViewStyle + ")");
        // Every terms entry point in this class ends here; TermsOfUseView receives the activity,
        // style and callback.
        TermsOfUseView.showTermsOfUseView(activity, termsViewStyle, callback);
    }

    /**
     * 한게임 성인 인증 상태 콜백 인터페이스
     */
    public interface HSPIxrorioCheckUserAuthValidCB {
        void onCheckResult(HSPResult result, String lastAuthDate, boolean isAuthTarget);
    }

    /**
     * 한게임 성인 인증 상태 확인 <br>
     *
     * @param callback HSPIxrorioCheckUserAuthValidCB interface<br>
     *                 성인인증에 관련된 결과값 콜백
     */
    public static void checkIxrorioUserAuthValid(final HSPIxrorioCheckUserAuthValidCB callback) {
        Log.i(TAG, "checkIxrorioUserAuthValid() :  ");
        // Preconditions are checked in order and each failure calls back at once with an empty
        // date and false: launching info must exist, the check URL must be non-empty, the domain
        // must qualify, and the member ID must be non-empty.
        if (LncInfoManager.getLaunchingInfoMap() == null) {
            callback.onCheckResult(HSPResult.getResult("HSPSERVICE", 4109, "you must login before this action"), "", false);
            return;
        }

        if (LncInfoManager.getCheckAuthUrl() == null || StringUtil.isEmpty(LncInfoManager.getCheckAuthUrl())) {
            Log.d(TAG, "getCheckAuthUrl is null ");
            callback.onCheckResult(HSPResult.getResult("HSPSERVICE", 4109, "we don't allow you use this api in this domain"), "", false);
            return;
        }

        if (HSPServiceDomain.isIxrorio() == false) {
            // Outside Ixrorio, only NeGame accounts that logged in through the ixrorio IdP are
            // allowed.
            if (!(HSPServiceDomain.isNeGame() == true && HSPServiceDomain.isIdpLogin("ixrorio") == true)) {
                Log.d(TAG, "the Domain is not supported : " + HSPServiceDomain.getServiceDomain());
                callback.onCheckResult(HSPResult.getResult("HSPSERVICE", 4109, "we don't allow you use this api in this domain"), "", false);
                return;
            }
        }

        if (StringUtil.isEmpty(HSPCore.getInstance().getMemberID()) == true) {
            Log.d(TAG, "getMemberID is null");
            callback.onCheckResult(HSPResult.getResult("HSPSERVICE", -2130661376, "we don't allow you use this api because you don't have ixrorio ID"), "", false);
            return;
        }

        // The progress dialog opened here is closed with closeAllProgressDialog on every exit of
        // the worker runnable below.
        DialogManager.showProgressDialog();

        // The HTTP request runs on the thread pool; network and format errors call back from that
        // worker thread, while a parsed response calls back from the UI thread.
        HSPThreadPoolManager.execute(new Runnable() {
            public void run() {
                HttpUtil.HttpResult res;

                List<NameValuePair> headers = new ArrayList<NameValuePair>();
                headers.add(new BasicNameValuePair("Accept-Encoding", "gzip, compress"));
                try {
                    // The member ID goes into the memberId query parameter without URL encoding;
                    // any exception from the request reports 4098.
                    res = HttpUtil.queryRESTUrlWithGET(LncInfoManager.getCheckAuthUrl() + "?memberId=" + HSPCore.getInstance().getMemberID(), headers, HttpUtil.ResponseType.STRING);
                } catch (Exception e) {
                    Log.d(TAG, "there is something network error");
                    DialogManager.closeAllProgressDialog();
                    callback.onCheckResult(HSPResult.getResult("HSPSERVICE", 4098, "there is something network error"), "", false);
                    return;
                }

                // Only HTTP 200 is parsed; a null result or any other status reports 4098.
                if (res != null && res.getStatusCode() == 200) {
                    String responseContent = (String) res.getContent();
                    // The JSON is cut from the first '{' to the first '}', so the body must hold a
                    // single flat object. For example, cb({"statusCode":0,"isAuthTarget":"Y"})
                    // yields {"statusCode":0,"isAuthTarget":"Y"}. No '{' at all, or a '}' before
                    // it, reports 4103.
                    int startCharacter = responseContent.indexOf("{");
                    if (startCharacter < 0 || responseContent.indexOf("}") < startCharacter) {
                        Log.d(TAG, "there is no Data");
                        DialogManager.closeAllProgressDialog();
                        callback.onCheckResult(HSPResult.getResult("HSPSERVICE", 4103, "there is no Data"), "", false);
                        return;
                    }
                    String responseJsonData = (String) responseContent.subSequence(responseContent.indexOf("{"), responseContent.indexOf("}") + 1);
                    Log.d(TAG, "getAuth result: " + responseContent);

                    final String fResponseJsonData = responseJsonData;
                    UiThreadUtil.runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                // Parsing runs on the UI thread so the callback is delivered
                                // there; any JSON error, including a missing statusCode or
                                // isAuthTarget, reports 4103.
                                JSONObject json = new JSONObject(fResponseJsonData);
                                int statusCode = json.getInt("statusCode");

                                // statusCode 0 means success: lastAuthDt falls back to empty when
                                // missing, and isAuthTarget is true only for "Y" in any case, so
                                // "y" gives true and "N" gives false.
                                if (statusCode == 0) {
                                    String lastAuthDt = "";
                                    try {
                                        lastAuthDt = json.getString("lastAuthDt");
                                        if (lastAuthDt == null) {
                                            lastAuthDt = "";
                                        }
                                    } catch (Exception e) {
                                        // ""; if no field
                                    }

                                    boolean isAuthTarget = true;
                                    String isAuthTargetStr = json.getString("isAuthTarget");
                                    if (!"Y".equalsIgnoreCase(isAuthTargetStr)) {
                                        isAuthTarget = false;
                                    }

                                    callback.onCheckResult(HSPResult.getSuccessResult("HSPSERVICE"), lastAuthDt, isAuthTarget);
                                } else {
                                    // A non-zero statusCode is passed on as the sub-code of result
                                    // 61441, together with the server's statusMsg.
                                    String statusMsg = json.getString("statusMsg");
                                    callback.onCheckResult(HSPResult.getResult("HSPSERVICE", 61441, statusCode, statusMsg), "", false);
                                }
                            } catch (Exception ex) {
                                Log.e(TAG, "json error : " + ex.getMessage());
                                callback.onCheckResult(HSPResult.getResult("HSPSERVICE", 4103, "there is no Data"), "", false);
                            }
                        }
                    });
                    DialogManager.closeAllProgressDialog();
                } else {
                    Log.d(TAG, "there is something network error");
                    DialogManager.closeAllProgressDialog();
                    callback.onCheckResult(HSPResult.getResult("HSPSERVICE", 4098, "there is something network error"), "", false);
                    return;
                }
            }
        });
    }

    /**
     * 한게임 재인증 URL<br>
     *
     * @return LNC 에서 내려온 URL 조회 (LNC 를 받았어야 함)
     */
    public static String ixrorioUserAuthValidUrl() {
        Log.i(TAG, "ixrorioUserAuthValidUrl()");

        // Returns null until launching info exists; otherwise it builds the re-auth URL from
        // HSPCore's game number, ticket and member number plus a zone label.
        if (LncInfoManager.getLaunchingInfoMap() == null) {
            Log.d(TAG, "you must login before this action");
            return null;
        }

        String pReauthUrl = LncInfoManager.getReAuthUrl();

        // The configured launching zone is mapped, ignoring case, to one of four labels:
        // "ALPHA-KR" or "alpha-kr" gives alpha, "REAL-KR" gives real-old, and any other zone, null
        // included, gives dev.
        String hspZone = HSPConfiguration.getInstance(ResourceUtil.getContext()).getLaunchingZone();

        if ("KAKAOGAME".equalsIgnoreCase(hspZone) == true) {
            hspZone = "real";
        } else if ("REAL-KR".equalsIgnoreCase(hspZone) == true) {
            hspZone = "real-old";
        } else if ("ALPHA-KR".equalsIgnoreCase(hspZone) == true) {
            hspZone = "alpha";
        } else {
            hspZone = "dev";
        }

        // The game number, ticket and member number are appended without URL encoding.
        return pReauthUrl + "?" + "gameNo=" + HSPCore.getInstance().getGameNo() + "&authTicket=" + HSPCore.getInstance().getTicket() + "&memberNo=" + HSPCore.getInstance().getMemberNo() + "&hspZone=" + hspZone;
    }

    /**
     * 토스트 유저 성인 상태 콜백 인터페이스
     */
    public interface HSPToastCheckUserAuthValidCB {
        void onCheckResult(HSPResult result, String finalCertifDate, boolean isCertifTarget);
    }

    /**
     * 토스트 유저 성인 인증 상태 확인<br>
     *
     * @param callback HSPToastCheckUserAuthValidCB interface<br>
     *                 성인인증에 관련된 결과값 콜백
     */
    public static void checkToastUserAuthValid(final HSPToastCheckUserAuthValidCB callback) {
        Log.i(TAG, "checkToastUserAuthValid() :  ");
        // Same precondition order and failure codes as checkIxrorioUserAuthValid, except the
        // domain must be ObdaNo and the member ID is sent as idNo.
        if (LncInfoManager.getLaunchingInfoMap() == null) {
            callback.onCheckResult(HSPResult.getResult("HSPSERVICE", 4109, "you must log in before this action"), "", false);
            return;
        }

        if (LncInfoManager.getCheckAuthUrl() == null || StringUtil.isEmpty(LncInfoManager.getCheckAuthUrl())) {
            Log.d(TAG, "getCheckAuthUrl is null ");
            callback.onCheckResult(HSPResult.getResult("HSPSERVICE", 4109, "we don't allow you use this api in this domain"), "", false);
            return;
        }

        if (HSPServiceDomain.isObdaNo() == false) {
            Log.d(TAG, "the Domain is not supported : " + HSPServiceDomain.getServiceDomain());
            callback.onCheckResult(HSPResult.getResult("HSPSERVICE", 4109, "we don't allow you use this api in this domain"), "", false);
            return;
        }

        if (StringUtil.isEmpty(HSPCore.getInstance().getMemberID()) == true) {
            Log.d(TAG, "getMemberID is null");
            callback.onCheckResult(HSPResult.getResult("HSPSERVICE", -2130661376, "we don't allow you use this api because you don't have been logged in obdano"), "", false);
            return;
        }

        DialogManager.showProgressDialog();
        HSPThreadPoolManager.execute(new Runnable() {
            public void run() {
                HttpUtil.HttpResult res;

                List<NameValuePair> headers = new ArrayList<NameValuePair>();
                headers.add(new BasicNameValuePair("Accept-Encoding", "gzip, compress"));

                try {
                    // The member ID is appended without URL encoding; an exception from the
                    // request reports 4098 from this worker thread.
                    res = HttpUtil.queryRESTUrlWithGET(LncInfoManager.getCheckAuthUrl() + "?idNo=" + HSPCore.getInstance().getMemberID(), headers, HttpUtil.ResponseType.STRING);
                } catch (Exception e) {
                    Log.d(TAG, "there is something network error");
                    DialogManager.closeAllProgressDialog();
                    callback.onCheckResult(HSPResult.getResult("HSPSERVICE", 4098, "there is something network error"), "", false);
                    return;
                }

                if (res != null && res.getStatusCode() == 200) {
                    String responseJson = (String) res.getContent();
                    // Only the presence of '{' is checked here, and the whole body, not a slice,
                    // is parsed below, so any text before the brace makes parsing fail and report
                    // -2130657280 with the raw body appended.
                    int startCharacter = responseJson.indexOf("{");
                    if (startCharacter < 0) {
                        Log.d(TAG, "there is no Data");
                        DialogManager.closeAllProgressDialog();
                        callback.onCheckResult(HSPResult.getResult("HSPSERVICE", 4103, "there is no Data"), "", false);
                        return;
                    }

                    UiThreadUtil.runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                Log.i(TAG, "responseJson : " + responseJson);
                                JSONObject json = new JSONObject(responseJson);
                                // The status sits in a header object; resultCode is cast to
                                // Integer, so a missing header or a non-integer code throws and is
                                // reported as a json error.
                                JSONObject responseHeader = (JSONObject) json.get("header");
                                int responseHeaderConstVal = (Integer) responseHeader.get("resultCode");
                                // resultCode 0 means success: finalCertifDate falls back to empty
                                // when missing, and certifTargetYn must be "Y" in any case for
                                // true. Any other code gives 61441 with that code and the header's
                                // resultMessage.
                                if (responseHeaderConstVal == 0) {
                                    String finalCertifDate = "";

                                    try {
                                        finalCertifDate = json.getString("finalCertifDate");
                                        if (finalCertifDate == null) {
                                            finalCertifDate = "";
                                        }
                                    } catch (Exception e) {
                                        // ""; if no field
                                    }

                                    boolean isCertifTarget = true;
                                    String certifTargetYn = json.getString("certifTargetYn");
                                    if (!"Y".equalsIgnoreCase(certifTargetYn)) {
                                        isCertifTarget = false;
                                    }
                                    callback.onCheckResult(HSPResult.getSuccessResult("HSPSERVICE"), finalCertifDate, isCertifTarget);
                                } else {
                                    String resultMessage = (String) responseHeader.get("resultMessage");
                                    callback.onCheckResult(HSPResult.getResult("HSPSERVICE", 61441, responseHeaderConstVal, resultMessage), "", false);
                                }
                            } catch (Exception ex) {
                                Log.e(TAG, "json error : " + ex.getMessage());
                                callback.onCheckResult(HSPResult.getResult("HSPSERVICE", -2130657280, "json data error" + responseJson), "", false);
                            }
                        }
                    });
                    DialogManager.closeAllProgressDialog();
                } else {
                    // A null result or non-200 status reports 4098 from the worker thread.
                    Log.d(TAG, "there is something network error");
                    DialogManager.closeAllProgressDialog();
                    callback.onCheckResult(HSPResult.getResult("HSPSERVICE", 4098, "there is something network error"), "", false);
                }
            }
        });
    }

    /**
     * 성인인증 URL을 요청한다.<br>
     *
     * @param type HSPUserAuthValidType.HSP_TOAST_REAUTH_TYPE(재인증)<br>
     *             HSPUserAuthValidType.HSP_TOAST_GOSTOP_REAUTH_TYPE(고스톱 재인증)<br>
     *             그 외(본인 확인)<br>
     * @return 성인인증을 위한 URL, 조건이 맞지 않으면 null
     */
    public static String toastUserAuthValidUrl(HSPUserAuthValidType type) {
        Log.d(TAG, "toastUserAuthValidUrl(" + type.toString() + ")");

        // On failure the validation has already logged, reported and shown a toast; the caller
        // only sees null.
        if (!checkToastUserAuthValidUrlValidation()) {
            return null;
        }

        String reauthUrl = getLncReAuthURL();
        // Types are compared by their int value; the payment type falls to the last branch. With
        // base URL B, HSP_TOAST_REAUTH_TYPE gives B plus reauth, HSP_TOAST_GOSTOP_REAUTH_TYPE
        // gives B plus GOSTOP_REAUTH, and HSP_TOAST_REAUTH_PAYMENT_TYPE gives B plus
        // Identification.
        if (type.getVal() == HSPUserAuthValidType.HSP_TOAST_REAUTH_TYPE.getVal()) {
            return (reauthUrl + "reauth");
        } else if (type.getVal() == HSPUserAuthValidType.HSP_TOAST_GOSTOP_REAUTH_TYPE.getVal()) {
            return (reauthUrl + "GOSTOP_REAUTH");
        } else {
            return (reauthUrl + "Identification");
        }
    }

    public static String toastUserAuthValidUrl(String type) {
        Log.d(TAG, "toastUserAuthValidUrl(" + type + ")");

        // A null or empty type becomes reauth; any other string is appended as given, without
        // encoding, as the certifReason value.
        if (TextUtils.isEmpty(type)) {
            type = "reauth";
            Log.w(TAG, "replace default type (" + type + ")");
        }

        if (!checkToastUserAuthValidUrlValidation()) {
            return null;
        }

        String reauthUrl = getLncReAuthURL();
        return reauthUrl + type;
    }

    private static String getLncReAuthURL() {
        // Only the auto-login token is URL-encoded; the client ID is inserted as is and nextUrl is
        // a fixed in-app close scheme.
        final String loginToken = AuthDataManager.getAutoLoginTokenWithoutObject();
        String encodedLoginToken = StringUtil.getUrlEncodedString(loginToken);
        String clientId = LncInfoManager.getIdpClientId();
        // The query ends with an empty certifReason= so each caller appends the reason. With
        // re-auth URL U, client C and token T, the result is
        // U?clientId=C&nextUrl=...&access_token=T&certifReason=.
        String queryString = "clientId=" + clientId + "&nextUrl=" + "hsp://closeWithQueryView" + "&access_token=" + encodedLoginToken + "&certifReason=";

        String reauthUrl = LncInfoManager.getReAuthUrl();
        return reauthUrl + "?" + queryString;
    }

    private static boolean checkToastUserAuthValidUrlValidation() {
        // The checks run in dependency order (launching info, auto-login token, IdP client ID,
        // re-auth URL) and stop at the first failure. Each failure is logged, reported to both
        // HSPBip and HSPInternalReport, and shown as a short toast on the game activity.
        if (LncInfoManager.getLaunchingInfoMap() == null) {
            String errorMessage = "You must login before this action";
            Log.e(TAG, errorMessage);

            HSPBip.reportStabilityIndex("INFO", "HSP_USER_AUTH_VALID_URL_FAILED", String.valueOf(4114), "LncInfoManager.getLaunchingInfoMap() == null");
            Map<String, String> param = new HashMap<String, String>();
            param.put("DetailMessage", "LncInfoManager.getLaunchingInfoMap() == null, errorcode:" + String.valueOf(4114));
            HSPInternalReport.reportIndex(HSPInternalReport.INDEX.USERAUTH_VALIDURL_FAILED, param, null);

            HSPUtil.showToastMessage(HSPCore.getInstance().getGameActivity(), "Error: Lnc is null.", Toast.LENGTH_SHORT);
            return false;
        }

        // The failure report includes the token value and the current HSPCore state, and uses
        // 4099, while the other three checks use 4114.
        final String loginToken = AuthDataManager.getAutoLoginTokenWithoutObject();
        if (StringUtil.isEmpty(loginToken) == true) {
            String errorMessage = "The auto login token is not exist.";
            Log.e(TAG, errorMessage);

            HSPBip.reportStabilityIndex("INFO", "HSP_USER_AUTH_VALID_URL_FAILED", String.valueOf(4099), "The auto login token is:" + loginToken + ", HSPState:" + HSPCore.getInstance().getState());
            Map<String, String> param = new HashMap<String, String>();
            param.put("DetailMessage", "The auto login token is:" + loginToken + ", HSPState:" + HSPCore.getInstance().getState() + ", errorcode:" + String.valueOf(4099));
            HSPInternalReport.reportIndex(HSPInternalReport.INDEX.USERAUTH_VALIDURL_FAILED, param, null);

            HSPUtil.showToastMessage(HSPCore.getInstance().getGameActivity(), "Error: The login token is null", Toast.LENGTH_SHORT);
            return false;
        }

        // The client ID and re-auth URL come from the launching info confirmed above; an empty
        // value fails here.
        String clientId = LncInfoManager.getIdpClientId();
        if (clientId.isEmpty() == true) {
            String errorMessage = "The LncInfoManager.getIdpClientId() is empty";
            Log.e(TAG, errorMessage);

            HSPBip.reportStabilityIndex("INFO", "HSP_USER_AUTH_VALID_URL_FAILED", String.valueOf(4114), errorMessage);
            Map<String, String> param = new HashMap<String, String>();
            param.put("DetailMessage", "The LncInfoManager.getIdpClientId() is empty, errorcode:" + String.valueOf(4114));
            HSPInternalReport.reportIndex(HSPInternalReport.INDEX.USERAUTH_VALIDURL_FAILED, param, null);

            HSPUtil.showToastMessage(HSPCore.getInstance().getGameActivity(), "Error: The clientId is null.", Toast.LENGTH_SHORT);
            return false;
        }

        String reauthUrl = LncInfoManager.getReAuthUrl();
        if (reauthUrl.isEmpty() == true) {
            String errorMessage = "The LncInfoManager.getReAuthUrl() is empty";
            Log.e(TAG, errorMessage);

            HSPBip.reportStabilityIndex("INFO", "HSP_USER_AUTH_VALID_URL_FAILED", String.valueOf(4114), errorMessage);
            Map<String, String> param = new HashMap<String, String>();
            param.put("DetailMessage", "The LncInfoManager.getReAuthUrl() is empty, errorcode:" + String.valueOf(4114));
            HSPInternalReport.reportIndex(HSPInternalReport.INDEX.USERAUTH_VALIDURL_FAILED, param, null);

            HSPUtil.showToastMessage(HSPCore.getInstance().getGameActivity(), "Error: ReAuthUrl is null.", Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    public static HSPResult convertLoginResultError(HSPResult result) {
        if (result == null) {
            return result;
        }

        // Only code 73731 is rewritten: its detail must be JSON with an errors array, and the
        // first entry whose code is 88 turns the result into LOGINSERVICE 61449 carrying that
        // entry's message. For example, detail {"errors":[{"code":88,"message":"m"}]} gives 61449
        // with detail m.
        int resultCode = result.getCode();
        if (resultCode == 73731) {
            try {
                JSONObject resultDetailMasterData = new JSONObject(result.getDetail());
                // getString on an array value gives its JSON text, which is then parsed again into
                // a JSONArray.
                JSONArray resultDetailData = new JSONArray(resultDetailMasterData.getString("errors"));
                for (int i = 0; i < resultDetailData.length(); i++) {
                    JSONObject error = (JSONObject) resultDetailData.get(i);
                    int code = error.getInt("code");
                    if (code == 88) {
                        String detail = error.getString("message");
                        resultCode = 61449;
                        return HSPResult.getResult("LOGINSERVICE", resultCode, detail);
                    }
                }
            } catch (Exception e) {
                // do nothing
            }
        }
        // Null input, other codes, no matching entry and malformed detail all return the input
        // unchanged; parse exceptions are swallowed.
        return result;
    }

    /**
     * 토스트 유저 성인 재 인정 토큰 조회를 위한 콜백 인터페이스
     */
    public interface HSPToastUserAuthValidWebViewCB {
        void onCheckResult(HSPResult result, String token);
    }

    /**
     * 토스트 재인증 웹뷰 호출(show UI)
     *
     * @param params
     * @param callback HSPToastUserAuthValidWebViewCB interface<br>
     *                 토스트 유저 재인증를 진행하기 위한 웹뷰 결과값 콜백
     */
    public static void requestToastUserAuthValidToken(Map<String, String> params, final HSPToastUserAuthValidWebViewCB callback) {
        Log.d(TAG, "requestToastUserAuthValidToken");
        // Passes a null nextUrl; the overload below lets the caller choose one.
        ToastUserAuthValidWebView.requestToken(null, params, callback);
    }

    /**
     * 토스트 재인증를 위한 토큰 조회
     *
     * @param callback HSPToastUserAuthValidWebViewCB interface<br>
     *                 토스트 유저 재인증를 진행하기 위한 웹뷰 결과값 콜백
     */
    public static void requestToastUserAuthValidToken(String nextUrl, Map<String, String> params, final HSPToastUserAuthValidWebViewCB callback) {
        Log.d(TAG, "requestToastUserAuthValidToken(" + nextUrl + ")");
        ToastUserAuthValidWebView.requestToken(nextUrl, params, callback);
    }


    /**
     * 한게임 본인 인증 웹뷰 호출(show UI)<br>
     *
     * @param ticket
     * @deprecated Deprecated : HSPUtil.showUserCertificationWebview(String ticket, HSPUserCertificationWebviewCB callback); 사용 권장
     */
    @Deprecated
    public static void showUserCertificationWebview(String ticket) {
        // An empty ticket or a missing re-auth URL makes this return silently, with nothing
        // reported to the caller.
        if (ticket == null || ticket.isEmpty()) {
            return;
        }
        Log.d(TAG, "showUserCertificationWebview : REQUIRE_IXRORIO_CERTIFICATION");

        String certificationUrl = "";
        String authTicket = null;


        authTicket = ticket;
        String reAuthUrl = LncInfoManager.getReAuthUrl();
        if (reAuthUrl == null || reAuthUrl.isEmpty()) {
            Log.e(TAG, "LncInfoManager.getReAuthUrl() is not exist!");
            return;
        }
        // The ticket is URL-encoded as certifToken, and certifReason is fixed to loginFail.
        certificationUrl = reAuthUrl + "?certifReason=loginFail" + "&certifToken=" + StringUtil.getSafeUrlEncodedString(authTicket);

        Log.d(TAG, "certificationUrl : " + certificationUrl);
        // Opens the generic webview screen without the HSP web UI base and with the navigation bar
        // hidden; this overload gives no result back to the caller.
        HSPUiUri welcomeUri = HSPUiFactory.getUiUri("webview");
        welcomeUri.setParameter("useHSPWebUiBase", "false");
        welcomeUri.setParameter("_gnbShow", "false");
        welcomeUri.setParameter("weburl", certificationUrl);

        HSPUiLauncher.getInstance().launch(welcomeUri);
    }

    /**
     * 한게임 본인 인증을 위한 콜백 인터페이스
     */
    public interface HSPUserCertificationWebviewCB {
        void onCheckResult(Boolean isReauth, JSONObject param);
    }

    /**
     * 한게임 본인 인증 웹뷰 호출(show UI)<br>
     *
     * @param certifToken
     * @param callback
     */
    public static void showUserCertificationWebview(String certifToken, final HSPUserCertificationWebviewCB callback) {
        Log.d(TAG, "showUserCertificationWebview(" + (TextUtils.isEmpty(certifToken) ? "certifToken is empty" : certifToken) + ")");
        // Unlike the deprecated overload, each early exit reports false with null params when a
        // callback is given.
        if (TextUtils.isEmpty(certifToken)) {
            Log.w(TAG, "certifToken is empty!");
            if(callback != null) {
                callback.onCheckResult(false, null);
            }
            return;
        }
        String certificationUrl = "";

        String reAuthUrl = LncInfoManager.getReAuthUrl();
        if (reAuthUrl == null || reAuthUrl.isEmpty()) {
            Log.e(TAG, "LncInfoManager.getReAuthUrl() is not exist!");
            if(callback != null) {
                callback.onCheckResult(false, null);
            }
            return;
        }
        certificationUrl = reAuthUrl + "?certifReason=loginFail" + "&certifToken=" + StringUtil.getSafeUrlEncodedString(certifToken);

        Log.d(TAG, "certificationUrl : " + certificationUrl);
        // The activity gets the URL and usingBackButton as the string false, not as a boolean.
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("url", certificationUrl);
        param.put("usingBackButton", Boolean.FALSE.toString());
        HSPUserCertificationWebviewActivity.show(HSPCore.getInstance().getGameActivity(), param, callback);
    }

    /**
     * Device Phone Number Check WebView 화면을 띄운다.
     */
    public static void showDevicePossessionWebView(HSPRegisterPhoneNumberCB callback) {
        Log.i(TAG, "showDevicePossessionWebView()");

        DevicePossessionWebView.showDevicePossessionWebView(callback);
    }

    /**
     * LNC 정의 있는지 체크하기 위한 콜백 인터페이스
     */
    private interface HSPCheckGDPRInfoInLncCB {
        void onReceive(HSPResult result);
    }

    /**
     * LNC 정의 있는지 체크<br>
     *
     */
    private static void checkGDPRInfoInLnc(final HSPCheckGDPRInfoInLncCB callback) {
        Log.d(TAG, "checkLncInfo()");

        // With launching info present, the GDPR parameters are cached in encrypted preferences and
        // the callback runs synchronously. Without it, service properties are loaded first and the
        // same check runs in the load callback.
        if (LncInfoManager.isExistLaunchingInfo() == true) {
            // 1.1 Launching info가 있으면 parameter 있는지 확인한다.
            if (LncInfoManager.hasGDPRParameters()) {
                // 1.1.1 있으면 preference에 저장해놓는다.
                PreferenceUtil.saveAndEncPreference("hsp.has_gdpr_parameters_enc", "Y");
                // The affected flag is cached as Y or N and the terms URL as given, so later
                // checks can fall back to them when launching info cannot be fetched.
                PreferenceUtil.saveAndEncPreference("hsp.gdpr_affected_enc", LncInfoManager.isGDPRAffected() ? "Y" : "N");
                PreferenceUtil.saveAndEncPreference("hsp.gdpr_terms_url_enc", LncInfoManager.getGDPRTermsUrl());

                if (callback != null) callback.onReceive(HSPResult.getSuccessResult("LAUNCHINGSERVICE"));
            } else {
                // 1.1.2 없으면 preference에 저장해놓는다.
                PreferenceUtil.saveAndEncPreference("hsp.has_gdpr_parameters_enc", "N");
                // When parameters are missing, the cache flag is overwritten with N, so a Y stored
                // on an earlier launch stops counting.
                Log.w(TAG, "There's not GDPR parameter keys in LNC.");
                if (callback != null)
                    callback.onReceive(HSPResult.getResult("LAUNCHINGSERVICE", 61446, "There's not GDPR parameter keys in LNC."));
            }
        } else {
            // 1.2 Launching info 없으면 LNC를 강제로 호출한다.
            HSPCore.getInstance().getServiceProperties().loadServiceProperties(new HSPServiceProperties.HSPLoadServicePropertiesCB() {
                @Override
                public void onServicePropertiesLoad(HSPResult result) {
                    if (result.isSuccess()) {
                        // 2.1 성공했으면
                        // 2.1.1 Launching info에 parameter 있는지 확인한다.
                        boolean errorCheck = true;
                        String errorMsg = "";

                        // A successful load can still leave launching info absent; that case
                        // reports 61446 without touching the cache.
                        if (LncInfoManager.isExistLaunchingInfo() == false) {
                            errorMsg = "Launching info is not exist.";
                        } else {
                            if (LncInfoManager.hasGDPRParameters()) {
                                // 2.1.1.1 있으면 preference에 저장해놓는다.
                                PreferenceUtil.saveAndEncPreference("hsp.has_gdpr_parameters_enc", "Y");
                                PreferenceUtil.saveAndEncPreference("hsp.gdpr_affected_enc", LncInfoManager.isGDPRAffected() ? "Y" : "N");
                                PreferenceUtil.saveAndEncPreference("hsp.gdpr_terms_url_enc", LncInfoManager.getGDPRTermsUrl());

                                errorCheck = false;
                            } else {
                                // 2.1.1.1 없으면 preference에 저장해놓는다.
                                PreferenceUtil.saveAndEncPreference("hsp.has_gdpr_parameters_enc", "N");
                                errorMsg = "There's not GDPR parameter keys in LNC.";
                            }
                        }

                        if (errorCheck) {
                            Log.w(TAG, errorMsg);
                            if (callback != null)
                                callback.onReceive(HSPResult.getResult("LAUNCHINGSERVICE", 61446, errorMsg));
                        } else {
                            if (callback != null)
                                callback.onReceive(HSPResult.getSuccessResult("LAUNCHINGSERVICE"));
                        }
                    } else {
                        // 2.2 실패했으면 에러를 알려준다.
                        String errorMsg = "There is error with getting LNC Info : HSPResult(" + result.getCode() + ", " + result.getDetail() + ")";
                        // A failed load reports 4110 with the original code and detail in the
                        // message and leaves the cached values as they were.
                        Log.w(TAG, errorMsg);
                        if (callback != null)
                            callback.onReceive(HSPResult.getResult("LAUNCHINGSERVICE", 4110, errorMsg));
                    }
                }

            });
        }
    }

    /**
     * 미리 저장해놓은 preference에서 체크한다.<br>
     *
     * @return 있으면 true 없으면 false
     */
    private static boolean hasGDPRParametersInPreference() {
        // preference에서 체크하고 존제하면 그 값을 리턴한다.
        return PreferenceUtil.getEncValPreference("hsp.has_gdpr_parameters_enc").equalsIgnoreCase("Y");
    }

    /**
     * GDPR이 필요한 국가인지 체크 콜백 인터페이스
     */
    public interface HSPCheckUnderGDPRPolicyCB {
        void onReceive(boolean isUnderGDPRPolicy, HSPResult result);
    }

    /**
     * GDPR이 필요한 국가인지 체크 <br>
     *
     * @param callback HSPCheckUnderGDPRPolicyCB interface<br>
     *                 GDPR 유무에 따른 결과값 콜백
     */
    public static void checkUnderGDPRPolicy(final HSPCheckUnderGDPRPolicyCB callback) {
        Log.d(TAG, "checkUnderGDPRPolicy()");
        // Before initialization this reports false with 4101 and does no lookup.
        if (!HSPCore.isInitialized()) {
            if (callback != null)
                callback.onReceive(false, HSPResult.getResult("LAUNCHINGSERVICE", 4101));
            return;
        }

        // 1. LNC에 정의되었는지 체크한다.
        checkGDPRInfoInLnc(new HSPCheckGDPRInfoInLncCB() {
            @Override
            public void onReceive(HSPResult result) {
                if (callback != null) {
                    if (result.isSuccess()) {
                        // 1.1  LNC에 정의되어있으면 parameter 있는지 확인한다. (함수 호출하면 알아서 preference에 저장함)
                        if (LncInfoManager.isGDPRAffected()) {
                            // On success the live launching-info value decides. On failure the
                            // cached Y/N flag is used only if the cache says parameters exist;
                            // otherwise the failure result is passed on with false. A null
                            // callback still runs the lookup and updates the cache.
                            callback.onReceive(true, HSPResult.getSuccessResult("LAUNCHINGSERVICE"));
                        } else {
                            callback.onReceive(false, HSPResult.getSuccessResult("LAUNCHINGSERVICE"));
                        }
                    } else {
                        // 2.1 preference에 저장되어있는지 보고한다.
                        // 2.1.1 존재하면 그 값을 가져온다.
                        if (hasGDPRParametersInPreference()) {
                            // For example, with launching info unreachable and cached
                            // has-parameters Y and affected Y, the callback gets true with a
                            // success result.
                            if (PreferenceUtil.getEncValPreference("hsp.gdpr_affected_enc").equalsIgnoreCase("Y")) {
                                callback.onReceive(true, HSPResult.getSuccessResult("LAUNCHINGSERVICE"));
                            } else {
                                callback.onReceive(false, HSPResult.getSuccessResult("LAUNCHINGSERVICE"));
                            }
                        } else {
                            // 2.1.2  preference에 저장되어있지 않으면 fail를 return 한다.
                            callback.onReceive(false, result);
                        }

                    }
                }
            }

        });
    }

    /**
     * GDPR 약관 보여주는 기능에 대한 콜백 인터페이스
     */
    public interface HSPGDPRWebViewCB {
        void onReceive(HSPResult result);
    }

    /**
     * GDPR 약관 보여주는 기능 <br>
     *
     * @param callback HSPGDPRWebViewCB interface<br>
     *                 GDPR 약관 웹뷰 결과값 콜백
     */
    public static void showGDPRWebView(final HSPGDPRWebViewCB callback) {
        Log.d(TAG, "showGDPRWebView()");
        // Same flow as checkUnderGDPRPolicy: the web view opens when launching info was checked
        // successfully or when the cache says parameters exist; otherwise the failure is passed
        // on. With a null callback nothing is shown.
        if (!HSPCore.isInitialized()) {
            if (callback != null)
                callback.onReceive(HSPResult.getResult("LAUNCHINGSERVICE", 4101));
            return;
        }

        // 1. LNC에 정의되었는지 체크한다.
        checkGDPRInfoInLnc(new HSPCheckGDPRInfoInLncCB() {
            @Override
            public void onReceive(HSPResult result) {
                if (callback != null) {
                    if (result.isSuccess()) {
                        // 1.1 LNC에 정의되어있으면 show

                        ToastGDPRTermsWebView.showGDPRWebView(callback);
                    } else {
                        // 2.1 preference에 저장되어있는지 보고한다.
                        // 2.1.1 존재하면 show
                        if (hasGDPRParametersInPreference()) {

                            ToastGDPRTermsWebView.showGDPRWebView(callback);
                        } else {
                            // 2.1.2  preference에 저장되어있지 않으면 fail를 return 한다.
                            callback.onReceive(result);
                        }

                    }
                }
            }

        });
    }

    /**
     * 성인 요구사항 체크 콜백 인터페이스
     */
    public interface HSPAlertViewWithAgeRequirementCB {
        void onCheckResult(HSPAgeRequirement result);
    }

    /**
     * 성인 여부를 묻는 팝업을 띄운다.<br>
     * 이미 성인으로 확인된 경우 팝업 없이 결과를 돌려준다.
     *
     * @param activity 게임 액티비티
     * @param callback HSPAlertViewWithAgeRequirementCB interface<br>
     *                 성인 요구사항 결과값 콜백
     */
    public static void alertViewWithAgeRequirement(final Activity activity, final HSPAlertViewWithAgeRequirementCB callback) {
        Log.i(TAG, "alertViewWithAgeRequirement()");
        SharedPreferences pref = PreferenceUtil.getPreferencesWithGameNo();
        final SharedPreferences.Editor editor = pref.edit();
        // A stored HSP_ALREADY_AUTHENTICATED_AS_ADULT flag in the game-number preferences returns
        // at once with no dialog.
        if (pref.getBoolean("HSP_ALREADY_AUTHENTICATED_AS_ADULT", false)) {
            callback.onCheckResult(HSPAgeRequirement.HSP_ALREADY_AUTHENTICATED_AS_ADULT);
            return;
        }

        final AlertDialog.Builder builder;
        // API 11 and above use the dark device-default theme; older versions use the default
        // builder.
        if (Build.VERSION.SDK_INT >= 11) {
            builder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        } else {
            builder = new AlertDialog.Builder(activity);
        }
        // Not cancelable, so back presses and outside taps cannot close the dialog without a
        // choice.
        builder.setCancelable(false);
        builder.setMessage(ResourceUtil.getString("hsp.auth.check.adult"));
        builder.setPositiveButton(ResourceUtil.getString("hsp.auth.check.adult.ok"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A positive answer to the first question stores false for the adult flag, then
                // reuses the same builder with the parental-permission message and new buttons and
                // shows a second dialog. Only that second dialog's buttons call back, with
                // permitted or not permitted.
                if (editor != null) {
                    editor.putBoolean("HSP_ALREADY_AUTHENTICATED_AS_ADULT", false);
                    editor.commit();
                }

                // 보호자 허락 여부를 같은 팝업으로 다시 묻는다.
                builder.setMessage(ResourceUtil.getString("hsp.auth.check.adult.permit"));
                builder.setPositiveButton(ResourceUtil.getString("hsp.auth.check.adult.ok"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCheckResult(HSPAgeRequirement.HSP_KID_PERMITTED_BY_PARENTS);
                    }
                });
                builder.setNegativeButton(ResourceUtil.getString("hsp.auth.check.adult.no"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCheckResult(HSPAgeRequirement.HSP_KID_NOT_PERMITTED_BY_PARENTS);
                    }
                });
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        builder.show();
                    }
                });
            }
        });
        builder.setNegativeButton(ResourceUtil.getString("hsp.auth.check.adult.no"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A negative answer to the first question reports HSP_ADULT and stores the flag,
                // so later calls skip the dialog entirely.
                callback.onCheckResult(HSPAgeRequirement.HSP_ADULT);
                if (editor != null) {
                    editor.putBoolean("HSP_ALREADY_AUTHENTICATED_AS_ADULT", true);
                    editor.commit();
                }
            }
        });

        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                builder.show();
            }
        });
    }

    /**
     * Result of alertViewWithAgeRequirement; getVal gives 0 to 3 in declaration order.
     */
    public enum HSPAgeRequirement {
        HSP_KID_NOT_PERMITTED_BY_PARENTS(0), HSP_KID_PERMITTED_BY_PARENTS(1), HSP_ADULT(2), HSP_ALREADY_AUTHENTICATED_AS_ADULT(3);
        private int value;

        HSPAgeRequirement(int i) {
            this.value = i;
        }

        public int getVal() {
            return this.value;
        }
    }

    /**
     * 조이서비스 동의 결과값을 리턴 받기 위한 값
     */
    public enum HSPJogaResult {
        /**
         * Results of jogaWebView; getVal gives 0 to 2 in declaration order.
         */
        HSP_JOGA_AGREE(0), HSP_JOGA_CANCELED(1), HSP_JOGA_ALREADY_AGREED(2);
        private int value;

        HSPJogaResult(int i) {
            this.value = i;
        }

        public int getVal() {
            return this.value;
        }
    }

    /**
     * 각국 성인정책 정의하는 api
     */
    private enum CheckAdultResult {
        /**
         * 성인 아님
         */
        HSP_KID_NOT_PERMITTED_BY_PARENTS(0),
        /**
         * 성인 아님
         */
        HSP_KID_PERMITTED_BY_PARENTS(1),
        /**
         * 성인 일수있음
         */
        HSP_ADULT(2),
        HSP_ALREADY_AUTHENTICATED_AS_ADULT(3);
        private int value;

        CheckAdultResult(int i) {
            this.value = i;
        }

        public int getVal() {
            return this.value;
        }
    }

    /**
     * 요청한 퍼미션 권한이 허용되어 있는지 확인하여, 권한에 관한 기능을 제공하는지 여부를 판단한다.<br>
     *
     * @param permission
     * @return 권한이 허용되어 있으면 true
     */
    private static boolean canPermissionMethod(String permission) {
        // Null or empty permission names give false before any check.
        Log.d(TAG, "canPermissionMethod : " + permission);

        // Parameter Checking
        if (permission == null || permission.length() == 0) {
            Log.d(TAG, "canPermissionMethod return  false. process1.");
            return false;
        }

        if (Build.VERSION.SDK_INT >= 23) {
            // M process
            Context context = HSPCore.getInstance().getGameActivity();
            // From API 23 the runtime grant is checked against the game activity.
            if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "canPermissionMethod return false. process2");
                return false;
            } else {
                Log.d(TAG, "canPermissionMethod return  true. process2");
                return true;
            }
        } else {
            // < M process
            Context context = ResourceUtil.getContext();
            // Below API 23 the install-time grant is checked through the ResourceUtil context.
            if (context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "canPermissionMethod return. process3");
                return true;
            } else {
                Log.d(TAG, "canPermissionMethod return. process3");
                return false;
            }
        }
    }


    /**
     * 사용자에게 메시지를 사운드없이 출력하기 위해 Toast UI를 사용한다.
     *
     * @param activity   Toast UI를 노출하고자 하는 Activity
     * @param message    UI에 출력할 메시지 내용
     * @param showLength Toast UI가 출력될 길이
     *                   Toast.LENGTH_SHORT 정수 값 0 을 사용
     *                   Toast.LENGTH_LONG 정수 값 1 을 사용
     */
    public static void showToastMessage(Activity activity, final String message, final int showLength) {
        // The toast is posted through runOnUiThread, so this can be called from any thread.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(activity, message, showLength).show();
            }
        });
    }

    /**
     * HSP SMS Service<br>
     *
     * @param phoneNo 대상 번호
     * @param message SMS 메시지
     */
    public static void sendSMSToPhoneNumber(String phoneNo, String message) {
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            // Builds an sms: URI with the number appended without encoding and the text in the
            // sms_body extra; if no activity can be started, the catch shows a short toast
            // instead.
            Uri uri = Uri.parse("sms:" + phoneNo);
            // NEW_TASK lets startActivity work when the ResourceUtil context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(uri);
            intent.putExtra("sms_body", message);
            ResourceUtil.getContext().startActivity(intent);
        } catch (Exception e) {
            HSPUtil.showToastMessage(HSPCore.getInstance().getGameActivity(), "You can not run the app sms.", Toast.LENGTH_SHORT);
        }
    }

    /**
     * WebView에서 사용되는 Cookie의 도메인을 제거한다.<br>
     *
     * @param domain Cookie domain
     */
    public static void clearCookiesForDomain(String domain) {
        // Syncs cookies first so getCookie reads the current store.
        CookieSyncManager.createInstance(ResourceUtil.getContext()).sync();

        CookieManager cookieManager = CookieManager.getInstance();
        String cookies = cookieManager.getCookie(domain);
        if (cookies == null) {
            return;
        }
        // Each cookie is rewritten with an empty value and a past expiry, which removes it. For
        // example, "a=1; b=2" splits into "a=1" and " b=2", and the trimmed names a and b are each
        // set to name= with the old expiry.
        String[] cookieList = cookies.split(";");
        for (String cookie : cookieList) {
            String[] cookieParts = cookie.split("=");
            if (cookieParts.length > 0) {
                cookieManager.setCookie(domain, cookieParts[0].trim() + "=;expires=Sat, 1 Jan 1800 00:00:01 UTC;");
            }
        }
    }

    /**
     * The int values 0 to 2 are what toastUserAuthValidUrl compares to pick the path suffix.
     */
    public enum HSPUserAuthValidType {
        HSP_TOAST_REAUTH_PAYMENT_TYPE(0),
        HSP_TOAST_REAUTH_TYPE(1),
        HSP_TOAST_GOSTOP_REAUTH_TYPE(2);
        private int value;

        HSPUserAuthValidType(int i) {
            this.value = i;
        }

        public int getVal() {
            return this.value;
        }
    }

    /**
     * 주소록 정보 조회 콜백 인터페이스
     */
    public interface HSPAddressBookInfosCB {
        void onReceive(List<AddressBookPersonalInfo> addrInfos, HSPResult result);
    }

    /**
     * Gets address book infos.<br>
     * requires android.permission.READ_CONTACTS
     * <p>
     *
     * @param callback
     */
    public static void getAddressBookInfos(final int startIndex, final int count, final HSPAddressBookInfosCB callback) {
        Log.i(TAG, "getAddressBookInfos()");

        // Without READ_CONTACTS granted, this reports 16401 synchronously and reads nothing.
        if (!HSPUtil.canPermissionMethod(Manifest.permission.READ_CONTACTS)) {
            callback.onReceive(null, HSPResult.getResult("SNS", 16401, "requires android.permission.READ_CONTACTS"));
            return;
        }

        // startIndex and count go to AddressBookUtil unchanged for paging; on failure the list is
        // replaced by null and the result is passed on.
        AddressBookUtil.loadContacts(startIndex, count, new AddressBookUtil.ContactsCB() {
            @Override
            public void onResult(List<AddressBookPersonalInfo> infoList, HSPResult result) {
                if (result.isSuccess()) {
                    callback.onReceive(infoList, result);
                } else {
                    callback.onReceive(null, result);
                }
            }
        });
    }

    public interface HSPAddressBookInfosCountCB {
        void onReceive(int countOfInfos, HSPResult result);
    }

    /**
     * Gets the number of address book infos.<br>
     * requires android.permission.READ_CONTACTS
     *
     * @param callback
     */
    public static void getAddressBookInfosCount(final HSPAddressBookInfosCountCB callback) {
        Log.i(TAG, "getAddressBookInfosCount()");

        // Reports a count of 0 on a permission failure or a load failure.
        if (!HSPUtil.canPermissionMethod(Manifest.permission.READ_CONTACTS)) {
            callback.onReceive(0, HSPResult.getResult("SNS", 16401, "requires android.permission.READ_CONTACTS"));
            return;
        }

        AddressBookUtil.loadContactsCount(new AddressBookUtil.ContactsCountCB() {
            @Override
            public void onResult(int countOfInfos, HSPResult result) {
                if (result.isSuccess()) {
                    callback.onReceive(countOfInfos, result);
                } else {
                    callback.onReceive(0, result);
                }
            }
        });
    }

    /**
     * 내 폰번호 콜백 인터페이스
     */
    public interface HSPMyPhoneNumberCB extends HSPPhoneNumberCB {
    }

    public interface HSPPhoneNumberCB {
        void onReceive(String phoneNo, HSPResult result);
    }

    /**
     * 내 폰번호를 얻어온다.<br>
     * requires android.permission.READ_PHONE_STATE
     *
     * @param callback HSPMyPhoneNumberCB interface<br>
     *                 폰번호 결과값 콜백
     */
    public static void getMyPhoneNumber(final HSPMyPhoneNumberCB callback) {
        Log.i(TAG, "getMyPhoneNumber()");

        // A missing READ_PHONE_STATE grant reports 16401 before DeviceInfoUtil is asked.
        if (!HSPUtil.canPermissionMethod(Manifest.permission.READ_PHONE_STATE)) {
            callback.onReceive(null, HSPResult.getResult("SNS", 16401, "requires android.permission.READ_PHONE_STATE"));
            return;
        }

        String phoneNo = DeviceInfoUtil.getPhoneNumberE164(ResourceUtil.getContext());

        // A null or empty number from DeviceInfoUtil gives 61444; otherwise the number is returned
        // with an SNS success result.
        if (!TextUtils.isEmpty(phoneNo)) {
            callback.onReceive(phoneNo, HSPResult.getSuccessResult("SNS"));
        } else {
            callback.onReceive(null, HSPResult.getResult("SNS", 61444, "Can't get device phone number"));
        }
    }

    /**
     * 휴대폰번호 등록 콜백 인터페이스
     */
    public interface HSPRegisterPhoneNumberCB {
        void onReceive(HSPResult result);
    }

    /**
     * 내 폰번호를 토스트로 등록한다.<br>
     * requires android.permission.READ_PHONE_STATE<br>
     * Guest 로그인은 지원이 안됨<br>
     *
     * @param callback HSPRegisterPhoneNumberCB interface<br>
     *                 등록 결과값 콜백
     */
    public static void registerMyPhoneNumber(final HSPRegisterPhoneNumberCB callback) {
        Log.i(TAG, "registerMyPhoneNumber()");

        if (!HSPUtil.canPermissionMethod(Manifest.permission.READ_PHONE_STATE)) {

            callback.onReceive(HSPResult.getResult("SNS", 16401, "requires android.permission.READ_PHONE_STATE"));
            return;
        }

        // Checks run in order: READ_PHONE_STATE (16401), guest login (4106), then the device
        // number (61444); only a non-empty number reaches the server mapping.
        if (HSPCore.getInstance().isGuestLogin()) {
            callback.onReceive(HSPResult.getResult("SNS", 4106, "It is not supported in guest login."));
            return;
        }

        String phoneNo = DeviceInfoUtil.getPhoneNumberE164(ResourceUtil.getContext());

        if (TextUtils.isEmpty(phoneNo)) {
            callback.onReceive(HSPResult.getResult("SNS", 61444, "PhoneNo is null."));
        } else {
            mappingMobileNoToToast(phoneNo, callback);
        }

    }

    /**
     * 회원번호로 등록된 휴대폰번호를 조회한다.
     */
    public static void getRegisteredPhoneNumberByMemberNo(long memberNo, final HSPPhoneNumberCB callback) {
        Log.i(TAG, "getMobileNoListByMemberNoList(" + memberNo + ")");

        // A null core gives 4101 and member numbers below 1 give 131122; both call back
        // synchronously with no request.
        if (HSPCore.getInstance() == null) {
            Log.w(TAG, "HSPCore.getInstance() == null");
            callback.onReceive(null, HSPResult.getResult("HSPSERVICE", 4101, "HSPCore is not exist"));
            return;
        }
        if (memberNo < 1) {
            Log.w(TAG, "memberNo < 1");
            callback.onReceive(null, HSPResult.getResult("HSPSERVICE", 131122, "You gave wrong member number"));
            return;
        }

        // A null result gives 61441, and a failed transport result gives 61441 with its code and
        // detail. On success the payload is decoded into AnsGetMobileNoListByMemberNoList and the
        // header status decides. A null callback is only logged.
        HSPUiResHandler resHandler = new HSPUiResHandler() {
            @Override
            public void onReceive(Object target, HSPResult result, byte[] data) {
                Log.i(TAG, "requestGetMobileNoListByMemberNoList.onReceive()");
                if (callback != null) {

                    if (result == null) {
                        callback.onReceive(null, HSPResult.getResult("HSPSERVICE", 61441, "result is null"));
                    } else if (result.isSuccess() == true) {
                        Log.d(TAG, "result.isSuccess() == true");
                        AnsGetMobileNoListByMemberNoList ans = new AnsGetMobileNoListByMemberNoList();
                        MashupMessageUtil.load(ans, data);

                        // A decoded message without a header gives 4116.
                        if (ans.header == null) {
                            Log.w(TAG, "http status == null");
                            callback.onReceive(null, HSPResult.getResult("HSPSERVICE", 4116, "http status == null"));
                            return;
                        }
                        if (ans.header.status == 0) {
                            Log.d(TAG, "http status == 0");

                            try {
                                // The decoded map is copied into a HashMap; if the copy throws,
                                // for example on a null map, the catch reports 61441.
                                Map<Long, String> resultMap = new HashMap<Long, String>(ans.mobileNoMap);

                                Log.v(TAG, "resultMap ::");
                                for (Map.Entry<Long, String> entry : resultMap.entrySet()) {
                                    try {
                                        Log.v(TAG, "    " + entry.getKey() + " : " + entry.getValue());
                                        // The key is compared with the requested number, boxed to
                                        // Long. A match with a non-empty number calls back with
                                        // that number and the original success result; a match
                                        // with an empty value continues and ends in 61700.
                                        if (entry.getKey().equals(memberNo)) {
                                            if (TextUtils.isEmpty(resultMap.get(memberNo)) == false) {
                                                Log.v(TAG, "callback.onReceive(" + resultMap.get(memberNo) + ")");
                                                callback.onReceive(resultMap.get(memberNo), result);
                                                return;
                                            }
                                        }
                                    } catch (NullPointerException e) {

                                    }
                                }

                                String msg = "The resultMap does not have the key : " + memberNo;
                                Log.w(TAG, msg);
                                callback.onReceive(null, HSPResult.getResult("HSPSERVICE", 61700, msg));
                                return;

                            } catch (Exception e) {
                                Log.w(TAG, "Exeption : " + e.getMessage());
                                callback.onReceive(null, HSPResult.getResult("HSPSERVICE", 61441, "Can't convert resultMap to HashMap<Long, String> : " + e.getMessage()));
                                return;
                            }

                        } else {
                            // Header status 73747 is reported as 131122 carrying that status; any
                            // other non-zero status gives 4116.
                            if (ans.header.status == 73747) {
                                Log.w(TAG, "Error occurred. Because this memberNO is invalid or Guest user's memberNO.");
                                callback.onReceive(null, HSPResult.getResult("HSPSERVICE", 131122, ans.header.status, "Error occurred. Because this memberNO is invalid or Guest user's memberNO."));
                                return;

                            } else {
                                Log.w(TAG, "http status != 0");
                                callback.onReceive(null, HSPResult.getResult("HSPSERVICE", 4116, ans.header.status, "http error : " + ans.header.status));
                                return;
                            }
                        }

                    } else {
                        Log.w(TAG, "result.errorCode = " + result.getCode());
                        callback.onReceive(null, HSPResult.getResult("HSPSERVICE", 61441, result.getCode(), result.getDetail()));
                    }
                } else {
                    Log.d(TAG, "Callback is null");
                }
            }
        };

        // The request carries a one-element member list and the current game number;
        // MashupMessageUtil fills the header before sending.
        List<Long> memberNoList = new ArrayList<Long>();
        memberNoList.add(memberNo);

        ReqGetMobileNoListByMemberNoList requestVO = new ReqGetMobileNoListByMemberNoList();
        MashupMessageUtil.makeHeader(requestVO.header);
        requestVO.gameNo = HSPCore.getInstance().getGameNo();
        requestVO.memberNoList.addAll(memberNoList);

        MashupMessageUtil.request(requestVO, resHandler);
    }

    /**
     * 전화번호 매핑 서버로 컨택한다.<br>
     * 내 폰번호를 받아서 회원 정보와 매핑시킨다.
     *
     * @param mobileNo 매핑할 전화번호
     * @param callback HSPRegisterPhoneNumberCB interface<br>
     *                 매핑 결과 값
     */
    private static synchronized void mappingMobileNoToToast(final String mobileNo, final HSPRegisterPhoneNumberCB callback) {

        // synchronized covers only reading the URL and submitting the task; the request runs
        // unlocked on the thread pool, and the callback runs on that worker thread.
        final String mappingMobileNoURL = LncInfoManager.getMappingMobileNoUrl();
        HSPThreadPoolManager.execute(new Runnable() {
            public void run() {

                String hspClientId = null;
                String toastToken = null;

                List<NameValuePair> headers = new ArrayList<NameValuePair>();
                headers.add(new BasicNameValuePair("Accept-Encoding", "gzip, compress"));
                try {
                    // Client ID and auto-login token are read inside a try; any exception leaves
                    // them null, and the check below reports 4099 with both values in the message.
                    hspClientId = LncInfoManager.getIdpClientId();
                    toastToken = AuthDataManager.loadLoginAuthDataNeo().getAutoLoginToken();

                } catch (Exception e) {

                }

                if (TextUtils.isEmpty(hspClientId) || TextUtils.isEmpty(toastToken)) {
                    Log.d(TAG, "The hspClientId or toastToken is null.");
                    HSPResult result = HSPResult.getResult("SNS", 4099, "The hspClientId or toastToken is null." + "(" + hspClientId + "," + toastToken + ")");
                    callback.onReceive(result);
                    return;
                }

                // The token and mobile number are URL-encoded; the client ID is appended as is.
                String urlQueryString = "?access_token=" + StringUtil.getUrlEncodedString(toastToken) + "&mobileNo=" + StringUtil.getUrlEncodedString(mobileNo) + "&client_id=" + hspClientId;
                HttpUtil.HttpResult res = HttpUtil.queryRESTUrlWithGET(mappingMobileNoURL + urlQueryString, headers, HttpUtil.ResponseType.STRING);


                if (res != null && res.getStatusCode() == 200) {
                    String responseContent = (String) res.getContent();

                    // The JSON is cut from the first '{' to the last '}', so nested objects
                    // survive. For example, x{"header":{"resultCode":0,"resultMessage":"ok"}}
                    // yields everything from the first brace to the end.
                    int startCharacter = responseContent.indexOf("{");
                    if (startCharacter < 0 || responseContent.lastIndexOf("}") < startCharacter) {
                        Log.d(TAG, "responseContent:" + responseContent);
                        HSPResult result = HSPResult.getResult("SNS", 4103, "The response is invalid.(Not Josn format)");
                        callback.onReceive(result);
                        return;
                    }

                    String responseJson = responseContent.subSequence(responseContent.indexOf("{"), responseContent.lastIndexOf("}") + 1).toString();
                    Log.d(TAG, "responseJson:" + responseJson);

                    try {
                        JSONObject jsonObject = new JSONObject(responseJson);
                        // A header with resultCode 0 is success; a non-zero code gives 135168 with
                        // the server's code and resultMessage; a missing header or any JSON error
                        // gives 4103.
                        if (jsonObject.has("header")) {
                            JSONObject responseHeader = jsonObject.getJSONObject("header");
                            int responseConstVal = responseHeader.getInt("resultCode");
                            String errorMessage = responseHeader.getString("resultMessage");
                            if (responseConstVal == 0) {
                                Log.d(TAG, "The register is success. " + responseHeader);
                                HSPResult result = HSPResult.getSuccessResult("SNS");
                                callback.onReceive(result);
                            } else {
                                Log.d(TAG, "responseHeader:" + responseHeader);
                                HSPResult result = HSPResult.getResult("SNS", 135168, responseConstVal, errorMessage);
                                callback.onReceive(result);
                            }
                        } else {
                            Log.d(TAG, "header is null");
                            HSPResult result = HSPResult.getResult("SNS", 4103, "The response is invalid json(header is null)");
                            callback.onReceive(result);
                        }
                    } catch (JSONException e) {
                        HSPResult result = HSPResult.getResult("SNS", 4103, "The response is invalid json(JSONException)");
                        callback.onReceive(result);
                    }

                } else {
                    // A null or non-200 response gives 4097, with the HTTP status appended to the
                    // message when known; the body is only logged.
                    String responseJson = "null";
                    String errorCodeString = "";
                    if (res != null) {
                        errorCodeString = "(httpstatus:" + res.getStatusCode() + ")";
                        responseJson = (String) res.getContent();
                        if (TextUtils.isEmpty(responseJson)) {
                            responseJson = "null";
                        }
                    }

                    Log.d(TAG, "The register is failed. responseJson : " + responseJson);
                    HSPResult result = HSPResult.getResult("SNS", 4097, "there is something network error" + errorCodeString);
                    callback.onReceive(result);
                }
            }
        });

    }
}
