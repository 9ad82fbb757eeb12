/*
 * Forwards each broadcast it receives to other BroadcastReceiver classes listed in its own
 * manifest meta-data. It reads its own receiver entry with GET_META_DATA and treats every
 * meta-data value as a class name. It instantiates each class reflectively and calls its onReceive
 * with the same context and intent, in the bundle's key iteration order. A class that cannot be
 * found or instantiated is logged and skipped, so the remaining receivers still run.
 */
package com.ixrorio.hsp.referrer;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.util.Iterator;
import java.util.Set;

/**
 * Android manifest에 설정된 receiver를 실행한다.
 * 
 * 이 receiver의 meta-data에 설정된 receiver들에게 
 * 전달받은 intent를 순차적으로 forwarding 한다.
 */
@Deprecated
public class InstallReceiver extends BroadcastReceiver {
	private static final String TAG = "InstallReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {

		// A lookup failure is swallowed here and leaves info null, and then nothing is forwarded.
		ActivityInfo info = null;
		try {
			info = context.getPackageManager().getReceiverInfo(
					new ComponentName(context, "com.ixrorio.hsp.referrer.InstallReceiver"),
					PackageManager.GET_META_DATA);
		} catch (Exception e) {
		}

		if (info != null) {
			Log.d(TAG, "Forward INSTALL_REFERRER start!");

			Bundle data = info.metaData;
			if (data != null) {
				Set<String> keyset = data.keySet();
				
				Iterator<String> iterator = null;
				if (keyset != null) {
					iterator = keyset.iterator();
				}

				if (iterator != null) {
					while (iterator.hasNext()) {
						String key = iterator.next();
						// The value, not the key, names the receiver class; the key appears only
						// in the log line.
						String value = data.getString(key);
						Log.d(TAG, "Forward INSTALL_REFERRER key=" + key + ", value=" + value);

						try {
							// Each target is a new instance built with its no-argument
							// constructor, and it runs on this thread before the next entry is
							// handled.
							BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(value).newInstance();
							receiver.onReceive(context, intent);
						} catch (InstantiationException e) {
							Log.w(TAG, "Forward INSTALL_REFERRER error : " + e.toString());
						} catch (IllegalAccessException e) {
							Log.w(TAG, "Forward INSTALL_REFERRER error : " + e.toString());
						} catch (ClassNotFoundException e) {
							Log.w(TAG, "Forward INSTALL_REFERRER error : " + e.toString());
						}
					}
				}
			}

			Log.d(TAG, "Forward INSTALL_REFERRER end!");
		}
	}
}
