/*
 * Shows the notices from LncInfoManager one after another as alert dialogs. showLncNoticeDialog
 * parses the notice JSON into a list of maps and starts showAlertDialog at index 0.
 * showAlertDialog calls itself again from its Close and cancel listeners with the next index. When
 * the index passes the end of the list, it releases the lock that showLncNoticeDialog takes.
 */
package com.ixrorio.hsp.auth.lnc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.net.Uri;

import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.AppUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.MutexLock;
import com.ixrorio.hsp.util.SimpleJsonParser;

import java.util.List;
import java.util.Map;

final class LncNoticeManager {

	private static final String NOTICE_INFO_TITLE = "noticeTitle";
	private static final String NOTICE_INFO_CONTENT = "noticeText";
	private static final String NOTICE_INFO_URL = "infoUrl";
	
	private static final String TAG = "LncNoticeManager";

	/**
	 * Shared by both methods: it is taken once per notice run and released when the run reaches
	 * the end of the list.
	 */
	private final MutexLock lock = MutexLock.createLock();

	void showLncNoticeDialog(final Activity activity)
	{
		if(activity != null) {
			Object lncNotices = LncInfoManager.getLncNotices();
			Log.d(TAG, "showAlertDialog: " + lncNotices);
			if(lncNotices != null)
			{
				// The notice payload is turned into text and parsed into one map per notice, which
				// is read through the three key constants; the first dialog gets index 0.
				showAlertDialog(activity, SimpleJsonParser.json2MapList(lncNotices.toString()), 0);
				// Taken after the first dialog has been queued; the else branch of showAlertDialog
				// releases it once the index passes the last notice.
				lock.lock();
			}
		}

	}



	private void showAlertDialog(final Activity activity, final List<Map<String,Object>> notificationList, final int currentNotificationIndex )
	{
		// The run stops when the index reaches the list size; with two notices, Close on index 0
		// shows index 1, Close there calls with 2, and 2 > 2 fails, so the lock is released.
		if(notificationList.size() > currentNotificationIndex)
		{
			String title = (String)notificationList.get(currentNotificationIndex).get(NOTICE_INFO_TITLE);
			String message = (String)notificationList.get(currentNotificationIndex).get(NOTICE_INFO_CONTENT);
			String negative = ResourceUtil.getString("hsp.common.close");
			String positive = ResourceUtil.getString("hsp.common.detail");
			final String infoUrl = (String)notificationList.get(currentNotificationIndex).get(NOTICE_INFO_URL);

			Log.d(TAG, "Alert Detail :" + title + ":" + message + ":" + negative + ":" + positive);

			final Builder builder = new Builder(activity);
			builder.setTitle(title);
			builder.setMessage(message);
			builder.setNegativeButton(negative, new OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					showAlertDialog(activity,notificationList,currentNotificationIndex+1);
				}
			});
			// The Detail button is added only when the notice carries a URL; it re-shows the same
			// index before opening that URL, so the run stays on this notice.
			if(infoUrl != null) {
				builder.setPositiveButton(positive, new OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						showAlertDialog(activity,notificationList,currentNotificationIndex);
						AppUtil.launchDefaultViewer(Uri.parse(infoUrl));
					}
				});
			}
			// Cancelling advances to the next notice just like Close, so the run still reaches the
			// unlock.
			builder.setOnCancelListener(new OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
					showAlertDialog(activity, notificationList, currentNotificationIndex + 1);
				}
			});

			// The builder may be assembled off the UI thread, but the dialog is created and shown
			// on it; touches outside are disabled, so only a button or a cancel moves the run on.
			activity.runOnUiThread(new Runnable() {
				public void run() {
					final AlertDialog dialog = builder.create();
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
				}
			});
		} else {
			 lock.unlock();
		}
	}
}
