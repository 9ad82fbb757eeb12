/*
 * Handles a web request for SMS authentication by saving the request URL and callback, then trying
 * to start the Play services SMS Retriever through reflection. It registers one broadcast
 * receiver, listening for the retriever's broadcast if that start worked or for the raw
 * SMS-received broadcast if it did not. All state is static, so it is shared across instances, and
 * a UI listener unregisters the receiver when the UI closes. sendResultToWeb uses the URL and
 * callback saved by the latest process call.
 */
package com.ixrorio.hsp.webclient.hsp;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.HSPSmsReceiver;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

public final class GetPaycoSmsAuthInfoHandler implements HSPWebClientHandler {
    private static final String TAG = "GetPaycoSmsAuthInfoHandler";
    private static Activity mActivity = null;

    /**
     * Stays non-null while a receiver is registered, so repeated process calls do not register a
     * second one.
     */
    private static HSPSmsReceiver smsReceiver = null;
    private static String mUrl;
    private static HSPWebClient.HSPWebClientCB mCallback;

    private static final String CLASS_SMS_RETRIEVER = "com.google.android.gms.auth.api.phone.SmsRetriever";
    private static final String CLASS_SMS_RETRIEVER_CLIENT = "com.google.android.gms.auth.api.phone.SmsRetrieverClient";

    private static final String METHOD_GET_CLIENT = "getClient";
    private static final String METHOD_START_SMS_RETRIEVER = "startSmsRetriever";
    private static final String ACTION_SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";

    @Override
    public void process(String url, HSPWebClient.HSPWebClientCB callback) {
        // Each call overwrites the shared URL and callback, so a result always goes to the most
        // recent request.
        mUrl = url;
        mActivity = ResourceUtil.getActivity();
        mCallback = callback;

        // try to start SMS retriever
        boolean isStart = false;
        // Any failure, such as the reflected classes being absent, leaves isStart false and
        // selects the fallback broadcast.
        try {
            startSmsRetriever();
            isStart = true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "Can't use SMS Retriever : " + e.getMessage());
        }

        // register BroadcastReceiver for payco sms
        if (smsReceiver == null) {
            smsReceiver = new HSPSmsReceiver(mActivity, this);
            Log.i(TAG, "registerReceiver : HSPSmsReceiver.");

            IntentFilter intentFilter = new IntentFilter();
            String senderPermission;
            if (isStart) {
                intentFilter.addAction("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
                senderPermission = "com.google.android.gms.auth.api.phone.permission.SEND";
            } else {
                Log.d(TAG, "Retrieve sms with action : " + ACTION_SMS_RECEIVED);
                intentFilter.addAction(ACTION_SMS_RECEIVED);
                senderPermission = "android.permission.BROADCAST_SMS";
            }
            // The sender permission limits which broadcasters can deliver to this receiver.
            mActivity.registerReceiver(smsReceiver, intentFilter, senderPermission, null);

            HSPUiLauncher.getInstance().addUiEventListener(new HSPUiLauncher.HSPUiEventListener() {
                @Override
                public void onUserInteraction() {
                }
                @Override
                public void onShow() {
                }
                @Override
                public void onRotate(int rotation) {
                }
                @Override
                public void onHide() {
                }
                @Override
                public void onClose() {
                    // Unregistering and nulling the field lets the next process call register
                    // again; the listener then removes itself so this runs once.
                    mActivity.unregisterReceiver(smsReceiver);
                    Log.i(TAG, "unregisterReceiver : HSPSmsReceiver");

                    smsReceiver = null;
                    HSPUiLauncher.getInstance().removeUiEventListener(this);
                }
            });
        }
    }

    private void startSmsRetriever() throws Exception {
        Class<?> wrapClazz = Class.forName(CLASS_SMS_RETRIEVER);
        Class<?> retrieverClazz = Class.forName(CLASS_SMS_RETRIEVER_CLIENT);
        Class<?> checkClazz = Class.forName("com.google.android.gms.common.api.Status");

        // getClient is static, so it is invoked with a null target and the returned client
        // receives startSmsRetriever.
        Object retrieverObj = wrapClazz.getDeclaredMethod(METHOD_GET_CLIENT, Context.class).invoke(null, ResourceUtil.getContext());
        retrieverClazz.getDeclaredMethod(METHOD_START_SMS_RETRIEVER).invoke(retrieverObj);
    }

    public void sendResultToWeb(String sms) {
        Uri uri = Uri.parse(mUrl);
        WebClientHandlerUtil wrapper = new WebClientHandlerUtil(uri);
        // Builds the JavaScript result from the saved request URI, with the SMS text passed as its
        // parameter.
        String javascript = wrapper.getJavascriptResult(0, WebClientHandlerUtil.getJavaScriptParameter(sms));

        HSPResult hspResult = HSPResult.getSuccessResult("WEBCLIENTSERVICE");
        mCallback.onResult(javascript, hspResult);
    }
}
