/*
 * Shows a screen that asks the user for the permissions in PermissionsUtil.mPermissions and
 * reports one HSPResult to PermissionsUtil.mCallback. onCreate starts the system request,
 * onRequestPermissionsResult judges the answers, and answer posts the result on the UI thread,
 * clears the callback and finishes the activity.
 */
package com.ixrorio.hsp.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;

public class GetPermissionsActivity extends Activity {
	private static final String TAG = GetPermissionsActivity.class.getSimpleName();
    private final static int MY_PERMISSION_REQUEST = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d(TAG, "onCreate " + PermissionsUtil.mPermissions);
		// Below API 23 permissions come with installation, so success is reported at once and the
		// activity finishes; onCreate still goes on to the layout code below.
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
			//requestPermissions 의 매개변수는 String Array
			requestPermissions(PermissionsUtil.mPermissions.toArray( new String[PermissionsUtil.mPermissions.size()]) , MY_PERMISSION_REQUEST );
		} else {
			Log.d(TAG, "low build target");
			UiThreadUtil.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if ( PermissionsUtil.mCallback != null ) {
						PermissionsUtil.mCallback.onReceive(HSPResult.getSuccessResult("PERMISSION"));
						PermissionsUtil.mCallback = null;
					}
				}
			});
			this.finish();
		}
		Log.d(TAG, "requestPermissions after");
		View contentView = ResourceUtil.getLayout("hsp_get_permissions");
		if (contentView == null) {
			this.onDestroy();
		} else {
			setContentView(contentView);			
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Log.d(TAG, "onRequestPermissionsResult requestCode " + requestCode);
		// Only answers to this activity's own request code are handled.
		if ( requestCode == MY_PERMISSION_REQUEST ) {
			// An empty result array means the request was interrupted and is reported with the
			// same failure code as a denial; one denied permission fails the whole request, and
			// success needs every entry granted.
			if ( grantResults.length == 0 ) {
				Log.d(TAG, "permission request interrupted");
				answer(HSPResult.getResult("PERMISSION", 16401));
				return;
			}
			for ( int i=0; i<grantResults.length; i++) {
				if ( grantResults[i] != PackageManager.PERMISSION_GRANTED ) {
					Log.d(TAG, permissions[i] + " : " + grantResults[i]);
					answer(HSPResult.getResult("PERMISSION", 16401));
					return;
				}
			}
			
			answer(HSPResult.getSuccessResult("PERMISSION"));
		}
	}

	/**
	 * Hands the result to the waiting callback on the UI thread, once, and closes this screen.
	 */
	private void answer(final HSPResult result) {
		UiThreadUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if ( PermissionsUtil.mCallback != null ) {
					PermissionsUtil.mCallback.onReceive(result);
					PermissionsUtil.mCallback = null;
				}
			}
		});
		this.finish();
	}

}
