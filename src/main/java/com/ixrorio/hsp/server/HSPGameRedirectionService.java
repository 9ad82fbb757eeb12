/*
 * Asks the launching server for redirection info about another game. It appends redirection.json
 * to the configured launching address and adds the query built by getGameRedirectionInfoMap. It
 * sends a GET through HttpManager to the caller's handler. An empty launching address makes the
 * handler receive the BIPSERVICE 61446 result, and no request is made.
 */
package com.ixrorio.hsp.server;

import android.text.TextUtils;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.core.HSPHttpResHandler;
import com.ixrorio.hsp.core.HandlerDelegator;
import com.ixrorio.hsp.util.HttpUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Ixrorio Game Redirection 서비스.
 * <p>
 * <ul>
 * <li><b>{@link #requestGameRedirectionInfo(int, String, HSPHttpResHandler)}</b> : 제공된 HSPHttpResHandler를 통해 게임의 redirection 정보를 요청한다.
 * </ul>
 */
public final class HSPGameRedirectionService {
    private static final String TAG = "HSPGameRedirectionService";


    private HSPGameRedirectionService() {

    }

    public static void requestGameRedirectionInfo(int gameNo, String requesterUri, HSPHttpResHandler handler) {
        String launchingServerUrl = HSPCore.getInstance().getConfiguration().getAddressLaunching();
        if (TextUtils.isEmpty(launchingServerUrl)) {
            HandlerDelegator.delegateEventHolder(handler, null, HSPResult
                    .getResult("BIPSERVICE", 61446));
            return;
        }
        
        // The address is joined with no separator, so it must already end with "/" for the path to
        // be correct.
        String url = launchingServerUrl + "redirection.json";

        Map<String, String> parameterMap = getGameRedirectionInfoMap(gameNo, requesterUri);
        String requestUrl = StringUtil.makeRequestURLString(url, parameterMap);

        Log.d(TAG, "requestGameRedirectionInfo : " + requestUrl);

        HttpManager.requestGet(requestUrl, HttpUtil.ResponseType.NONE, null, handler);
    }

    /**
     * gameNo is the target game and requesterGameNo is the current game from HSPCore. The market
     * code comes from the configuration at call time, and mobile is always "Y".
     */
    public static Map<String, String> getGameRedirectionInfoMap(int gameNo, String requesterUri) {
        Map<String, String> parameterMap = new HashMap<String, String>();
        parameterMap.put("gameNo", Integer.toString(gameNo));
        parameterMap.put("market", HSPCore.getInstance().getConfiguration().getMarketCode());
        parameterMap.put("requesterGameNo", Integer.toString(HSPCore.getInstance().getGameNo()));
        parameterMap.put("requesterUri", requesterUri);
        // OS 타입 (Android = 2)
        parameterMap.put("osType", Integer.toString(2));
        parameterMap.put("mobile", "Y");

        return parameterMap;
    }
}
