/*
 * Schedules local notifications through AlarmManager and shows them when the alarm fires.
 * SetNotification packs a NotiData into a bundle on a broadcast intent aimed at this receiver,
 * with noti_id as the PendingIntent request code. CancelNotification rebuilds the matching
 * PendingIntent to cancel the alarm. When the alarm fires, onReceive skips posting if the top
 * task's package matches the game. Otherwise it unpacks the data and posts with noti_id as the
 * notification id.
 */
package com.callatra.kingdom;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.unity3d.player.UnityPlayer;

import java.io.Serializable;
import java.util.List;

public class LocalNotificationReceiver extends BroadcastReceiver {

    /**
     * Id of the high-importance channel registered in onReceive; the posted notifications are
     * built on the channel id from CallatraAndroidUtil.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "10001" ;

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Skip the notification while the game is the top activity.
        try
        {
            ActivityManager mngr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Asks for at most one task, the one on top.
            List<ActivityManager.RunningTaskInfo> li = mngr.getRunningTasks(1);

            // Only the top task is checked. If its package contains "com.callatra" or ".sk10392",
            // in any case, nothing is posted. A failed check still lets the notification through.
            if(li != null && li.size() > 0)
            {
                String pkgName = li.get(0).topActivity.getPackageName();
                if(pkgName != null && (pkgName.toLowerCase().contains("com.callatra") || pkgName.toLowerCase().contains(".sk10392")))
                    return;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            // A missing bundle or data entry throws here; the outer catch then drops the
            // notification.
            Bundle br = intent.getBundleExtra("bundle");
            NotiData sd = (NotiData) br.getSerializable("data");
            int id = sd.noti_id;
            String title = sd.title;
            String msg = sd.msg;
            String ticker = sd.ticker;
            // These are boxed values; a null would throw when unboxed in the builder.
            // SetNotification always sets them.
            Boolean sound = sd.sound;
            Boolean vibrate = sd.vibrate;

            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent notificationIntent = new Intent(context, GameActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Every notification uses request code 0 and opens GameActivity. Above API 30 a
            // PendingIntent must state its mutability, hence FLAG_IMMUTABLE.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, Build.VERSION.SDK_INT > Build.VERSION_CODES.R ? PendingIntent.FLAG_IMMUTABLE : 0);

            // The icon is looked up by name at runtime; getIdentifier returns 0 when no such
            // drawable exists.
            int smallIconId = context.getResources().getIdentifier("ic_kingdom_white", "drawable", context.getPackageName());
            long when = System.currentTimeMillis();
            Uri SOUND_URI = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // Alternates wait and vibrate times in milliseconds: wait 500, vibrate 100, wait 500,
            // vibrate 100.
            long[] patternLow = {500, 100, 500, 100};

            // This channel id matches the one registered in
            // CallatraAndroidUtil.RequestCreateNotificationChannel.
            Notification notification = new NotificationCompat.Builder(context, "com.milevo.SK10392.localnoti")
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(smallIconId)
                    .setTicker(ticker)
                    .setWhen(when)
                    .setAutoCancel(true)
                    .setContentTitle(title)
                    .setSound(sound ? SOUND_URI : null)
                    .setVibrate(vibrate ? patternLow : null)
                    .setContentText(msg)
                    .build();

            // From API 26 the channel's settings govern sound and vibration, and the builder's
            // setSound and setVibrate apply only on older devices.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Create the NotificationChannel, only on API 26+

                String channelId = NOTIFICATION_CHANNEL_ID;
                CharSequence channelName = "Notification";
                String description = "Game Contents Notification";
                int importance = NotificationManager.IMPORTANCE_HIGH;

                NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);

                channel.setDescription(description);

                // Register the channel with the system
                nm.createNotificationChannel(channel);
            }

            // Posting again with the same id replaces a notification with that id that is still
            // shown.
            nm.notify(id, notification);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serializable so it can travel inside the bundle extra from SetNotification to onReceive.
     */
    public static class NotiData implements Serializable {
        public int noti_id;
        public String title;
        public String msg;
        public String ticker;
        public Boolean sound;
        public Boolean vibrate;
    }

    /**
     * time is a delay in milliseconds from now, so 60000 fires about a minute later. Only the
     * value 1 turns on sound or vibrate.
     */
    public static void SetNotification(final int noti_id, long time, final String title, final String txt, final String ticker, final int sound, final int vibrate)
    {
        Activity activity = UnityPlayer.currentActivity;
        AlarmManager alarm_manager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        Intent receiverIntent = new Intent(activity, LocalNotificationReceiver.class);
        Bundle briefbundle = new Bundle();
        NotiData data = new NotiData();
        data.noti_id = noti_id;
        data.title = title;
        data.msg = txt;
        data.ticker = ticker;
        data.sound = sound == 1;
        data.vibrate = vibrate == 1;
        briefbundle.putSerializable("data", data);
        receiverIntent.putExtra("bundle", briefbundle);

        int PI_FLAG = PendingIntent.FLAG_UPDATE_CURRENT;
        // The flags update the extras of an existing alarm with the same id; above API 30
        // (Android 11) the intent is also marked immutable.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.R)
            PI_FLAG = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

        // Using noti_id as the request code lets alarms with different ids coexist. Scheduling the
        // same id again updates the extras, and set replaces the earlier alarm for that
        // PendingIntent.
        PendingIntent receiverPendingIntent = PendingIntent.getBroadcast(activity, noti_id, receiverIntent , PI_FLAG);
        // RTC_WAKEUP wakes the device; from API 19 set is inexact, so delivery can be late.
        alarm_manager.set(AlarmManager.RTC_WAKEUP, (System.currentTimeMillis() + time), receiverPendingIntent);
    }

    public static void CancelNotification(final int noti_id)
    {
        try
        {
            Activity activity = UnityPlayer.currentActivity;
            AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
            // PendingIntent matching ignores extras and intent flags, so this bare intent with the
            // same request code finds the alarm SetNotification scheduled.
            Intent intent = new Intent(activity, LocalNotificationReceiver.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            int PI_FLAG = PendingIntent.FLAG_UPDATE_CURRENT;
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.R)
                PI_FLAG = PendingIntent.FLAG_IMMUTABLE;

            PendingIntent pi = PendingIntent.getBroadcast(activity, noti_id, intent, PI_FLAG);
            am.cancel(pi);
        }
        catch (Exception e)
        {
            // Failures such as a missing activity are printed and otherwise ignored.
            e.printStackTrace();
        }
    }
}
