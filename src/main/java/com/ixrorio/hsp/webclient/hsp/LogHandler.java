/*
 * Writes the message query parameter of a web request to the debug log under the WebLog tag. It
 * then answers the page on the UI thread with no script and a success result.
 */
package com.ixrorio.hsp.webclient.hsp;

import android.net.Uri;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

public final class LogHandler implements HSPWebClientHandler {
    private static final String TAG = "WebLog";

    @Override
    public void process(String url, final HSPWebClient.HSPWebClientCB callback) {
        Uri uri = Uri.parse(url);
        String msg = uri.getQueryParameter("message");

        Log.d(TAG, msg);

        final HSPResult hspResult = HSPResult.getSuccessResult("WEBCLIENTSERVICE");
        // Answering with a null script lets the caller finish the request without running any
        // JavaScript.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onResult(null, hspResult);
            }
        });
    }
}
