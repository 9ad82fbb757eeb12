/*
 * Shows a long toast with a welcome description at the bottom of the screen after login. It does
 * so only when the activity is non-null, the welcome-message setting is on, the brand or domain
 * check passes, the device and OS exclusion does not match, and a member nickname exists. The
 * checks run on the calling thread, and the toast is built on the UI thread.
 */
package com.ixrorio.hsp.auth.login;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.ui.ResourceUtil;

class BridgeToast {
	private BridgeToast() {
	}

	/**
	 * 로그인된 사용자가 있고 웰컴 메세지 표시 설정이 켜진 한게임 브랜드인 경우, 화면 하단에 토스트 메세지를 보여준다.
	 * @param activity Activity
	 */
	static void showToast( Activity activity ) {

		if ( activity == null ) {
			return;
		}

		if (!HSPConfiguration.getInstance(ResourceUtil.getContext()).isShowUiWelcomeMessage()) return;
		if ( ! ( LncInfoManager.isIxrorioBrand() || HSPServiceDomain.isIxrorio() ) ) return;
		// 특정 기기/OS 버전 조합에서는 토스트를 띄우지 않는다.
		if (Build.VERSION.RELEASE != null && Build.MODEL != null && Build.VERSION.RELEASE.equals("6.0.1") &&
				(Build.MODEL.equals("SM-A700S") || Build.MODEL.equals("SM-A700K") || Build.MODEL.equals("SM-A700SU")))
			return;
		// A null nickname means there is no logged-in member, so no toast is shown.
		if ( HSPSilosService.getMemberNickname() == null ) return;

		// runOnUiThread builds and shows the view on the UI thread, whichever thread calls
		// showToast.
		activity.runOnUiThread( new Runnable() {
			@Override
			public void run() {

				Toast toast = new Toast( ResourceUtil.getContext() );

				View toastLayout = ResourceUtil.getLayout( "hsp_auth_bridge_toast" );
				// The text view is looked up by tag, so this string must match the tag set in the
				// hsp_auth_bridge_toast layout.
				TextView toastDescription = (TextView)toastLayout.findViewWithTag( "hsp.auth.bridge.toast.description" );
				toastDescription.setText( ResourceUtil.getString( "hsp.auth.bridge.description.main.fortoast" ) );

				// FILL_HORIZONTAL with zero offsets stretches the toast across the full bottom
				// edge.
				toast.setGravity( Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0 );
				toast.setView( toastLayout );
				toast.setDuration( Toast.LENGTH_LONG );
				toast.show();

			}
		});
	}

}
