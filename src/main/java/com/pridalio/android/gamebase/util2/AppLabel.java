package com.pridalio.android.gamebase.util2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * This class provides an utility method to get the name of the visible app.
 */
public class AppLabel {
	
	/**
	 * Returns the name of the visible app.
	 * 
	 * @param context the application environment Context.
	 * @return the name of the app.
	 */
	public static String getAppLabel(Context context) {
		// loadLabel falls back to the package name when no label is set, so a missing label still
		// yields text.
		PackageManager packageManager = context.getPackageManager();
		ApplicationInfo applicationInfo = context.getApplicationInfo();
		CharSequence appLabel = applicationInfo.loadLabel(packageManager);
		
		return appLabel.toString();
	}
}
