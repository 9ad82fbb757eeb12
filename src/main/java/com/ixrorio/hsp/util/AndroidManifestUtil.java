/*
 * Checks at run time that this app's manifest declares the permissions, activities, services and
 * receivers the caller expects, and reads its application meta-data. Each list check walks its
 * names in order, logs them, and returns false at the first one that is missing or, for
 * permissions, not granted; an empty list returns true. All lookups go through the package manager
 * of the context from ResourceUtil.
 */
package com.ixrorio.hsp.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.PermissionInfo;
import android.content.pm.ResolveInfo;

import com.ixrorio.hsp.ui.ResourceUtil;

import java.util.List;

public class AndroidManifestUtil {

	private static final String TAG = "AndroidManifestUtil";

	/**
	 * A permission fails if the device does not define it or if it is not granted to this package;
	 * a null list throws NullPointerException.
	 */
	public static boolean checkPermissions(List<String> permissions) {
		Log.d(TAG, "Check permissions: " + permissions);

		boolean valid = true;

		PackageManager pm = ResourceUtil.getContext().getPackageManager();

		for (String permission : permissions) {
			try {
				Log.d(TAG, "Check permission: " + permission);

				// Throws NameNotFoundException when no installed package defines the permission,
				// which is handled as a failure below.
				PermissionInfo p = pm.getPermissionInfo(permission, PackageManager.GET_META_DATA);
				Log.d(TAG, "Check permission : " + permission + " protection level : " + p.protectionLevel);

				// Checks the grant for this app's own package name, not for the caller.
				int permResult = pm.checkPermission(permission, ResourceUtil.getContext().getPackageName());
				if (permResult != PackageManager.PERMISSION_GRANTED) {
					Log.e(TAG, "Not granted permission : " + permission);
					valid = false;
					break;
				}
			} catch (NameNotFoundException e) {
				Log.e(TAG, "Not found permission : " + permission);
				valid = false;
				break;
			}
		}
		return valid;
	}

	public static boolean checkActivities(List<String> activities) {
		Log.d(TAG, "Check activities: " + activities);
		boolean valid = true;

		// > Activity
		Context context = ResourceUtil.getContext();
		PackageManager pm = ResourceUtil.getContext().getPackageManager();
		for (String activity : activities) {
			Log.d(TAG, "Check activity : " + activity);
			try {
				// Component names are resolved against this app's package, so a bare or foreign
				// class name is reported as not found.
				pm.getActivityInfo(new ComponentName(context, activity), PackageManager.GET_META_DATA);
			} catch (NameNotFoundException e) {
				Log.e(TAG, "Not found Activity : " + activity);
				valid = false;
				break;
			}
		}

		return valid;
	}

	public static boolean checkServices(List<String> services) {
		Log.d(TAG, "Check services: " + services);
		boolean valid = true;

		Context context = ResourceUtil.getContext();
		PackageManager pm = ResourceUtil.getContext().getPackageManager();
		for (String service : services) {
			Log.d(TAG, "Check Service : " + service);
			try {

				// Same lookup as for activities, using the service entries of the manifest.
				pm.getServiceInfo(new ComponentName(context, service), PackageManager.GET_META_DATA);
			} catch (NameNotFoundException e) {
				Log.e(TAG, "Not found service : " + service);
				valid = false;
				break;
			}
		}

		return valid;
	}

	public static boolean checkBroadcastReceivers(List<String> receivers) {
		Log.d(TAG, "Check receivers: " + receivers);
		boolean valid = true;

		Context context = ResourceUtil.getContext();
		PackageManager pm = ResourceUtil.getContext().getPackageManager();
		for (String receiver : receivers) {
			Log.d(TAG, "Check Receiver : " + receiver);
			try {
				// Only receivers declared in the manifest are found; receivers registered in code
				// are not.
				pm.getReceiverInfo(new ComponentName(context, receiver), PackageManager.GET_META_DATA);
			} catch (NameNotFoundException e) {
				Log.e(TAG, "Not found Receiver : " + receiver);
				valid = false;
				break;
			}
		}

		return valid;
	}

	/**
	 * Returns true when any installed package has a receiver matching the intent, not only this
	 * app.
	 */
	public static boolean checkBroadcastReceiverIntent(Intent intents) {
		Log.d(TAG, "Check receivers: " + intents);
		Context context = ResourceUtil.getContext();
		PackageManager pm = ResourceUtil.getContext().getPackageManager();
		List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intents, PackageManager.GET_INTENT_FILTERS);
		return (receivers != null && receivers.size() != 0);
	}

	/**
	 * Returns the named value from the application's meta-data as a string, or null when the
	 * bundle or the key is absent; an integer value of 5, for example, comes back as "5".
	 */
	public static String getMetaData(String name) {
		String value = null;
		Context context = ResourceUtil.getContext();
		PackageManager pm = ResourceUtil.getContext().getPackageManager();
		try {
			ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (ai.metaData != null) {
				Object metaValue = ai.metaData.get(name);
				if (metaValue != null) {
					value = metaValue.toString();
				}
			}

		} catch (NameNotFoundException e) {
			Log.e(TAG, "Not found MetaData : " + name);
		}
		return value;
	}
}
