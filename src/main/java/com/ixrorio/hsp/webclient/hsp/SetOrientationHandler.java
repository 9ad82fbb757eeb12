/*
 * Locks or unlocks screen orientation as the orientation query parameter asks, then answers the
 * page on the UI thread with no script and a success result.
 */
package com.ixrorio.hsp.webclient.hsp;

import android.content.res.Configuration;
import android.net.Uri;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.ui.DeviceController;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

public final class SetOrientationHandler implements HSPWebClientHandler {
	private static final String KEY_ORIENTATION = "orientation";
	private static final String KEY_LOCK_LANDSCAPE = "landscape";
    private static final String KEY_LOCK_PORTRAIT = "portrait";
    private static final String KEY_UNLOCK = "both";

    @Override
    public void process(String url, final HSPWebClient.HSPWebClientCB callback) {
    	Uri uri = Uri.parse(url);
    	String orientation = uri.getQueryParameter(KEY_ORIENTATION);

    	// Values are compared ignoring case, so PORTRAIT and portrait both lock portrait, and both
    	// unlocks. A missing or unknown value leaves orientation as it is and still reports
    	// success.
    	if (KEY_LOCK_PORTRAIT.equalsIgnoreCase(orientation)) {
            DeviceController.lockOrientation(Configuration.ORIENTATION_PORTRAIT);
    	} else if (KEY_LOCK_LANDSCAPE.equalsIgnoreCase(orientation)) {
            DeviceController.lockOrientation(Configuration.ORIENTATION_LANDSCAPE);
    	} else if (KEY_UNLOCK.equalsIgnoreCase(orientation)) {
            DeviceController.unlockOrientation();
    	}

    	final HSPResult hspResult = HSPResult.getSuccessResult("WEBCLIENTSERVICE");
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onResult(null, hspResult);
            }
        });
    }
}
