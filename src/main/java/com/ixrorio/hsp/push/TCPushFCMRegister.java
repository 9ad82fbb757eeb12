/*
 * Registers the current member with PushSdk for push notifications, and reads or changes the
 * member's ad-push and night ad-push agreement. Each register call builds an option map with
 * setPushOption (activity, sender id, agreement flags, channel, locale). It passes that map with
 * the app key and member number to PushSdk.register; the query path sends a smaller map to
 * PushSdk.query. The app key lives in a static field that only getToastCloudPushAppKey sets, and
 * only requestSubscription calls that method, so the other requests use whatever key the last
 * subscription loaded. Agreement flags are cached in package preferences: success callbacks write
 * them, and failure paths read them back to report the last known state.
 */
package com.ixrorio.hsp.push;

import android.content.Context;
import android.text.TextUtils;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPMessage;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.push.util.TCNotificationUtil;
import com.ixrorio.hsp.tlog.HSPInternalReport;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.view.TermsOfUseView;
import com.ixrorio.hsp.util.LocaleUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.StringUtil;
import com.pridalio.android.pushsdk.PushAnalytics;
import com.pridalio.android.pushsdk.PushSdk;

import java.util.HashMap;
import java.util.Map;

public class TCPushFCMRegister {

    private static final String TAG = TCPushFCMRegister.class.getSimpleName();

    private static final String TCPUSH_SERVER_URL = "http://alpha-api-push.cloud.pridalio.com";


    /**
     * Shared by every PushSdk call in this class. It stays null until a non-empty key is loaded,
     * and an empty lookup later leaves an earlier key in place.
     */
    private static String TCPUSH_APP_KEY = null;

    /**
     * Despite its name, this returns nothing: it stores the key from LncInfoManager into
     * TCPUSH_APP_KEY and, when a context exists, initializes PushAnalytics with the collector
     * endpoint and that key.
     */
    public static void getToastCloudPushAppKey() {
        String appKey = LncInfoManager.getToastCloudPushAppKey();

        Log.d(TAG, "getToastCloudPushAppKey=" + appKey);

        if (StringUtil.isEmpty(appKey) == false) {
            TCPUSH_APP_KEY = appKey;

            // Without a context, the key is still stored but analytics initialization is skipped.
            if(ResourceUtil.getContext() != null) {
                Log.d(TAG, "PushAnalytics.initialize(https://collector-push.cloud.pridalio.com, " + TCPUSH_APP_KEY);
                PushAnalytics.initialize(ResourceUtil.getContext(), "https://collector-push.cloud.pridalio.com", TCPUSH_APP_KEY);
            }
        }
    }

