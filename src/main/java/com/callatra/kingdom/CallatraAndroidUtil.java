/*
 * Bridges the Unity game layer and Android through static calls: it reads device state (Wi‑Fi,
 * battery, SIM and locale country, emulator check), opens the share sheet, and handles the
 * notification permission and channel. Results go back into Unity by name through
 * SendMessageToUnity. Most methods act on UnityPlayer.currentActivity, so they need a live game
 * activity. Messages meant for a Handler are held in a queue until messageHandler is set, and the
 * queue is emptied on the next push. GetReferrer reads the value that InstallReferrerReceiver
 * stores in shared preferences.
 */
package com.callatra.kingdom;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.nekolaboratory.EmulatorDetector;
import com.unity3d.player.UnityPlayer;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.Locale;

public class CallatraAndroidUtil {
    private static final String TAG = "PUTIL";

    /**
     * Held weakly so this static field does not keep the handler alive; once the handler is
     * collected, PushMessage goes back to queuing.
     */
    public static WeakReference<Handler> messageHandler;

    // Messages pushed before the handler is set
    private static LinkedList<Message> queuedMessages = new LinkedList<Message>();
    private static String authority = null;


    /**
     * Cached after the first GetReferrer call that finds a stored value, and not re-read after
     * that.
     */
    public static String referrer = null;

    /**
     * With a live handler, the message is sent and then the queue is emptied in FIFO order under
     * the queue's lock; without one, the message is appended to the queue.
     */
    public static void PushMessage(Message message) {
        Handler handler = messageHandler != null ? messageHandler.get() : null;
        if (handler != null) {
            // The new message goes out before the older queued ones: with A and B queued, pushing
            // C delivers C, A, B.
            handler.sendMessage(message);

            synchronized (queuedMessages) {
                while (!queuedMessages.isEmpty()) {
                    Message deferred = queuedMessages.removeFirst();
                    handler.sendMessage(deferred);
                }
            }
        } else {
            synchronized (CallatraAndroidUtil.queuedMessages) {
                CallatraAndroidUtil.queuedMessages.addLast(message);
            }
        }
    }

