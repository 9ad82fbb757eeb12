package com.ixrorio.hsp.webclient.hsp;

import android.content.DialogInterface;
import android.net.Uri;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.AppUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

public final class LaunchGameHandler implements HSPWebClientHandler {
	private static final String TAG = "LaunchGameHandler";

    @Override
    public void process(String url, final HSPWebClient.HSPWebClientCB callback) {
    	Uri uri = Uri.parse(url);
    	WebClientHandlerUtil wrapper = new WebClientHandlerUtil(uri);

    	String urlScheme = null;
        String bundleId = null;
        String storeUrl = null;
        String requesterUri = null;
        int gameNo = 0;

        if (wrapper.isHSPLSP()) {
        	urlScheme    = uri.getQueryParameter("URLScheme");
            storeUrl    =  uri.getQueryParameter("StoreURL");
            try {
                // A missing or non-numeric gameNo makes parseInt throw; the catch sets gameNo to 0
                // and still sets the requester.
                gameNo = Integer.parseInt(uri.getQueryParameter("gameNo"));
                requesterUri = "HSPLSP://OpenGame";
            } catch (Exception e) {
                Log.d(TAG, e.toString());
                requesterUri = "HSPLSP://OpenGame";
                gameNo = 0;
            }
        } else {
        	urlScheme    = uri.getQueryParameter("urlScheme");
            bundleId     = uri.getQueryParameter("bundleId");
            storeUrl    =  uri.getQueryParameter("storeUrl");
            requesterUri = uri.getQueryParameter("requesterUri");
            try {
                gameNo = Integer.parseInt(uri.getQueryParameter("gameNo"));
            } catch (Exception e) {
                Log.d(TAG, e.toString());
                gameNo = 0;
            }
        }

        // 게임번호가 같다면.. 그냥 창 닫기.
        if(HSPCore.getInstance().getGameNo() == gameNo){
            DialogManager.showAlertDialogWithOkCancelButton(ResourceUtil.getString("hsp.common.backtogame"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    HSPUiLauncher.getInstance().closeAllView();
                }
            }, null);
        }
        // 다른 게임이면.. 게임 런칭.
        else {
            // Installation is checked by URL scheme and bundle id; for hsplsp links the bundle id
            // is null.
            if (AppUtil.isExistApp(urlScheme, bundleId)) {
                // The values are copied into final locals because the anonymous listeners can only
                // capture final variables.
                final String finalUrlScheme = urlScheme;
                final String finalBundleId = bundleId;
                DialogManager.showAlertDialogWithOkCancelButton(ResourceUtil.getString("hsp.common.gameinstalled"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppUtil.launchApp(finalUrlScheme, finalBundleId);
                        }
                    }, null);
            } else {
                final String finalRequesterUri = requesterUri;
                final String finalStoreUrl = storeUrl;
                final int finalGameNo = gameNo;
                DialogManager.showAlertDialogWithOkCancelButton(ResourceUtil.getString("hsp.common.gamenotinstalled"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The store call also gets the redirection URL from
                                // LncInfoManager, read when OK is pressed rather than when the
                                // dialog opens.
                                AppUtil.launchStore(finalGameNo, finalStoreUrl, LncInfoManager.getGameRedirectionUrl(), finalRequesterUri);
                            }
                        }, null);
            }
        }

        final HSPResult hspResult = HSPResult.getSuccessResult("WEBCLIENTSERVICE");
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The reply carries no script, so this handler triggers no JavaScript callback on
                // the page.
                callback.onResult(null, hspResult);
            }
        });
    }
}
