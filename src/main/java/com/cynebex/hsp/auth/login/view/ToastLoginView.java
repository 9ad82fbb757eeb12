/*
 * A translucent container view that marks a login as in progress and keeps HSP internal state
 * locked while it is in the foreground. The constructor stores the login type from the URI in the
 * shared LoginUtil.mLoginTp, which LoginUtil.loginByOAuth later receives. It also locks
 * orientation events until onClose releases them. onResume locks the internal state, and onPause
 * and onClose unlock it, so the lock follows visibility.
 */
package com.cynebex.hsp.auth.login.view;

import android.os.Build;

import com.ixrorio.hsp.auth.login.HSPLoginService;
import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.core.HSPInternalState;
import com.ixrorio.hsp.debug.ProfilingManager;
import com.ixrorio.hsp.ui.ContentViewContainer;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.cynebex.hsp.auth.login.LoginUtil;

public class ToastLoginView extends ContentViewContainer {
    private static final String TAG = "ToastLoginView";

    public ToastLoginView(HSPUiUri uri) {
        super(uri);
        Log.d(TAG, "ToastLoginView");
        HSPLoginService.setWelcomeLogin(false);
       	
        setView(ResourceUtil.getLayout("hsp_auth_toast_facebook_mapping_translucent"));
        
        Log.d(TAG, "isLoginProcessing :: " +LoginService.getLoginService().isLoginProcessing());
        // ToastLoginWebView clears this flag again when it is created.
        LoginService.getLoginService().setIsLoginProcessing(true);
        
        initLoginType(uri);
        
        HSPUiLauncher.getInstance().setLockScreenOrientationEvent(true);
		// Must follow initLoginType, since this check reads the type just stored. Only a plain
		// login on Lollipop or later unlocks the state and resets it to initialized; mapping flows
		// leave the state untouched.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			if(LoginUtil.mLoginTp.getValue() == LoginUtil.LoginType.LOGIN.getValue()){
				HSPInternalState.unlock();
				HSPInternalState.setCurrentState(HSPInternalState.HSP_STATE_INITIALIZED);
			}
		}
        
        ProfilingManager.startTimeMeasure("IDPLogin");
    }
    
    private void initLoginType(HSPUiUri uri) {
    	Log.d(TAG,"initLoginType");
     	String isOverwriteMapping = uri.getParameter("mappingOverwriteYN");
    	// A missing parameter means a plain login. Y in either case means overwrite mapping, and
    	// any other value means mapping.
    	if(isOverwriteMapping != null) {
    		if(isOverwriteMapping.equalsIgnoreCase("Y")) {
        		LoginUtil.mLoginTp = LoginUtil.LoginType.OVERWRITE_MAPPING;
        	}else {
        		LoginUtil.mLoginTp = LoginUtil.LoginType.MAPPING;
        	}
    	}else {
    		LoginUtil.mLoginTp = LoginUtil.LoginType.LOGIN;
    	}
    	Log.d(TAG,"initLoginType : mLoginTp : " + LoginUtil.mLoginTp);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate => " + HSPInternalState.isLock());
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause => " + HSPInternalState.isLock());
        // Checks isLock first so that unlock runs only when a lock is held.
        if (HSPInternalState.isLock()) {
            HSPInternalState.unlock();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume => " + HSPInternalState.isLock());
        Log.d(TAG, "isLoginProcessing :: " +LoginService.getLoginService().isLoginProcessing());
        
        if (!HSPInternalState.isLock()) {
            HSPInternalState.lock();
        }
    }
    
    @Override
	protected void onClose() {
		super.onClose();
		Log.d(TAG, "onClose => " + HSPInternalState.isLock());
		if (HSPInternalState.isLock()) {
			HSPInternalState.unlock();
		}
		// Releases the orientation-event lock set in the constructor.
		HSPUiLauncher.getInstance().setLockScreenOrientationEvent(false);
	}

}
