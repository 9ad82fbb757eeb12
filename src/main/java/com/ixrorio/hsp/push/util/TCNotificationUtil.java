/*
 * Builds Android push notifications from message fields that callers set on a shared instance
 * before calling build(). buildResult picks a template from mIsStandardPush: applyTemplate fills a
 * custom RemoteViews layout, and applyStandardPushTemplate uses the plain builder fields. Each
 * template creates a fresh static mBuilder, so both must run before setSoundFile, the priority and
 * the content intent are applied. When a big picture and a resolved small icon are both present,
 * the result is wrapped in BigPictureStyle. initializeNotificationChannel creates the channel
 * whose id the templates set on API 26 and above.
 */
package com.ixrorio.hsp.push.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.MediaStore;
import androidx.core.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.AppUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.StringUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public final class TCNotificationUtil {

	private static final String TAG = "TCNotificationUtil";

	/**
	 * Must match the id used in initializeNotificationChannel, because on API 26+ the templates
	 * attach every notification to this channel.
	 */
	public final static String CHANNEL_ID = "IXRORIO Push";

	public Context mContext;

	public String mTitle;
	public String mMessage;

	public String mTitleColor = null;
	public String mMessageColor = null;

	/**
	 * Despite the name, this and the small-icon field are drawable resource names looked up
	 * through ResourceUtil; a lookup that returns 0 clears the field.
	 */
	public String mLargeIcon_url = null;

	public String mSmall_icon_label = null;
	public String mSmall_icon_url = null;

	/**
	 * Either an http/https address, which is downloaded, or a drawable resource name.
	 */
	public String mBig_picture_url = null;

	public String mBackgoundColor = null;

	/**
	 * Only "high" in any case changes the priority; null defers to HSPConfiguration, and any other
	 * value leaves PRIORITY_DEFAULT.
	 */
	public String mNotificationPriority = null;

	public String mSubText;

	public boolean mIsStandardPush = false;

	public boolean mShowWhen = true;

	public boolean mUseChronometer = false;

	/**
	 * Overwritten with the current time on every applyTemplate call, so a caller's value is not
	 * kept.
	 */
	public long mWhen;

	private Intent mNotificationIntent;

	public int customLayout = 0;

	public RemoteViews mContentView;
	public PendingIntent mPendingIntent;
	public String mSoundFilename;
	public int mPackageIcon;

	/**
	 * Set only by applyTemplate; it serves as the fallback small icon and as the large icon of the
	 * big-picture style.
	 */
	private int mLargeIconId = 0;

	private static TCNotificationUtil mInstance = null;

	/**
	 * Static, so every instance shares and replaces the same builder on each template call.
	 */
	public static NotificationCompat.Builder mBuilder;

	/**
	 * Defaults: app name as title, empty message, the package launch intent as click target
	 * (mPendingIntent stays null if there is none), and the default sound.
	 */
	public TCNotificationUtil(Context context) {
		mContext = context;
		mTitle = AppUtil.getDefaultAppName(mContext);
		mMessage = "";
		Intent launchIntent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
		if (launchIntent != null) {
			setNotificationIntent(new Intent(launchIntent));
		}
		mSoundFilename = "default";
		mPackageIcon = mContext.getApplicationInfo().icon;

	}

	/**
	 * The context from the first call is kept; contexts passed later are ignored.
	 */
	public static TCNotificationUtil getInstance(Context cxt) {
		if (mInstance == null)
			mInstance = new TCNotificationUtil(cxt);

		return mInstance;
	}

	public void applyTemplate() {
		mBuilder = new NotificationCompat.Builder(mContext);
		mBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
		setDefaultVibrateAndLed();

		if (Build.VERSION.SDK_INT >= 26) {
			mBuilder.setChannelId(CHANNEL_ID);
		}

		mContentView = new RemoteViews(mContext.getPackageName(), ResourceUtil.getResourceId("notification_layout", "layout"));

		// Background Color
		if (mBackgoundColor != null) {
			try {
				int backgoundColor;
				// A value without '#' is prefixed and written back, e.g. "FF0000" becomes
				// "#FF0000"; a value parseColor rejects is swallowed and the layout keeps its
				// colour.
				if (!mBackgoundColor.startsWith("#"))
					mBackgoundColor = "#" + mBackgoundColor;

				backgoundColor = Color.parseColor(mBackgoundColor);

				mContentView.setInt(ResourceUtil.getResourceId("notification.icon", "id"), "setBackgroundColor", backgoundColor);
				mContentView.setInt(ResourceUtil.getResourceId("hsp.notification.background", "id"), "setBackgroundColor",
						backgoundColor);
			} catch (Exception e) {

			}
		} else {
			if (Build.VERSION.SDK_INT >= 21) {
				mContentView.setInt(ResourceUtil.getResourceId("hsp.notification.background", "id"), "setBackgroundColor",
				android.R.color.background_light);
			}
		}


		// Large icon
		if (mLargeIcon_url != null) {
			// ResourceUtil returns 0 for an unknown name, in which case the app icon is used and
			// the name cleared.
			int largeIcon = ResourceUtil.getResourceId(mLargeIcon_url, "drawable");
			if (largeIcon != 0) {
				mContentView.setImageViewResource(ResourceUtil.getResourceId("notification.icon", "id"), largeIcon);
				mLargeIconId = largeIcon;
			} else {
				mContentView.setImageViewResource(ResourceUtil.getResourceId("notification.icon", "id"), mPackageIcon);
				mLargeIconId = mPackageIcon;
				mLargeIcon_url = null;
			}
		} else {
			mLargeIconId = mPackageIcon;
			mContentView.setImageViewResource(ResourceUtil.getResourceId("notification.icon", "id"), mPackageIcon);
		}


		// small Icon
		int rightIconId = ResourceUtil.getResourceId("notification.right_icon", "id");
		// Clearing mSmall_icon_url on a failed lookup also disables the big-picture branch in
		// buildResult, which requires this field to be non-null.
		if (mSmall_icon_url != null) {
			int smallIcon = ResourceUtil.getResourceId(mSmall_icon_url, "drawable");
			if( smallIcon != 0){
				mContentView.setImageViewResource(rightIconId, smallIcon);
				mContentView.setViewVisibility(rightIconId, View.VISIBLE);
				mBuilder.setSmallIcon(smallIcon);
			}else{
				mBuilder.setSmallIcon(mLargeIconId);
				mContentView.setViewVisibility(rightIconId, View.GONE);
				mSmall_icon_url = null;
			}
		} else {
			mBuilder.setSmallIcon(mLargeIconId);
			mContentView.setViewVisibility(rightIconId, View.GONE);
		}


		// Title
		if (mTitle != null) {
			mBuilder.setContentTitle(mTitle);
			mContentView.setTextViewText(ResourceUtil.getResourceId("notification.title", "id"), mTitle);
		}

		// Title Color
		if (mTitleColor != null) {

			// As with the background colour, a malformed title or message colour is caught and
			// leaves the layout's own colour.
			if (!mTitleColor.startsWith("#"))
				mTitleColor = "#" + mTitleColor;

			try {
				mContentView.setTextColor(ResourceUtil.getResourceId("notification.title", "id"), Color.parseColor(mTitleColor));
			} catch (IllegalArgumentException e) {
			}
		} else {
			if (Build.VERSION.SDK_INT >= 21) {
				mContentView.setTextColor(ResourceUtil.getResourceId("notification.title", "id"), Color.BLACK);
			}
		}


		// Message
		boolean line3Visiblity = false;
		// The third line is shown when there is a message or a small-icon label.
		if (mMessage != null) {
			mBuilder.setContentText(mMessage);
			mContentView.setTextViewText(ResourceUtil.getResourceId("notification.text", "id"), mMessage);

			int textByteLength = StringUtil.getTextByteLength(mMessage);

			// Only logs; the text is set the same way whatever its length (threshold 24*2 = 48).
			if (textByteLength >= 24*2) {
				Log.d(TAG, "mMessage length :: " + textByteLength);
			}

			line3Visiblity = true;
		}


		// Message Color
		if (mMessageColor != null) {

			if (!mMessageColor.startsWith("#"))
				mMessageColor = "#" + mMessageColor;

			try {
				mContentView.setTextColor(ResourceUtil.getResourceId("notification.text", "id"), Color.parseColor(mMessageColor));
			} catch (IllegalArgumentException e) {
				// Cleared so the sub-text branch below does not call parseColor again on a value
				// known to throw.
				mMessageColor = null;
			}
		} else {
			if (Build.VERSION.SDK_INT >= 21) {
				mContentView.setTextColor(ResourceUtil.getResourceId("notification.text", "id"), Color.BLACK);
			}
		}

		// information
		if (mSmall_icon_label != null) {
			mContentView.setTextViewText(ResourceUtil.getResourceId("notification.info", "id"), mSmall_icon_label);
			mContentView.setViewVisibility(ResourceUtil.getResourceId("notification.info", "id"), View.VISIBLE);

			line3Visiblity = true;
		}else{
			mContentView.setViewVisibility(ResourceUtil.getResourceId("notification.info", "id"), View.GONE);
		}

		// Sub Text
		if (mSubText != null) {
			// Sub text takes over the main text view, and the message moves down to the second
			// text line with the message colour.
			mContentView.setTextViewText(ResourceUtil.getResourceId("notification.text", "id"), mSubText);
			if (mMessage != null) {
				mContentView.setTextViewText(ResourceUtil.getResourceId("notification.text2", "id"), mMessage);
				mContentView.setViewVisibility(ResourceUtil.getResourceId("notification.text2", "id"), View.VISIBLE);
				if (mMessageColor != null) {
					mContentView.setTextColor(ResourceUtil.getResourceId("notification.text2", "id"), Color.parseColor(mMessageColor));
				}
			} else {
				mContentView.setViewVisibility(ResourceUtil.getResourceId("notification.text2", "id"), View.GONE);
			}
		} else {
			mContentView.setViewVisibility(ResourceUtil.getResourceId("notification.text2", "id"), View.GONE);
		}

		mWhen = System.currentTimeMillis();
		// mWhen was just set to the current time, so only mShowWhen decides here.
		if (mWhen != 0 && mShowWhen) {
			if (mUseChronometer) {
				mContentView.setViewVisibility(ResourceUtil.getResourceId("notification.chronometer", "id"), View.VISIBLE);

				// Converts wall-clock time to the elapsedRealtime scale the chronometer counts
				// from; since mWhen is about now, base is about elapsedRealtime and counting
				// starts near zero.
				long base = mWhen + (SystemClock.elapsedRealtime() - System.currentTimeMillis());
				mContentView.setLong(ResourceUtil.getResourceId("notification.chronometer", "id"), "setBase", base);
				mContentView.setBoolean(ResourceUtil.getResourceId("notification.chronometer", "id"), "setStarted", true);
			} else {
				mContentView.setViewVisibility(ResourceUtil.getResourceId("notification.time", "id"), View.VISIBLE);

				mContentView.setLong(ResourceUtil.getResourceId("notification.time", "id"), "setTime", mWhen);
			}
		} else
			mContentView.setViewVisibility(ResourceUtil.getResourceId("notification.time", "id"), View.GONE);

		mContentView.setViewVisibility(ResourceUtil.getResourceId("notification.line3", "id"), line3Visiblity?View.VISIBLE:View.GONE);
	}

	/**
	 * The message is also given a BigTextStyle so the full text shows when expanded; large icon is
	 * decoded to a bitmap rather than placed in a layout.
	 */
	public void applyStandardPushTemplate() {
		mBuilder = new NotificationCompat.Builder(mContext);
		mBuilder.setDefaults(Notification.DEFAULT_ALL);
		setDefaultVibrateAndLed();

		if (Build.VERSION.SDK_INT >= 26) {
			mBuilder.setChannelId(CHANNEL_ID);
		}

		// Small icon
		mBuilder.setSmallIcon(mPackageIcon);
		if (mSmall_icon_url != null) {
			int smallIcon = ResourceUtil.getResourceId(mSmall_icon_url, "drawable");

			if (smallIcon != 0)
				mBuilder.setSmallIcon(smallIcon);
			else
				mSmall_icon_url = null;

		}

		// Large icon
		if (mLargeIcon_url != null) {
			int largeIcon = ResourceUtil.getResourceId(mLargeIcon_url, "drawable");
			if (largeIcon != 0) {
				mBuilder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), largeIcon));
			} else
				mLargeIcon_url = null;
		}

		// Title
		if (mTitle != null)
			mBuilder.setContentTitle(mTitle);

		// Message
		if (mMessage != null) {
			mBuilder.setContentText(mMessage);
			mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(mMessage));
		}

	}

	/**
	 * The custom layout is assigned to the built notification only for the non-standard path,
	 * after the builder has produced it.
	 */
	public Notification build() {
		Notification notification = buildResult();
		if (!mIsStandardPush)
			notification.contentView = mContentView;

		return notification;
	}

	/**
	 * The template must run first because it creates mBuilder; every later step writes to that
	 * builder.
	 */
	public Notification buildResult() {
		if (mIsStandardPush)
			applyStandardPushTemplate();
		else
			applyTemplate();

		setSoundFile();
		mBuilder.setWhen(System.currentTimeMillis());

		mBuilder.setPriority(Notification.PRIORITY_DEFAULT);

		if (mNotificationPriority != null) {			
			if (mNotificationPriority.equalsIgnoreCase("high")) {
				Log.d(TAG, "Set notification priority high by push_notification_priority custom tag.");
				mBuilder.setPriority(Notification.PRIORITY_HIGH);

				if (Build.VERSION.SDK_INT >= 21) {				
					// The same pending intent used for clicks becomes a full-screen intent when
					// high priority is requested.
					mBuilder.setFullScreenIntent(mPendingIntent, true);
				}								
			}
		} else {
			int notiPriority = HSPConfiguration.getInstance(ResourceUtil.getContext()).getPushNotificationPriority();
			Log.d(TAG, "Set notification priority " + notiPriority + "by HSPConfiguration.");
			mBuilder.setPriority(notiPriority);			
		}

		mBuilder.setContentIntent(mPendingIntent);

		// contains() matches the scheme anywhere in the string; a failed download falls back to
		// the plain notification without the picture.
		if(mBig_picture_url != null && mSmall_icon_url != null) {						
			if(mBig_picture_url.contains("http://") || mBig_picture_url.contains("https://")) {
		    	Bitmap bigImg = downloadBitmapFromURL(mBig_picture_url);
		    	
		    	if(bigImg == null) {
		    		Log.d(TAG, "Big_picture is url and bigImg is null.");
		    		return mBuilder.build();
		    	} else {
		    		Log.d(TAG, "Big_picture is url and bigImg is not null.");
		    		return build(mTitle, mMessage, 
		    				bigImg,
		    				BitmapFactory.decodeResource(mContext.getResources(), mLargeIconId),
		    	    		mBuilder);
		    	}
	    	} else {
	    		Log.d(TAG, "Big_picture is resource image.");
				int resImg = ResourceUtil.getResourceId(mBig_picture_url, "drawable");
				if(resImg != 0)
					return build(mTitle, mMessage, 
							BitmapFactory.decodeResource(mContext.getResources(), resImg),
							BitmapFactory.decodeResource(mContext.getResources(), mLargeIconId),
				    		mBuilder);
	    		else
	    			mBig_picture_url = null;
	    	}
	    }
	    
	    return mBuilder.build();		
	}

	public void setSoundFile() {
		// setDefaults replaces the whole defaults mask, so DEFAULT_LIGHTS or DEFAULT_ALL set by
		// the template is replaced by DEFAULT_SOUND here.
		if ("default".equalsIgnoreCase(mSoundFilename)) {
			mBuilder.setDefaults(Notification.DEFAULT_SOUND);

			Uri uri = Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "0");

			mBuilder.setSound(uri);
		} else {
			int fileNum = ResourceUtil.getResourceId(mSoundFilename, "raw");
			// Sound resource not found: fall back to the default sound
			if (fileNum == 0) {
				Log.d(TAG, "no Sound File : " + mSoundFilename + ", fileNum : " + fileNum);
				mBuilder.setDefaults(Notification.DEFAULT_SOUND);

				Uri uri = Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "0");
				mBuilder.setSound(uri);
			} else
				mBuilder.setSound(Uri.parse("android.resource://" + mContext.getPackageName() + "/" + fileNum));

			// After a custom sound the name resets to "default", so the next notification needs it
			// set again.
			mSoundFilename = "default";
		}
	}

	public void setDefaultVibrateAndLed() {
		// Pattern: no delay, vibrate 100 ms, pause 200 ms, vibrate 200 ms; lights are opaque
		// green, 300 ms on and 1000 ms off.
		mBuilder.setVibrate(new long[] { 0, 100, 200, 200 });
		mBuilder.setLights(0xFF00FF00, 300, 1000);
		mBuilder.setAutoCancel(true);
	}

	/**
	 * On API 26+ this must be called before posting, or notifications on CHANNEL_ID have no
	 * channel; it uses the builder's vibration pattern and green light so both paths match.
	 */
	public static void initializeNotificationChannel(Context context) {
		if (Build.VERSION.SDK_INT >= 26) {
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			String defaultAppName = AppUtil.getDefaultAppName(context);
			String description = "Notification channel of " + defaultAppName;
			NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, defaultAppName, NotificationManager.IMPORTANCE_MAX);
			notificationChannel.setDescription(description);

			notificationChannel.enableVibration(true);
			notificationChannel.setVibrationPattern(new long[] { 0, 100, 200, 200 });

			notificationChannel.enableLights(true);
			notificationChannel.setLightColor(Color.GREEN);

			notificationManager.createNotificationChannel(notificationChannel);
		}
	}


    public static Notification build(String title, String message,
    		Bitmap bigPicture,
    		Bitmap largeIcon,
    		NotificationCompat.Builder builder) {

		// Title becomes the expanded title, message the summary line, and largeIcon replaces the
		// large icon while expanded.
		return new NotificationCompat.BigPictureStyle(builder)
				.setBigContentTitle(title)
				.bigPicture(bigPicture)
	    		.bigLargeIcon(largeIcon)
	    		.setSummaryText(message).build();

    }

	/**
	 * Resets only the optional styling fields; title, message, sub text, sound, standard flag and
	 * intent keep their values for the next build.
	 */
	public void clearInputContent() {
		mTitleColor = null;
		mMessageColor = null;

		mLargeIcon_url = null;

		mSmall_icon_label = null;
		mSmall_icon_url = null;

		mBig_picture_url = null;

		mBackgoundColor = null;
		
		mNotificationPriority = null;
		
	}
    
    // 서버에서 받아온 이미지 다운로드 하는 함수
    public Bitmap downloadBitmapFromURL (String urlString)
    {
        // Blocks the calling thread on the network with 3000 ms connect and read timeouts; returns
        // null on any IOException (including a malformed URL) or when the data is not a decodable
        // image, and always disconnects.
        Bitmap bitmap = null;
        HttpURLConnection conn = null;

        try
        {
        	URL imgurl = new URL(urlString);
            conn = (HttpURLConnection)imgurl.openConnection();
            conn.setDoInput(true); //Allow Inputs
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            conn.connect();

            bitmap = BitmapFactory.decodeStream(conn.getInputStream());
        }
        catch (IOException e) {
        	Log.d(TAG, "Failed to download push big picture url image.");
        }
        finally {
            if (conn != null) {conn.disconnect();}
        }

        return bitmap;
    }
    
        
    public Intent getNotificationIntent() {
    	return mNotificationIntent;
    }
    
	public void setNotificationIntent(Intent intent) {
		// Request code 0 with FLAG_UPDATE_CURRENT means each call updates the extras of the same
		// pending intent rather than creating a new one.
		mPendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		mNotificationIntent = intent;
	}
}
