/*
 * Asks the user to confirm moving to a store to download a game and, on OK, opens the store
 * through AppUtil. The web callback is answered on the UI thread with no script and a success
 * result. This happens right after the dialog is shown, before the user chooses.
 */
package com.ixrorio.hsp.webclient.hsp;

import android.content.DialogInterface;
import android.net.Uri;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.AppUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

public final class LaunchStoreHandler implements HSPWebClientHandler {
	private static final String TAG = "LaunchStoreHandler";

    @Override
    public void process(String url, final HSPWebClient.HSPWebClientCB callback) {
    	Uri uri = Uri.parse(url);
    	WebClientHandlerUtil wrapper = new WebClientHandlerUtil(uri);

        String storeUrl = null;
        String requesterUri = null;
        int gameNo = 0;

        // hsplsp links supply only StoreURL. Their requester is fixed and gameNo stays 0.
        if (wrapper.isHSPLSP()) {
            requesterUri = "HSPLSP://DownloadGame";
            storeUrl =  uri.getQueryParameter("StoreURL");
        } else {
            storeUrl =  uri.getQueryParameter("storeUrl");
            requesterUri = uri.getQueryParameter("requesterUri");
            try {
                // A missing or non-numeric gameNo makes parseInt throw, and the catch treats it as
                // 0.
                gameNo = Integer.parseInt(uri.getQueryParameter("gameNo"));
            } catch (Exception e) {
                Log.d(TAG, e.toString());
                gameNo = 0;
            }
        }

        // 다른 스토어로 이동함.
        final String finalRequesterUri = requesterUri;
        final String finalStoreUrl = storeUrl;
        final int finalGameNo = gameNo;
        // This reuses the not-installed message of the game-launch flow. The cancel button is
        // given no listener.
        DialogManager.showAlertDialogWithOkCancelButton(ResourceUtil.getString("hsp.common.gamenotinstalled"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppUtil.launchStore(finalGameNo, finalStoreUrl, LncInfoManager.getGameRedirectionUrl(), finalRequesterUri);
                    }
                }, null);

        final HSPResult hspResult = HSPResult.getSuccessResult("WEBCLIENTSERVICE");
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onResult(null, hspResult);
            }
        });
    }
}
