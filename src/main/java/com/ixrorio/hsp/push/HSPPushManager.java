/*
 * Holds the process-wide push state that the push receivers share: the launcher action used to
 * build the intent a tapped notification opens, and the set of listeners that get push data while
 * the app is visible. Subscription calls go to PushBroker, which picks the single push module
 * class present. Receivers call isForeground and isScreenOn to choose between two paths. One is
 * notifyPushNotificationEvent, which hands the data to listeners. The other posts a system
 * notification whose intent comes from getLaunchIntentForPush. Listener registration and delivery
 * lock the same set, so they may run on any thread.
 */
package com.ixrorio.hsp.push;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.PowerManager;

import com.ixrorio.hsp.HSPMessage;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.util.Log;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class HSPPushManager {

    private static final String TAG = HSPPushManager.class.getSimpleName();
    /**
     * Created lazily by getInstance under the class lock and never reset afterwards.
     */
    private static HSPPushManager sInstance;
	
    public static final String PUSH_ANALYTICS_URL = "https://collector-push.cloud.pridalio.com";



    /**
     * The linked set keeps listeners in registration order and ignores a second add of the same
     * listener. Every access locks on the set itself.
     */
    private final Set<HSPMessage.HSPReceivePushNotificationListener> mReceivePushNotificationListenerSet 
        = new LinkedHashSet<HSPMessage.HSPReceivePushNotificationListener>();

    static final String KEY_APP_NAME = "AppName";
    static final String KEY_DEVICE_ID = "DeviceId";
    static final String KEY_SERVICE_ID = "ServiceId";
    static final String KEY_TCP_TIMEOUT = "20";
    static final String KEY_LIGHTHOUSE_URL = "lightHouseUrl";
    static final String KEY_TITLE = "title";
    static final String KEY_MESSAGE = "message";
    static final String KEY_PUSH_ID = "id";
    static final String KEY_PUSH_CONTENT = "content";
    static final String KEY_PUSH_TAG = "hspTag";
    static final String KEY_PUSH_SOUND = "sound";
    static final String KEY_PUSH_BADGE = "badge";
    static final String KEY_PUSH_BODY = "body";
    static final String KEY_LAUNCHER_ACTION = "LauncherAction";
    static final String KEY_FOREGROUND = "foreground";

    static final String KEY_NOTIFICATION_ID = "notificationId";

    static final String SHARED_PREFERENCES_NAME = "PushService";
    /**
     * Null until registerLauncher runs. While it is null, getLaunchIntentForPush falls back to the
     * package's launch intent.
     */
    private String mLauncherAction;

    // token key 값
    public static final String KEY_ORG_TOKEN = "OrgToken";
    static final String KEY_NEW_TOKEN = "NewToken";

    /**
     * Each constant pairs a display label with the fully qualified name of a module class.
     * PushBroker probes these names with Class.forName and requires exactly one of them to load.
     */
    public enum PushType{
        TCPush_GCM("Google Cloud Message","com.ixrorio.hsp.push.TCPushGCMRegister"),
        TCPush_FCM("Firebase Cloud Message","com.ixrorio.hsp.push.TCPushFCMRegister"),
        TCPush_TENCENT("Tencent Push", "com.ixrorio.hsp.push.TCPushTencentRegister"),
        TCPush_AMAZON("Amazon Device Message", "com.ixrorio.hsp.push.TCPushAmazonRegister");

        private String mType;
        private String mClassName;

        private PushType(String type, String className){
            mType = type;
            mClassName = className;
        }

        public String getType(){
            return mType;
        }

        public String getClassName(){
            return mClassName;
        }
    }

    /**
     * Synchronized so that two threads cannot create separate instances and split the listener set
     * between them.
     */
    public static synchronized HSPPushManager getInstance() {
        if ( sInstance == null ) {
            sInstance = new HSPPushManager();
        }
        return sInstance;
    }

    private HSPPushManager() {
    }

    /**
     * The in-memory value takes effect at once for later intents. When usePreference is true, it
     * is also written to the PushService preferences on a pool thread, so the write may finish
     * after this method returns.
     */
    void registerLauncher(final Context context, final String launcherActivity, boolean usePreference) {
        mLauncherAction = launcherActivity;
        if(usePreference) {
            HSPThreadPoolManager.execute(new Runnable() {
                @Override
                public void run() {
                    SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
                    if (editor != null) {
                        editor.putString(KEY_LAUNCHER_ACTION, mLauncherAction);
                        // commit writes synchronously, which is acceptable here because this runs
                        // on a pool thread rather than the caller's.
                        editor.commit();
                    }
                }
            });
        }
    }

    /**
     * A registered action gives an implicit intent pinned to this package; otherwise the package's
     * launch intent is copied. If the package has no launcher activity, there is no intent and
     * null is returned.
     */
    Intent getLaunchIntentForPush(Context context) {
        Log.d(TAG, "getLaunchIntentForPush mLauncherAction : " + mLauncherAction + " package : " + context.getPackageName());
        Intent launcherIntent;
        if (mLauncherAction != null) {
            launcherIntent = new Intent(mLauncherAction);
            launcherIntent.setPackage(context.getPackageName());
        } else {
            launcherIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launcherIntent != null) {
                launcherIntent = new Intent(launcherIntent);
            }
        }
        return launcherIntent;
    }

    /**
     * Builds an implicit intent for the fixed push action, limited to this package so that only
     * its own components can resolve it.
     */
    Intent getDefaultAlertIntent(Context context) {
        Log.d(TAG, "getDefaultAlertIntent");
        Intent launcherIntent = new Intent("com.ixrorio.hsp.action.PUSH");
        launcherIntent.setPackage(context.getPackageName());
        return launcherIntent;
    }

    /**
     * The first call builds the broker, which throws RuntimeException if no module class or
     * several module classes exist. A failing module call also surfaces as RuntimeException.
     */
    public boolean requestSubscription(Context context, final String meta) {
        Log.d(TAG, "requestSubscribe("+meta+")" );
        return PushBroker.getInstance().requestSubscription(context);
    }

    public boolean requestUnsubscription(Context context) {
        Log.d(TAG, "requestUnsubscribe");
        return PushBroker.getInstance().requestUnsubscription(context);
    }

    /**
     * Iterates over a copy of the set because the lock is reentrant. A listener that adds or
     * removes itself inside onPushNotificationReceive would otherwise modify the set mid-iteration
     * and cause ConcurrentModificationException. Listeners run on the caller's thread while the
     * lock is held.
     */
    void notifyPushNotificationEvent(Map<String,Object> extras)
    {
        synchronized(mReceivePushNotificationListenerSet)
        {
            for( HSPMessage.HSPReceivePushNotificationListener listener: new LinkedHashSet<HSPMessage.HSPReceivePushNotificationListener>(mReceivePushNotificationListenerSet))
            {
                listener.onPushNotificationReceive(extras);
            }
        }
    }

    public void addPushNotificationReceiveListener(HSPMessage.HSPReceivePushNotificationListener listener)
    {
        Log.i(TAG, "addPushNotificationReceiveListener");
        synchronized(mReceivePushNotificationListenerSet)
        {
            mReceivePushNotificationListenerSet.add(listener);
        }
    }

    public void removePushNotificationReceiveListener(HSPMessage.HSPReceivePushNotificationListener listener)
    {
        Log.i(TAG, "removePushNotificationReceiveListener");
        synchronized(mReceivePushNotificationListenerSet)
        {
            mReceivePushNotificationListenerSet.remove(listener);
        }
    }
    
    /**
     * Returns true when some running process has this app's process name and foreground
     * importance. Any exception is logged and treated as not foreground, including the one thrown
     * when a null process list makes iterator() fail.
     */
    static boolean isForeground(Context context) {
        boolean bForeground = false;
        try
        {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            Iterator<ActivityManager.RunningAppProcessInfo> iter = processes.iterator();
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            ActivityManager.RunningAppProcessInfo apptask;
            while (iter.hasNext())
            {
                apptask = iter.next();
                if (apptask.processName.equals(applicationInfo.processName) && apptask.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                {
                    Log.i(TAG,"bForeground = true");
                    bForeground = true;
                }
            }
        }catch(Exception e)
        {
            Log.i(TAG,"Exception : " + e.getMessage());
        }

        return bForeground;
    }

    /**
     * Unlike isForeground, nothing is caught here, so a failure in the power service call reaches
     * the caller.
     */
    static boolean isScreenOn(Context context) {
        return ((PowerManager)context.getSystemService(Context.POWER_SERVICE)).isScreenOn();
    }
}
