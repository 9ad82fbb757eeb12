/*
 * A Toast login web view that clears the login-processing flag, takes its channel ID from the
 * toast IdP info, and forwards the OAuth result to LoginUtil with the shared login type.
 */
package com.cynebex.hsp.auth.login.view;

import android.util.Log;

import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.debug.ProfilingManager;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.view.ToastWebView;
import com.cynebex.hsp.auth.login.LoginUtil;

public class ToastLoginWebView extends ToastWebView{
    private static final String TAG = "ToastLoginWebView";
    
    public ToastLoginWebView(HSPUiUri uri) {
		super(uri);
		LoginService.getLoginService().setIsLoginProcessing(false);
		mChannelId = LncInfoManager.getIdpInfo("toast").getId();
		ProfilingManager.startTimeMeasure("IDPLogin");
	}
    
    @Override
    protected void loginByOAuth(OAuthData oAuthData) {
    	Log.d(TAG,"loginByOAuth");
    	// Ends the timer started in the constructor before handing off, so the measurement covers
    	// the time the web view was open.
    	ProfilingManager.endTimeMeasure("IDPLogin");
    	// Uses whatever LoginUtil.mLoginTp holds at this moment, as last set by a ToastLoginView
    	// constructor or an initLoginType call.
    	LoginUtil.loginByOAuth(oAuthData,LoginUtil.mLoginTp);
    }

    protected void initLoginType(HSPUiUri uri) {
    	Log.d(TAG,"initLoginType");
     	// Same mapping as in ToastLoginView: no parameter gives LOGIN, Y in either case gives
     	// OVERWRITE_MAPPING, and any other value gives MAPPING.
     	String isOverwriteMapping = uri.getParameter("mappingOverwriteYN");
    	if(isOverwriteMapping != null) {
    		if(isOverwriteMapping.equalsIgnoreCase("Y")) {
        		LoginUtil.mLoginTp = LoginUtil.LoginType.OVERWRITE_MAPPING;
        	}else {
        		LoginUtil.mLoginTp = LoginUtil.LoginType.MAPPING;
        	}
    	}else {
    		LoginUtil.mLoginTp = LoginUtil.LoginType.LOGIN;
    	}
    }
}