    /**
     * Tries the FCM sender id from configuration first, then falls back to the GCM project number.
     * If configuration access throws, it returns an empty string. If the fallback is empty or
     * null, that value is returned as is, and containsValidStringInMap later rejects it.
     */
    public static String getFcmSenderId() {

        String senderId = "";
        try {
            senderId = HSPConfiguration.getInstance(ResourceUtil.getContext()).getFcmSenderId();
            if (TextUtils.isEmpty(senderId)) {
                Log.w(TAG, "FCM_SENDER_ID is not defined. Find GCM_PROJECT_NUM instead.");
                senderId = HSPConfiguration.getInstance(ResourceUtil.getContext()).getGcmProjectNum();
                if (senderId == null || senderId.length() == 0) {
                    Log.w(TAG, "GCM_PROJECT_NUM is not defined, too. The push register will be failed.");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.w(TAG, "Exception : " + e.getMessage());
            senderId = "";
        }

        return senderId;
    }

    /**
     * True only when the key maps to a non-empty String. A null or empty map, a missing key, a
     * null or empty value, or a non-String value (its ClassCastException is caught) all give
     * false; for example, {senderId=""} gives false.
     */
    private static boolean containsValidStringInMap(Map<String, Object> map, String key) {
        boolean result = false;

        if (map == null || map.size() < 1) {
            return false;
        }

        if (map.containsKey(key)) {
            try {
                String value = (String) map.get(key);
                if (value != null && !value.isEmpty()) {
                    result = true;
                }
            } catch (Exception e) {
                result = false;
            }
        }

        return result;
    }

    /**
     * PushSdk 에 푸시 구독 요청
     *
     */
    public static boolean requestSubscription() {
        // Returns false for a missing app key or sender id (both reported), or when register
        // returns non-zero. True only means PushSdk accepted the request; the real outcome is
        // reported later from the callback.
        Log.d(TAG, "requestSubscription");
        Context context = ResourceUtil.getContext();

        // The channel is initialized first, even when registration then stops for a missing key.
        TCNotificationUtil.initializeNotificationChannel(context);

        // Reloads the key on every subscription, so the emptiness check below sees the current
        // license info.
        getToastCloudPushAppKey();

        if (StringUtil.isEmpty(TCPUSH_APP_KEY)){
            Log.i(TAG, "Register push client failed. The toast cloud appkey is null.");

            // A missing key is reported as PUSH_REGISTER_FAILED with error code 4099 and no extra
            // report data.
            int errorNo = 4099;
            String errorMsg = "register push client failed. toast cloud appkey is null";

            HSPInternalReport.reportIndex(HSPInternalReport.INDEX.PUSH_REGISTER_FAILED, null, HSPResult.getResult("PUSH", errorNo, errorMsg));

            return false;
        }

        String appKey = TCPUSH_APP_KEY;

        // Re-sends the cached agreement flags, so registering carries the member's last stored
        // choices instead of changing them.
        boolean adPushYn = PreferenceUtil.getBooleanValPreferenceWithPackg(HSPMessage.AD_PUSH_KEY);
        boolean adNightPushYn = PreferenceUtil.getBooleanValPreferenceWithPackg(HSPMessage.AD_NIGHT_PUSH_KEY);

        HashMap<String, Object> map = new HashMap<String, Object>();
        setPushOption(adPushYn, adNightPushYn, map);

        // setPushOption put the result of getFcmSenderId under senderId. An empty or null id stops
        // here with code 4099, before PushSdk is called.
        if (containsValidStringInMap(map, "senderId") == false){
            HSPInternalReport.reportIndex(HSPInternalReport.INDEX.PUSH_REGISTER_FAILED, null, HSPResult.getResult("PUSH", 4099, "FCM_SENDER_ID is not defined in the HSPConfiguration.xml"));

            return false;
        }

        // Stringified now, so the report shows the options exactly as they were before register
        // received the map.
        final String pushOptions = map.toString();

        // The member number becomes the user id string. resultCode is register's immediate return,
        // separate from the errorNo later delivered to fire.
        int resultCode = PushSdk.register(appKey, String.valueOf(HSPCore.getInstance().getMemberNo()), new PushSdk.OnRegister() {
            @Override
            public void fire(final int errorNo) {
                // Report work is handed to the thread pool rather than done on the thread that
                // fires the callback.
                HSPThreadPoolManager.execute(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, String> reportData = new HashMap<String, String>();
                        reportData.put("TCPushAppKey", TCPUSH_APP_KEY);
                        reportData.put("txtTCPushOptions", pushOptions + "");

                        // A non-zero errorNo is reported with its name from getErrorMsg; for
                        // example, 2 becomes ERROR_NETWORK_FAIL.
                        if (errorNo != 0) {
                            HSPInternalReport.reportIndex(HSPInternalReport.INDEX.PUSH_REGISTER_FAILED,
                                    reportData, HSPResult.getResult("PUSH", errorNo
                                            , "Register push token is failed. errorNo(" + errorNo + ")" + ", errorMsg(" +
                                            getErrorMsg(errorNo) + ")"));

                        } else {
                            Log.i(TAG, "register push client success.");

                            HSPInternalReport.reportIndex(HSPInternalReport.INDEX.PUSH_REGISTER_SUCCESS, reportData, null);
                        }
                    }
                });
            }
        }, map);

        // An immediate rejection is only logged; unlike the two early returns above, no failure
        // report is sent for it.
        if (resultCode != 0) {
            Log.i(TAG, "Register push client failed. : " + getErrorMsg(resultCode));
            return false;
        }

        return true;
    }

