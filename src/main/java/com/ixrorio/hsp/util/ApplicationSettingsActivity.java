/*
 * Sends the user to the system details screen for the game's package, then closes itself and
 * reports to a callback that was set before. setCallback stores a static
 * PermissionsUtil.HSPApplicationSettingsCB. onCreate opens the settings screen for result,
 * onActivityResult finishes the activity, and onDestroy posts a success result to the callback on
 * the UI thread and then clears it. The callback always gets success, whatever the user changed.
 * Because the field is static, only one callback can be pending, and a later setCallback replaces
 * an earlier one.
 */
package com.ixrorio.hsp.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;

/**
 * 권한체크창을 띄우고 설정창을 나갈 때 결과를 넘겨주기 위해서 구현한다.
 *
 */
public class ApplicationSettingsActivity extends Activity {
	
	// //////////////////////////////////////
	// Constants
	// //////////////////////////////////////
	
	private static final String TAG = ApplicationSettingsActivity.class.getSimpleName();
	
	// 환경설정 페이지 요청
    private static final int SETTING_ACTIVITY_REQUEST_CODE = 3001;
    
    // //////////////////////////////////////
	// Variables
	// //////////////////////////////////////

    private static PermissionsUtil.HSPApplicationSettingsCB mCallback;

    public static void setCallback(PermissionsUtil.HSPApplicationSettingsCB callback) {
    	mCallback = callback;
    }
    
    private static void consumeCallback() {
		Log.d(TAG, "consumeCallback()");
		// mCallback is cleared after delivery, so a second consumeCallback finds null and sends
		// nothing.
		if (mCallback != null) {
			UiThreadUtil.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mCallback.onCheckResult(HSPResult.getSuccessResult("PERMISSION"));
					mCallback = null;
				}
			});
		}
	}
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate()");
		super.onCreate(savedInstanceState);
    	setContentView(ResourceUtil.getLayout("hsp_application_settings"));
    	// RESULT_OK is set up front, so whatever started this activity for result gets OK whatever
    	// happens in settings.
    	setResult(RESULT_OK);
    	// 초기 값 설정
    	String packageName = HSPCore.getInstance().getGameActivity().getPackageName();
    	// If the package name is empty, nothing is launched and this activity keeps showing its
    	// own layout until a back press finishes it.
    	showApplicationSettingsPopup(packageName);
	}
    
    @Override
	public void onBackPressed() {
		Log.d(TAG, "onBackPressed()");
		finish();
	}
    
    @Override
	public void onDestroy() {
    	Log.d(TAG, "onDestroy()");
		// 화면이 종료될 때 남아 있는 콜백을 소비한다.
		consumeCallback();
		super.onDestroy();
	}
    
    /**
	 * 환경설정 페이지 요청 
	 * @param packageName
	 */
    private void showApplicationSettingsPopup(String packageName) {
		if (TextUtils.isEmpty(packageName)) {
			Log.w(TAG, "showApplicationSettingsPopup : packageName is empty");
			return;
		}
		Log.d(TAG, "showApplicationSettingsPopup("+packageName+")");
		Intent intent = new Intent();
		final int apiVersion = Build.VERSION.SDK_INT;
		// API 9 and later use ACTION_APPLICATION_DETAILS_SETTINGS with a package: uri. Older
		// releases open the settings app's details class directly, passing the package name under
		// "pkg" on API 8 and under the longer key before that.
		if (apiVersion >= 9) {
			intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			Uri uri = Uri.fromParts("package", packageName, null);
			intent.setData(uri);
		} else {
			final String appPkgName = (apiVersion == 8 ? "pkg" : "com.android.settings.ApplicationPkgName");
			intent.setAction(Intent.ACTION_VIEW);
			intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
			intent.putExtra(appPkgName, packageName);
		}
		startActivityForResult(intent, SETTING_ACTIVITY_REQUEST_CODE);
	}
    
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult("+requestCode+", "+resultCode+")");
		super.onActivityResult(requestCode, resultCode, data);
		// Only the settings request code finishes the activity, and the onDestroy that follows
		// delivers the callback.
		switch (requestCode) {
		case SETTING_ACTIVITY_REQUEST_CODE:
			finish();
			break;
		}
	}
	
}
