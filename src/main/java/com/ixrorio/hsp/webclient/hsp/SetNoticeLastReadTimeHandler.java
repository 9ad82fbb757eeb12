/*
 * Stores the current time as the notice last-read time through TimestampUtil. It then answers the
 * page on the UI thread with no script and a success result; the request URL is not read.
 */
package com.ixrorio.hsp.webclient.hsp;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.TimestampUtil;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

/**
 * API 가 동작하고 있는 HSP Notice 현재시간으로 셋팅.
 *
 */
public final class SetNoticeLastReadTimeHandler implements HSPWebClientHandler {
	@Override
	public void process(String url, final HSPWebClient.HSPWebClientCB callback) {
		TimestampUtil.saveNoticeTimestamp();

		final HSPResult hspResult = HSPResult.getSuccessResult("WEBCLIENTSERVICE");
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onResult(null, hspResult);
            }
        });
    }
}
