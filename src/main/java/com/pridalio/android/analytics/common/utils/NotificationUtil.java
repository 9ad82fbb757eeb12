/*
 * Turns the fields of one push into an Android Notification. getInstance gives the single instance
 * for the process. A caller fills its public fields, may set the intent, and calls build, which
 * returns the notification without posting it. inputContentClear resets the fields, since
 * otherwise they carry over to the next push. build parses colour strings through color, wraps
 * title and message through colored, and fetches up to three images in turn through fetch.
 */
package com.pridalio.android.analytics.common.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Builds the notification of a Game Analytics push from its fields: title and message (in their
 * colours), background colour, sound, small icon and its label, large icon and big picture (the
 * images fetched from their URLs; left out when they cannot be fetched), opening the notification intent. Call
 * {@link #build()} off the main thread.
 */
public final class NotificationUtil {
    /**
     * Every build registers and uses this one channel id on Android O and later, so all pushes
     * share the settings of one channel.
     */
    private static final String CHANNEL_ID = "game_analytics_push";
    private static NotificationUtil instance;

    private final Context context;
    private Intent notificationIntent;

    public String mTitle;
    public String mMessage;
    public String mSoundFileNm;
    public String mTitleColor;
    public String mMessageColor;
    public String mBackgoundColor;
    public String mLargeIcon_url;
    public String mSmall_icon_label;
    public String mSmall_icon_url;
    public String mBig_picture_url;

    private NotificationUtil(Context context) {
        // Keeping the application context, when there is one, stops the long-lived instance from
        // holding on to the caller's activity or service.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized NotificationUtil getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationUtil(context);
        }
        return instance;
    }

    /** Forgets the fields of the last push. */
    public void inputContentClear() {
        notificationIntent = null;
        mTitle = mMessage = mSoundFileNm = mTitleColor = mMessageColor = mBackgoundColor = null;
        mLargeIcon_url = mSmall_icon_label = mSmall_icon_url = mBig_picture_url = null;
    }

    public void setNotificationIntent(Intent intent) {
        notificationIntent = intent;
    }

    public Notification build() {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel whose id already exists is allowed, so this runs on each build,
            // and the system keeps the settings the user gave that channel.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        int icon = context.getApplicationInfo().icon;
        // The app's own icon stays as the small icon, or the platform default when the app
        // declares none (0), unless a small icon image is fetched below.
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.sym_def_app_icon)
                .setContentTitle(colored(mTitle, mTitleColor))
                .setContentText(colored(mMessage, mMessageColor))
                .setSubText(mSmall_icon_label)
                .setAutoCancel(true);
        Integer background = color(mBackgoundColor);
        if (background != null) {
            builder.setColor(background);
        }
        if ("default".equals(mSoundFileNm)) {
            builder.setDefaults(Notification.DEFAULT_SOUND);
        } else if (!StringUtil.isEmpty(mSoundFileNm)) {
            builder.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/raw/" + mSoundFileNm));
        }
        // Each fetch blocks on the network, and an image that cannot be fetched leaves the
        // builder's earlier choice in place.
        Bitmap smallIcon = fetch(mSmall_icon_url);
        if (smallIcon != null) {
            builder.setSmallIcon(Icon.createWithBitmap(smallIcon));
        }
        Bitmap largeIcon = fetch(mLargeIcon_url);
        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon);
        }
        Bitmap picture = fetch(mBig_picture_url);
        if (picture != null) {
            builder.setStyle(new Notification.BigPictureStyle().bigPicture(picture).setSummaryText(mMessage));
        }
        if (notificationIntent != null) {
            // Request code 0 with FLAG_UPDATE_CURRENT means a later push whose intent matches this
            // one (extras aside) updates the same PendingIntent, so earlier notifications open
            // with the newest extras.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        return builder.build();
    }

    /**
     * Returns the text unchanged when it is null or its colour is missing or unparseable;
     * otherwise one span colours the whole string.
     */
    private static CharSequence colored(String text, String color) {
        Integer value = color(color);
        if (text == null || value == null) {
            return text;
        }
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(value), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Gives null for an empty colour or one that Color.parseColor rejects, so callers leave that
     * colour unset; "#FF0000" gives 0xFFFF0000.
     */
    private static Integer color(String color) {
        try {
            return StringUtil.isEmpty(color) ? null : Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Gives null in these cases: the URL is empty, the network or decode fails, or the URL is not
     * HTTP and its connection fails the cast. BitmapFactory also gives null for data that is not
     * an image.
     */
    private static Bitmap fetch(String url) {
        if (StringUtil.isEmpty(url)) {
            return null;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Both limits are in milliseconds and apply to each image separately.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            Tracer.error("NotificationUtil", "image " + url + ": " + e);
            return null;
        }
    }
}
