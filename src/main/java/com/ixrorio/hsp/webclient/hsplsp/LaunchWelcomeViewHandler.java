/*
 * Records in the package's shared preferences that the agreement was accepted. Then, if the
 * configuration's Joga flag is set, it launches the welcome view and reports success. Otherwise it
 * closes the current view. The web-client callback is called only on the launch branch.
 */
package com.ixrorio.hsp.webclient.hsplsp;

import android.content.SharedPreferences;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

/**
 * 웰컴뷰를 띄우거나 닫는다.<br>
 */
public final class LaunchWelcomeViewHandler implements HSPWebClientHandler {
	private static final String TAG = "LaunchWelcomeViewHandler";

	@Override
	public void process(String url, final HSPWebClient.HSPWebClientCB callback) {
	    
		Log.d(TAG, "process");
		// 동의 완료 정보를 기록 한다.
		// agreement 값을  preference 에 저장한다.
		SharedPreferences prefs =  PreferenceUtil.getPreferencesWithPackageNm(HSPCore.getInstance().getGameActivity());
	    SharedPreferences.Editor editor = prefs.edit();
	    // The agreement flag is written only when an editor is returned.
	    if (editor != null) {
		    editor.putBoolean("auth.agreement", true);
		    // commit() writes the change synchronously, so the log line below reads back true.
		    editor.commit();
		    
		    Log.d(TAG, "agreement accept!!" + prefs.getBoolean("auth.agreement", false));
	    }
	    // JOGA 일경우 welcome을 launch 한다.
	    if (HSPCore.getInstance().getConfiguration().isUseJoga()) {

            HSPUiUri newUri = HSPUiFactory.getUiUri("auth.welcome");
            // The UI URI is passed to HSPSilosService before launch, so any parameters it sets
            // apply to the launched welcome view.
            HSPSilosService.getIxrorioJapanWelcomeURI(newUri);
            
            HSPUiLauncher.getInstance().launch(newUri);
        	UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Success is reported right after the launch is requested, not when the
                    // welcome view finishes.
                    callback.onResult( null, 
                    		HSPResult.getSuccessResult("LOGINSERVICE"));
                }
            });
	    } else {
	        // Welcome View를 닫는다
	        HSPUiLauncher.getInstance().closeCurrentView();
	    }
	}
}
