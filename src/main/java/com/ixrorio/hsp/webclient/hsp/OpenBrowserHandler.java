/*
 * Opens the url query parameter of a web request in the device's default viewer and reports
 * whether that launch worked. The callback runs directly on the calling thread, with code 1 when
 * AppUtil reports failure.
 */
package com.ixrorio.hsp.webclient.hsp;

import android.net.Uri;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.util.AppUtil;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

public final class OpenBrowserHandler implements HSPWebClientHandler {
	private static final String HTTP_SCHEME = "http";
    private static final String SCHEME_DELEMETER = "://";
    private static final String SCHEME_ENCODE_DELEMETER = "%3A%2F%2F";

    @Override
    public void process(String url, HSPWebClient.HSPWebClientCB callback) {
        Uri uri = Uri.parse(url);

        String webUrl = uri.getQueryParameter("url");
        if (!webUrl.startsWith(HTTP_SCHEME + SCHEME_DELEMETER) && !webUrl.startsWith(HTTP_SCHEME + SCHEME_ENCODE_DELEMETER) && !webUrl.startsWith(HTTP_SCHEME + "s" + SCHEME_DELEMETER) && !webUrl.startsWith(HTTP_SCHEME + "s" + SCHEME_ENCODE_DELEMETER)) {
        	webUrl = HTTP_SCHEME + SCHEME_DELEMETER + webUrl;
        	uri = Uri.parse(webUrl);
        } else {
        	uri = Uri.parse(webUrl);
        }
        
        boolean result = AppUtil.launchDefaultViewer(uri);
        HSPResult hspResult = null;

        if(result){
            hspResult = HSPResult.getSuccessResult("WEBCLIENTSERVICE");
        }else{
            hspResult = HSPResult.getResult("WEBCLIENTSERVICE", 1);
        }
        callback.onResult(null, hspResult);
    }
}
