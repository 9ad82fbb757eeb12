package com.ixrorio.hsp.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import androidx.core.app.ActivityCompat;
import android.text.TextUtils;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.ui.UiThreadUtil;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Helpers to handle runtime permissions on target SDK 23(Marshmallow) and below. <br>
 * <pre>
 * {@code
 * List<String> permissions = new ArrayList<String>();
 * permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
 * permissions.add(Manifest.permission.CAMERA);
 *
 * if (PermissionsUtil.checkPermissions(permissions)) {
 * 	...
 * } else {
 * 	PermissionsUtil.requestPermissions(new ArrayList<String>(permissions),
 * 			new HSPPermissionCB() {
 * 	...
 * }
 * }
 * <p>
 * To check ApplicationSettings
 * <pre>
 * {@code
 * List<String> permissions = new ArrayList<String>();
 * permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
 * permissions.add(Manifest.permission.CAMERA);
 *
 * // granted
 * if (PermissionsUtil.checkPermissions(permissions)) {
 * } else {
 * 	// check ShouldShowRequestPermissionRationale
 * 	boolean flag = PermissionsUtil.shouldShowRequestPermissionRationale(permissions.get(0));
 * 	if (flag) {
 * 		PermissionsUtil.requestPermissions(new ArrayList<String>(permissions),
 * 				new HSPPermissionCB() {
 * 		...
 * 	} else {
 * 		// guide ApplicationSettings
 * 		PermissionsUtil.showApplicationSettings(new HSPApplicationSettingsCB() {
 * 			@Override
 *        	public void onCheckResult(HSPResult result) {
 *                  // check grant/denied
 * 				if (PermissionsUtil.checkPermissions(permissions)) {
 * 				} else {
 * 				}
 *           }
 *       });
 * 	}
 * }
 * }
 * </pre>
 */
public class PermissionsUtil {
	public interface HSPPermissionCB {
		void onReceive(HSPResult result);
	}

	public interface HSPApplicationSettingsCB {
		void onCheckResult(HSPResult result);
	}

	public static final String INTENT_KEY_PERMISSIONS = "permissions";

	private static final String TAG = "PermissionsUtil";
	private static final int REQUEST_CODE_APPLICATION_SETTINGS = 3003;

	/**
	 * Shared state read by GetPermissionsActivity. A second request started before the first one
	 * finishes replaces both fields.
	 */
	public static List<String> mPermissions;
	public static HSPPermissionCB mCallback;

	/**
	 * request permissions
	 * <pre>
	 * {@code
	 * Perfix android.permission.
	 *
	 * DANGEROUS_PERMISSIONS
	 * Manifest.permission.ACCESS_FINE_LOCATION
	 * Manifest.permission.CAMERA
	 * Manifest.permission.READ_CONTACTS
	 * Manifest.permission.READ_PHONE_STATE
	 * Manifest.permission.SEND_SMS
	 * Manifest.permission.WRITE_EXTERNAL_STORAGE
	 * Manifest.permission.RECORD_AUDIO
	 *
	 * add Activity with corresponding information
	 * <activity android:name="com.ixrorio.hsp.util.GetPermissionsActivity" android:exported="false" />
	 * }
	 * </pre>
	 * @param permissions
	 * @param callback
	 */
	public static void requestPermissions(List<String> permissions,
										  HSPPermissionCB callback) {
		Log.d(TAG, "requestPermission permissions : " + permissions);
		// A null or empty list is rejected with code 16401 and never opens the activity. The
		// callback may be null.
		if (permissions == null || permissions.size() == 0) {
			HSPResult result = HSPResult.getResult("PERMISSION", 16401, "please put permissions in array");
			if (callback != null) {
				callback.onReceive(result);
			}
			return;
		}
		// These fields must be set before startActivity, because the started activity reads them.
		mPermissions = permissions;
		mCallback = callback;
		Intent intent =
				new Intent(HSPCore.getInstance().getGameActivity(), GetPermissionsActivity.class);
		HSPCore.getInstance().getGameActivity().startActivity(intent);
	}

	/**
	 * 	Determine whether you have been granted a particular permission.<br>
	 * 	return true when running below API level 23
	 *
	 * @param permissions
	 * @return true only when all permissions granted
	 */
	public static boolean checkPermissions(List<String> permissions) {
		Log.d(TAG, "checkPermissions ");
		// An empty or null list counts as not granted, even below API 23 where any other list
		// counts as granted.
		if (permissions == null || permissions.size() == 0) {
			return false;
		}
		// Fails fast: returns false on the first permission that is not granted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			for (String permission : permissions) {
				if (ActivityCompat.checkSelfPermission(HSPCore.getInstance().getGameActivity(),
						permission) != PackageManager.PERMISSION_GRANTED) {
					Log.d(TAG, permission + " : permission not granted");
					return false;
				}
			}
			return true;
		} else {
			Log.d(TAG, "low build target");
			return true;
		}
	}

	/**
	 * Gets whether you should show UI with rationale for requesting a permission.
	 * You should do this only if you do not have the permission and the context in
	 * which the permission is requested does not clearly communicate to the user
	 * what would be the benefit from grating this permission.<br>
	 * return false when running below API level 23
	 *
	 * @param permission
	 * @return true when must show explanation.
	 */
	public static boolean shouldShowRequestPermissionRationale(String permission) {
		Log.d(TAG, "shouldShowRequestPermissionRationale(" + permission +")");
		// Null or empty input returns false.
		if(TextUtils.isEmpty(permission)) {
			return false;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			boolean result =  ActivityCompat.shouldShowRequestPermissionRationale(HSPCore.getInstance().getGameActivity(), permission);
			Log.i(TAG, permission + " : " + (result ?
						"TRUE. Should show UI" : "FALSE. Do not need to show UI"));
			return result;
		} else {
			Log.d(TAG, "low build target");
			return false;
		}
	}

	/**
	 * Opens the application settings; check permissions again in the callback.
	 *
	 * @param callback
	 */
	public static void showApplicationSettings(final HSPApplicationSettingsCB callback) {
		Log.d(TAG, "showApplicationSettings()");

		try {
			UiThreadUtil.runOnUiThread(new Runnable() {
				public void run()
				{
					try {
						// The activity class is loaded by name, so this still builds without it. A
						// missing class reports code 61441 through the callback instead of
						// throwing.
						Class applicationSettingsActivity = Class.forName("com.ixrorio.hsp.util.ApplicationSettingsActivity");
						Method setCallback = applicationSettingsActivity.getDeclaredMethod("setCallback", HSPApplicationSettingsCB.class);
						// The callback is stored statically on the activity class through its
						// static setCallback, which is invoked with a null target. It must be set
						// before the activity starts.
						setCallback.invoke(null, callback);

						Activity activity = HSPCore.getInstance().getGameActivity();
						Intent intent = new Intent(activity, applicationSettingsActivity);
						activity.startActivityForResult(intent, REQUEST_CODE_APPLICATION_SETTINGS);
					} catch (ClassNotFoundException e) {
						String errMsg = "ClassNotFoundException (com.ixrorio.hsp.util.ApplicationSettingsActivity) : " + e.getMessage();
						Log.w(TAG, errMsg);
						callback.onCheckResult(HSPResult.getResult(
						"PERMISSION",
						61441,
						errMsg));
					} catch (Exception e) {
						String errMsg = "Exception : " + e.getMessage();
						Log.w(TAG, errMsg);
						callback.onCheckResult(HSPResult.getResult(
						"PERMISSION",
						61441,
						errMsg));
					}
				}
			});
		} catch (Exception e) {
			String errMsg = "Exception : " + e.getMessage();
			Log.w(TAG, errMsg);
			callback.onCheckResult(HSPResult.getResult(
			"PERMISSION",
			16401,
			errMsg));
		}
	}
}
