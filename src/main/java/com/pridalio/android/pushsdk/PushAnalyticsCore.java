/*
 * Stores the collector address and app key in a private preference file, then reports receipt
 * events for pushes that ask for a delivery receipt. Each event has two entry points: one reads
 * the address and key from the file, and the other takes them as arguments. For an opened event,
 * newIntentForOpenedEvent must copy the receipt fields into the activity's intent before the
 * activity starts, because onOpened reads them back from that intent. Every report goes through
 * send, which checks the stored values and the receipt flag, builds a body stamped with UTC time
 * and posts it on ApiRequest's pool.
 */
package com.pridalio.android.pushsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push analytics: a push that asks for a delivery receipt ("messageDeliveryReceipt" true, with
 * its "messageDeliveryReceiptData") is reported to the analytics collector when it is received
 * (RECEIVED) and when the user opens it (OPENED). Initialize takes the collector's address and the
 * app key, as its caller passes them, and keeps them for the process and later ones.
 */
final class PushAnalyticsCore {
    private static final String TAG = "PUSH_SDK";
    private static final String PREFERENCES = "toast.pushsdk.analytics";
    private static final String COLLECTOR_KEY = "collector";
    private static final String APP_KEY = "appKey";
    /**
     * Intent extra names that carry the receipt from newIntentForOpenedEvent to onOpened.
     */
    private static final String EXTRA_RECEIPT = "com.pridalio.android.pushsdk.messageDeliveryReceipt";
    private static final String EXTRA_RECEIPT_DATA = "com.pridalio.android.pushsdk.messageDeliveryReceiptData";

    private PushAnalyticsCore() {
    }

    static boolean initialize(Context context, String collector, String appKey) {
        // An empty collector or key is refused before anything is written, so the stored state
        // stays as it was.
        if (context == null || PushService.isEmpty(collector) || PushService.isEmpty(appKey)) {
            Log.e(TAG, "analytics,initialize,invalid parameters");
            return false;
        }
        // commit writes at once and reports whether the write succeeded, and that becomes
        // initialize's result.
        return preferences(context).edit().putString(COLLECTOR_KEY, collector).putString(APP_KEY, appKey).commit();
    }

    static boolean isInitialized(Context context) {
        // Only the app key is checked, because initialize writes both values in the same commit.
        return preferences(context).contains(APP_KEY);
    }

    static Intent newIntentForOpenedEvent(Context context, Class<? extends Activity> openActivityClass, Bundle message) {
        return newIntentForOpenedEvent(new Intent(context, openActivityClass), message);
    }

    /**
     * The activity's intent, carrying the message's receipt for {@link #onOpened(Context, Intent)}.
     */
    static Intent newIntentForOpenedEvent(Intent openActivityIntent, Bundle message) {
        // Copied as strings; if the message lacks them the extras are null, and send later skips
        // the event.
        return openActivityIntent.putExtra(EXTRA_RECEIPT, message.getString("messageDeliveryReceipt"))
                .putExtra(EXTRA_RECEIPT_DATA, message.getString("messageDeliveryReceiptData"));
    }

    static void onOpened(Context context, Intent intent) {
        SharedPreferences preferences = preferences(context);
        // Missing stored values come back as null, so send logs a warning instead of sending.
        onOpened(context, intent, preferences.getString(COLLECTOR_KEY, null), preferences.getString(APP_KEY, null));
    }

    static void onOpened(Context context, Intent intent, String collector, String appKey) {
        if (intent != null) {
            send(collector, appKey, "OPENED", intent.getStringExtra(EXTRA_RECEIPT), intent.getStringExtra(EXTRA_RECEIPT_DATA));
        }
    }

    static void onReceived(Context context, String receipt, String receiptData) {
        SharedPreferences preferences = preferences(context);
        send(preferences.getString(COLLECTOR_KEY, null), preferences.getString(APP_KEY, null), "RECEIVED", receipt, receiptData);
    }

    static void onReceived(String collector, String appKey, String receipt, String receiptData) {
        send(collector, appKey, "RECEIVED", receipt, receiptData);
    }

    /**
     * Posts {"event", "eventDateTime", "messageDeliveryReceiptData"} to the collector; nothing is
     * sent before initialize, or for a message that asks for no receipt.
     */
    private static void send(String collector, String appKey, final String event, String receipt, String receiptData) {
        if (PushService.isEmpty(collector) || PushService.isEmpty(appKey)) {
            Log.w(TAG, "analytics,not initialized,event=" + event);
            return;
        }
        // The receipt flag is text: only "true", in any letter case, passes parseBoolean, so "Y"
        // or null means no receipt.
        if (!Boolean.parseBoolean(receipt) || PushService.isEmpty(receiptData)) {
            return;
        }
        JSONObject body = new JSONObject();
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            // Set to UTC so the literal 'Z' in the pattern is correct; the formatter is local to
            // each call.
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            body.put("event", event)
                    .put("eventDateTime", format.format(new Date()))
                    .put("messageDeliveryReceiptData", new JSONObject(receiptData));
        } catch (JSONException e) {
            Log.e(TAG, "analytics,invalid receipt data=" + receiptData);
            return;
        }
        // A system property pushsdk.collector, when set, takes the place of the stored address;
        // the app key goes into the path, so key k1 gives
        // <collector>/push/v1.3/appkey/k1/analytics.
        String url = System.getProperty("pushsdk.collector", collector)
                + String.format("/push/v1.3/appkey/%s/analytics", appKey);
        // Posted with a 30-second timeout; the outcome is only logged, on the pool thread, and a
        // failed event is not sent again.
        new ApiRequest(url, TimeUnit.SECONDS, 30).post(body,
                (response, answer) -> Log.i(TAG, "analytics," + event + "," + response),
                error -> Log.e(TAG, "analytics," + event + ",error=" + error));
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
