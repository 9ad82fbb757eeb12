/*
 * Maps the device account to an identity-provider account using the NID and IDPAuthData query
 * parameters, blocking the calling thread while a progress dialog is shown. On success the current
 * view closes. On failure an error alert is shown; under one domain condition, dismissing the
 * alert closes the view. In both cases the result is then passed to the web-client callback on the
 * UI thread.
 */
package com.ixrorio.hsp.webclient.hsplsp;

import android.content.DialogInterface;
import android.net.Uri;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.HSPResultUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

/** 전달받은 NID 토큰과 IDPAuthData를 가지고 계정 매핑을 수행한다. <br>
 * 매핑에 성공하면 화면을 닫음.  
 */
public final class MappingDeviceToIDPIDHandler implements HSPWebClientHandler{
	private static final String TAG = "MappingDeviceToIDPIDHandler";

	@Override
	public void process(String url, final HSPWebClient.HSPWebClientCB callback) {
		Uri uri = Uri.parse(url);
		// The query is cleared before logging, so the token values stay out of the log.
		Log.w(TAG, "uri: " + uri.buildUpon().clearQuery().build());
		
		String nid = uri.getQueryParameter("NID");		
		OAuthData nidAuthData = OAuthData.createIxrorioExOAuthData(uri.getQueryParameter("IDPAuthData"), nid);
				
		DialogManager.showProgressDialog(false);
		
		// mapByOAuth returns its result directly, so the dialog is closed only after the mapping
		// completes.
		final HSPResult result = HSPSilosService.mapByOAuth("ixrorioEx", nidAuthData);
        
		DialogManager.closeProgressDialog();
		
		// The whole result object is logged, not just its code.
		Log.d(TAG, "mapByOAuth() = " + result);
		
		if (result.isSuccess()) {
		    // 동의화면을 닫는다.
		    HSPUiLauncher.getInstance().closeCurrentView();
        } else {
		    // For Ixrorio toast games, the current view closes once the error alert is dismissed.
		    // Elsewhere the alert is shown and the view stays open.
		    if (HSPServiceDomain.isIxrorio() && LncInfoManager.isObdaNo()) {
		    	HSPResultUtil.showErrorAlertDialog(result,
		    			new DialogInterface.OnClickListener() {							
		    				@Override
		    				public void onClick(DialogInterface dialog, int which) {
			    				HSPUiLauncher.getInstance().closeCurrentView();
		    				}
		    			});
		    } else {
		    	// In this branch the alert has no click listener, so the view stays open behind
		    	// it.
		    	HSPResultUtil.showErrorAlertDialog(result);
		    }
        }
        // The callback is scheduled after any alert is shown, so the caller may get a failure
        // while the alert is still open.
        UiThreadUtil.runOnUiThread(new Runnable() {            
            @Override
            public void run() {
                callback.onResult(null,result);
            }
        });
        
	}
}
