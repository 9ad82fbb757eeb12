package com.ixrorio.hsp.sns.view;

import android.webkit.WebView;

import com.ixrorio.hsp.ui.AppBundle;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.view.HSPWebView;
import com.ixrorio.hsp.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HSPSnsPopupWebView extends HSPWebView {
	
	private static final String TAG = "HSP SnsPopupWebView";
	private String mCloseConditionVal = null;
	private String mIdpCode = null;

    public HSPSnsPopupWebView(HSPUiUri uiUri) {
        super(uiUri);
        
        mIdpCode = uiUri.getParameter("idpCode");
        mCloseConditionVal =  uiUri.getParameter("urlmatchConditionClose");
        
      mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

      	Log.d(TAG, "HSPSnsPopupWebView 생성자 호출!!!");
    }
    
    @Override
    protected void onCreate() { 
    	super.onCreate();
    }
    
    @Override
    protected void onPageFinished (WebView view, String url) {
    	Log.d(TAG, "onPageFinished : " + url);

    	super.onPageFinished(view, url);
    	
    	// Only URLs that match the close condition are examined. The substring tests run in order,
    	// so a URL containing both "success?request=" and "error_code" counts as success.
    	if (checkCloseView(view, url)) {
    		
    		if(url.contains("success?request=")) {
    			AppBundle.setBundle("feedSuccess", true);
    		} else if(url.contains("fbconnect://success")) { // facebook
    			AppBundle.setBundle("userCancel", new Boolean(true));
    		} else if(url.contains("error_code")) { // facebook error
    			String error_code = null;
    			String error_msg = null;
    			// \w+ matches only letters, digits and underscores, so
    			// "error_code=190&error_msg=Invalid+token" gives "190" and "Invalid". If error_msg
    			// does not follow error_code directly, nothing is stored, but the view still
    			// closes.
    			Pattern p = Pattern.compile("error_code=(\\w+)&error_msg=(\\w+)");
    			Matcher m = p.matcher(url);
    			Matcher matcher = p.matcher(url);
    			
    			// matcher only tests for a match; m walks all matches, and the last one found
    			// wins.
    			if (matcher.find()) {
    				while(m.find()) {
    					error_code = m.group(1);
    					error_msg = m.group(2);
    				}
    				
    				AppBundle.setBundle("error_code", error_code);
    				AppBundle.setBundle("error_msg", error_msg);
    				AppBundle.setBundle("feedSuccess", false);
    			}
    		}
        	closeView();
    	}
    }

    /**
     * With no close condition this is false for every URL, so only the back button closes the
     * popup.
     */
    private boolean checkCloseView(WebView view, String url) {
    	Log.d(TAG, "checkCloseView : " + mCloseConditionVal);

    	if (mCloseConditionVal != null) {

    		if (url.contains(mCloseConditionVal)) {
    			// url에 close 조건이 포함된 경우.
    			return true;
    		}
		}
    	return false;
	}
	
    protected void onBackButtonPressed() {
        super.onBackButtonPressed();

        AppBundle.setBundle("userCancel", new Boolean(true));
        closeView();
    }
}