    /**
     * 광고푸시 동의 
     *
     * @param adPushYn       광고 푸시 동의
     * @param adPushNightYn  야간 광고 푸시 동의
     * @param useResultUI    성공 시 결과 토스트 메시지 표시 여부
     * @return 항상 true
     */
    public static boolean setAdPushAgreement(boolean adPushYn, boolean adPushNightYn, final boolean useResultUI, final HSPMessage.HSPAlertAdPushAgreementCB callback) {
        // The outcome reaches the caller only through callback, either from fire or directly below
        // when register returns non-zero.
        Log.d(TAG, "setAdPushAgreement");
        boolean userClickError = false;
        final boolean nightPushYn;

        // 광고 푸시 미동의 상태에서는 야간 광고 푸시 동의를 허용하지 않음
        if (adPushYn == false && adPushNightYn == true) {
            // Example: (false, true) is sent as (false, false) and, if registration succeeds,
            // reported with code 4099 instead of success.
            nightPushYn = false;
            userClickError = true;
        } else {
            nightPushYn = adPushNightYn;
        }

        // Uses the key loaded by the last requestSubscription; this method does not reload it.
        String appKey = TCPUSH_APP_KEY;

        HashMap<String, Object> map = new HashMap<String, Object>();
        setPushOption(adPushYn, nightPushYn, map);

        // Copied into a final local so the anonymous callback can read it.
        final boolean clickError = userClickError;
        int resultCode = PushSdk.register(appKey, String.valueOf(HSPCore.getInstance().getMemberNo()), new PushSdk.OnRegister() {
            @Override
            public void fire(int errorNo) {
                // On failure nothing is saved, and the callback gets the previously stored flags
                // rather than the requested ones.
                if (errorNo != 0) {
                    boolean adPushYn = PreferenceUtil.getBooleanValPreferenceWithPackg(HSPMessage.AD_PUSH_KEY);
                    boolean adNightPushYn = PreferenceUtil.getBooleanValPreferenceWithPackg(HSPMessage.AD_NIGHT_PUSH_KEY);

                    callback.onCheckResult(adPushYn, adNightPushYn, HSPResult.getResult("PUSH", errorNo, getErrorMsg(errorNo)));
                } else {
                    Log.d(TAG, "setAdPushAgreement success : adPushYn : " + adPushYn + " nightPushYn : " + nightPushYn);

                    // Preferences are written only after PushSdk reports success, so a failed
                    // request leaves the cache unchanged.
                    PreferenceUtil.savePreferenceWithPackg(HSPMessage.AD_PUSH_KEY, adPushYn);
                    PreferenceUtil.savePreferenceWithPackg(HSPMessage.AD_NIGHT_PUSH_KEY, nightPushYn);

                    // The two branches differ only in the toast built from TermsOfUseView's
                    // message for the new flags; the callback result is the same in both.
                    if(useResultUI == true) {

                        HSPUtil.showToastMessage(HSPCore.getInstance().getGameActivity(), TermsOfUseView.getLastAlertMsg(adPushYn, nightPushYn), 0);

                        if(clickError == true) {
                            callback.onCheckResult(adPushYn, nightPushYn, HSPResult.getResult("PUSH", 4099));
                        } else {
                            callback.onCheckResult(adPushYn, nightPushYn, HSPResult.getSuccessResult("PUSH"));
                        }
                    } else {
                        if(clickError == true) {
                            callback.onCheckResult(adPushYn, nightPushYn, HSPResult.getResult("PUSH", 4099));
                        } else {
                            callback.onCheckResult(adPushYn, nightPushYn, HSPResult.getSuccessResult("PUSH"));
                        }
                    }
                }
            }
        }, map);

        if (resultCode != 0) {
            // An immediate rejection reports the stored flags with code 61440 and the PushSdk code
            // and its name as detail.
            boolean savedAdPushYn = PreferenceUtil.getBooleanValPreferenceWithPackg(HSPMessage.AD_PUSH_KEY);
            boolean savedAdNightPushYn = PreferenceUtil.getBooleanValPreferenceWithPackg(HSPMessage.AD_NIGHT_PUSH_KEY);

            callback.onCheckResult(savedAdPushYn, savedAdNightPushYn, HSPResult.getResult("PUSH", 61440, resultCode, getErrorMsg(resultCode)));
        }

        return true;
    }

    /**
     * 광고푸시 동의 요청
     *
     * @param callback { @link HSPAlertAdPushAgreementCB }
     * @return 요청 성공 여부
     */
    public static boolean getAdPushAgreement(final HSPMessage.HSPAlertAdPushAgreementCB callback) {
        // When both flags are cached, it calls back synchronously without contacting PushSdk. Only
        // a cache miss queries PushSdk.
        Log.d(TAG, "getAdPushAgreement");

        if (PreferenceUtil.containsValPreferenceWithPackg(HSPMessage.AD_PUSH_KEY)
                && PreferenceUtil.containsValPreferenceWithPackg(HSPMessage.AD_NIGHT_PUSH_KEY)) {
            boolean adPushYn = PreferenceUtil.getBooleanValPreferenceWithPackg(HSPMessage.AD_PUSH_KEY);
            boolean nightPushYn = PreferenceUtil.getBooleanValPreferenceWithPackg(HSPMessage.AD_NIGHT_PUSH_KEY);
            callback.onCheckResult(adPushYn, nightPushYn, HSPResult.getSuccessResult("PUSH"));

            return true;
        }

        // The query map carries only the activity and sender id, not the agreement options.
        String appKey = TCPUSH_APP_KEY;

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("activity", HSPCore.getInstance().getGameActivity());
        map.put("senderId", getFcmSenderId());

        int resultCode = PushSdk.query(appKey, String.valueOf(HSPCore.getInstance().getMemberNo()), new PushSdk.OnQuery() {
            @Override
            public void fire(int errorNo, Map map) {
                if (errorNo != 0) {
                    callback.onCheckResult(false, false, HSPResult.getResult("PUSH", errorNo, getErrorMsg(errorNo)));
                } else {
                    // Reads isAdAgreement and isNightAdAgreement from the query result and caches
                    // them, so later calls are answered from preferences.
                    boolean adPushYn = (boolean)map.get("isAdAgreement");
                    boolean nightPushYn = (boolean)map.get("isNightAdAgreement");

                    Log.d(TAG, "getAdPushAgreement success : adPushYn : " + adPushYn + " nightPushYn : " + nightPushYn);

                    PreferenceUtil.savePreferenceWithPackg(HSPMessage.AD_PUSH_KEY, adPushYn);
                    PreferenceUtil.savePreferenceWithPackg(HSPMessage.AD_NIGHT_PUSH_KEY, nightPushYn);

                    callback.onCheckResult(adPushYn, nightPushYn, HSPResult.getSuccessResult("PUSH"));
                }
            }
        }, map);

        // An immediate rejection gives false/false with code 61440 and makes the method return
        // false, unlike setAdPushAgreement, which always returns true.
        if (resultCode != 0) {
            callback.onCheckResult(false, false, HSPResult.getResult("PUSH", 61440, resultCode, getErrorMsg(resultCode)));

            return false;
        }

        return true;
    }