    /**
     * A null or empty function name is dropped silently, and a null parameter becomes "".
     * Exceptions from Unity are printed and swallowed, so callers get no failure signal.
     */
    public static void SendMessageToUnity(String strFuncName, String strParam)
    {
        try
        {
            if(strFuncName == null || strFuncName.isEmpty())
                return;

            if(strParam == null)
                strParam = "";

            UnityPlayer.UnitySendMessage("NativeLayerFunctionListener", strFuncName, strParam);

            Log.d(TAG, String.format("SendMessageToUnity : %s", strParam));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Unity receives "1" for allowed and "0" for denied.
     */
    public static void OnCompletePermissionCheckExternalStorage(boolean isAllow)
    {
        if(isAllow)
            SendMessageToUnity("OnCompletePermissionCheckExternalStorage", "1");
        else
            SendMessageToUnity("OnCompletePermissionCheckExternalStorage", "0");
    }

    public static void FBFetchDeferredAppLink()
    {
    }

    public static String getPhoneNumber() {
        return "";
    }

    public static String GetReferrer()
    {
        // When nothing is stored, referrer stays null and every later call reads the preferences
        // again.
        if (referrer == null && UnityPlayer.currentActivity != null)
            referrer = UnityPlayer.currentActivity.getSharedPreferences("KingdomStory", 0).getString("REFERRER", null);
        return referrer;
    }

    public static boolean ShouldAskPermissionRequest()
    {
        return true;
    }

    /**
     * Returns true only for a connected Wi‑Fi network. A missing activity, a missing manager,
     * missing Wi‑Fi info or an exception all give false.
     */
    public static boolean isWifiConnected()
    {
        Activity activity = UnityPlayer.currentActivity;
        if(activity == null)
            return false;

        boolean res = false;
        try {
            ConnectivityManager connManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connManager != null) {
                NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                if (mWifi != null) {
                    res = mWifi.isConnected();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return res;
    }

    public static float GetBatteryLevel()
    {
        Activity activity = UnityPlayer.currentActivity;
        float defaultLevel = 0.5f;

        try {
            // Registering a null receiver for the sticky battery broadcast returns the last
            // battery intent without keeping any receiver registered.
            Intent batteryIntent = activity.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

            // The result is a fraction, so level 42 with scale 100 gives 0.42. Missing extras give
            // 0.5, and a null activity or intent throws and also ends at 0.5.
            if (level == -1 || scale == -1) {
                return defaultLevel;
            }

            return ((float) level / (float) scale);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return 0.5f;
    }

    public static void StartCheckEmulator()
    {
        Activity activity = UnityPlayer.currentActivity;
        // Unity is told only when an emulator is detected; a real device sends nothing.
        if(EmulatorDetector.isEmulator(activity))
        {
            SendMessageToUnity("OnDetectedEmulator", "500");
        }
    }

    public static String GetSimCountryCode()
    {
        Activity activity = UnityPlayer.currentActivity;
        String countryCode = "";

        if(activity != null)
        {
            try
            {
                TelephonyManager telephonyMgr = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyMgr != null)
                {
                    // countryCode stays "" when there is no activity, no telephony manager, or an
                    // exception.
                    countryCode = telephonyMgr.getSimCountryIso();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return countryCode;
    }

    public static String GetLocaleCountryCode()
    {
        // This is the default locale's country, which can be "" when the locale has none.
        return Locale.getDefault().getCountry();
    }

    public static void NativeShare(String strSubject, String strExtraText)
    {
        Activity activity = UnityPlayer.currentActivity;
        Intent intent = new Intent();

        // Both arguments must be non-null; an empty string just leaves that extra out.
        if(strSubject.length() > 0)
            intent.putExtra(Intent.EXTRA_SUBJECT, strSubject);
        if(strExtraText.length() > 0)
            intent.putExtra(Intent.EXTRA_TEXT, strExtraText);
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // If exactly one app handles the share, it opens directly; otherwise a chooser is shown
        // with the subject as its title.
        if(activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() == 1) {
            activity.startActivity(intent);
        } else {
            activity.startActivity(Intent.createChooser(intent, strSubject));
        }
    }

    public static void CheckAndAskExternalStoragePermission()
    {
        // Asks for nothing itself: it posts arg1 = 0 to the handler, and the message is queued if
        // no handler is set yet.
        Message msg = new Message();
        msg.arg1 = 0;
        CallatraAndroidUtil.PushMessage(msg);
    }

    // Create the notification channel on API 26+
    public static void RequestCreateNotificationChannel() {
        // Channels exist only from API 26; on older devices there is nothing to create.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            Activity activity = UnityPlayer.currentActivity;
            // This channel id must match the one LocalNotificationReceiver builds its
            // notifications on.
            NotificationChannel channel = new NotificationChannel("com.milevo.SK10392.localnoti", "KingdomStory Notification", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Show useful notifications.");
            NotificationManager notificationManager = activity.getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * On API 33+ without permission, the request is made at most once ever, tracked by a
     * preference flag; that path does not create the channel. When permission is granted, or below
     * API 33, the channel is created directly.
     */
    public static void RequestPermissionPostNotifications() {
        Activity activity = UnityPlayer.currentActivity;
        SharedPreferences pref = activity.getSharedPreferences("KingdomStory", 0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Check if permission is already granted
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {

                // Check if permission request has already been asked once
                boolean permissionRequested = pref.getBoolean("permissionPostNotificationsRequested", false);

                if (!permissionRequested) {
                    // Mark that permission has been requested
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putBoolean("permissionPostNotificationsRequested", true);
                    // apply updates the in-memory preferences at once, so a repeat call while the
                    // dialog is open sees the flag and does not ask again.
                    editor.apply();
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 13);

                }
            } else {
                // 이미 허용한 상태입니다.
                RequestCreateNotificationChannel();
            }
        } else {
            RequestCreateNotificationChannel();
        }
    }
}
