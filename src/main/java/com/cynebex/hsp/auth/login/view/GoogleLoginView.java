/*
 * Starts the Google login activity as soon as the view is built and turns its result into an HSP
 * login result. On success it only logs and leaves the view open. Every other result code is
 * mapped to an error message and code, extended with detail extras from the returned intent, and
 * handed to HSPSilosService.setLoginResult, after which all views are closed.
 */
package com.cynebex.hsp.auth.login.view;

import android.content.Intent;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.cynebex.hsp.auth.login.GoogleLoginActivity;

public class GoogleLoginView extends ToastLoginView {

	private static final String TAG = GoogleLoginView.class.getSimpleName();
	
	public GoogleLoginView(HSPUiUri uri) {
		super(uri);
		Log.d(TAG, "GoogleLoginView( " + uri + " )");
		
		Intent intent = new Intent(ResourceUtil.getContext(), GoogleLoginActivity.class);
		// Request code 9003 must match the case in onActivityResult, or the result is ignored.
		ResourceUtil.getActivity().startActivityForResult(intent, 9003);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult : " + requestCode + " : " + resultCode);
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			// Google login request
			case 9003:
				String errMsg = "";
				// Fallback code, kept for result codes not listed below.
				int    errResultCode = 16385;
				int    detailCode = 0;
				// map the GoogleLoginActivity result code to an HSP error message and code
				switch (resultCode) {
					case 7101:
						Log.d(TAG, "Google Login Result : RESULT_CODE_SUCCEEDED");
						// Returns before setLoginResult and closeAllView, so this view reports
						// nothing on success.
						return;
					case 7103:
						errMsg = "RESULT_CODE_ERROR_USER_CANCELED";
						errResultCode = 16389;
						break;
					case 7105:
						errMsg = "RESULT_CODE_ERROR_ACTIVITY_DESTROYED";
						errResultCode = 16393;
						break;
					case 7106:
						errMsg = "RESULT_CODE_ERROR_GOOGLE_CONNECTION";
						// Connection, Play Services and retry-count failures share one error code
						// and differ only in message.
						errResultCode = -2130653182;
						break;
					case 7107:
						errMsg = "RESULT_CODE_ERROR_GOOGLE_PLAY_SERVICES_UNAVAILABLE";
						errResultCode = -2130653182;
						break;
					case 7108:
						errMsg = "RESULT_CODE_ERROR_GOOGLE_CONNECTION_RETRY_COUNT";
						errResultCode = -2130653182;
						break;
					default:
						errMsg = "RESULT_CODE_ERROR_GOOGLE_LOGIN";
						break;
				}
				String detailMessage = "";
				try {
					// When data is null, the NullPointerException is caught here, leaving
					// detailCode at 0 and detailMessage empty.
					detailCode = data.getIntExtra("detail_code", 0);
					detailMessage = " :: " + data.getStringExtra("detail_message");
				} catch (Exception e) {
					Log.w(TAG, "An error from getting intent : " + e.getMessage());
				}
				// For example, result 7103 with detail_code 12 and detail_message timeout gives
				// code 16389, detail 12 and the message RESULT_CODE_ERROR_USER_CANCELED ::
				// timeout.
				HSPSilosService.setLoginResult(HSPResult.getResult("LOGINSERVICE", errResultCode, detailCode, errMsg + detailMessage));
				closeAllView();
				break;
		}
	}

}