    /**
     * Fills the caller's map in place with the options every register call sends; callers may
     * override entries afterwards. getFcmSenderId runs on each call, so configuration is read per
     * request.
     */
    public static void setPushOption(boolean adPushYn, boolean adPushNightYn, HashMap<String, Object> map) {
        Log.d(TAG, "setPushOption : " + adPushYn + " : adPushNightYn : " + adPushNightYn);

        map.put("activity", HSPCore.getInstance().getGameActivity());
        map.put("senderId", getFcmSenderId());
        map.put("isAdAgreement", adPushYn);
        map.put("isNightAdAgreement", adPushNightYn);
        map.put("channel", "default-channel");
        map.put("pushType", "GCM");

        // Defaults to true here; requestUnsubscription overwrites this entry with false after
        // calling this method.
        map.put("isNotificationAgreement", true);

        map.put("country", LocaleUtil.getCountry());
        map.put("language", LocaleUtil.getLanguage());
    }

    /**
     * Maps PushSdk codes 1 to 5 to fixed names and any other value, including 0, to ERROR_UNKOWN.
     * It logs the name on every call, which is all the failure branch in requestUnsubscription
     * uses it for.
     */
    public static String getErrorMsg(int errorNo) {
        String errorMsg = "";

        if (4 == errorNo) {
            errorMsg = "ERROR_ALREADY_IN_PROGRESS";
        } else if (5 == errorNo) {
            errorMsg = "ERROR_INVALID_PARAMETERS";
        } else if (2 == errorNo) {
            errorMsg = "ERROR_NETWORK_FAIL";
        } else if (3 == errorNo) {
            errorMsg = "ERROR_SERVER_FAIL";
        } else if (1 == errorNo) {
            errorMsg = "ERROR_SYSTEM_FAIL";
        } else {
            errorMsg = "ERROR_UNKOWN";
        }

        Log.d(TAG, "register push client error : " + errorMsg);

        return errorMsg;
    }

    /**
     * PushSdk 에 푸시 구독 취소 요청
     *
     */
    public static boolean requestUnsubscription() {
        // Unsubscribing re-registers rather than removing the member: it sends the stored ad flags
        // with isNotificationAgreement set to false.
        Log.d(TAG, "requestUnsubscription");
        boolean adPushYn = PreferenceUtil.getBooleanValPreferenceWithPackg(HSPMessage.AD_PUSH_KEY);
        boolean adNightPushYn = PreferenceUtil.getBooleanValPreferenceWithPackg(HSPMessage.AD_NIGHT_PUSH_KEY);

        HashMap<String, Object> map = new HashMap<String, Object>();
        setPushOption(adPushYn, adNightPushYn, map);

        // 알림 수신 거부로 다시 등록
        map.put("isNotificationAgreement", false);

        // The callback only logs the outcome; nothing is reported or saved to preferences.
        int resultCode = PushSdk.register(TCPUSH_APP_KEY, String.valueOf(HSPCore.getInstance().getMemberNo()), new PushSdk.OnRegister() {
            @Override
            public void fire(int errorNo) {
                if (errorNo != 0) {
                    getErrorMsg(errorNo);
                } else {
                    Log.i(TAG, "unregister push client success.");
                }
            }
        }, map);

        // The return value reflects only register's immediate result code, not the later callback
        // outcome.
        if (resultCode != 0) {
            Log.i(TAG, "Unsubscription push client failed. : " + getErrorMsg(resultCode));
            return false;
        }

        return true;
    }
}
