package com.ixrorio.hsp.server;

import android.text.TextUtils;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.core.HSPHttpResHandler;
import com.ixrorio.hsp.core.HandlerDelegator;
import com.ixrorio.hsp.util.HttpUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.StringUtil;
import com.ixrorio.hsp.util.TimeZoneUtil;
import com.ixrorio.hsp.util.TimestampUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * \if ja
 * 서버의 Notice 정보를 관리하기 위한 API제공 클래스
 *
 * #requestNewNoticeCount 메소드를 통해 확인하지 않거나 읽지않은 공지사항의 갯수를 받아올 수 있다.
 * \endif 
 */
public final class HSPNoticeService {
    private static final String TAG = "HSPNoticeService";

    private HSPNoticeService() {
    }

    /**
     * \if ja
     * 확인하지 않거나 읽지 않았던 공지사항의 개수를 공지 서버에 요청한다.
     * 
     * 공지 서버 주소가 없으면 에러 결과를 핸들러로 전달한다.<br>
     * 
     * 이 호출에 대한 결과를 받을 HSPHttpResHandler를 구현하여 이 메서드의 인수로 전달해야 한다.
     * \endif
     */
    public static void requestNewNoticeCount(HSPHttpResHandler handler) {
        // Only the notice server address decides the branch; an empty or null address never
        // reaches HttpManager.
        Log.i(TAG, "requestNewNoticeCount");
        String url = LncInfoManager.getNoticeServerUrl();
        if (TextUtils.isEmpty(url)) {
            final HSPResult result = HSPResult.getResult("NOTICESERVICE", 61446);
            // The error goes straight to the handler with a null event holder, matching the null
            // holder passed on the network path.
            HandlerDelegator.delegateEventHolder(handler, null, result);
        } else {
            int gameNo = HSPCore.getInstance().getGameNo();
            String time = TimestampUtil.loadNoticeTimeStamp();
            String timezone = TimeZoneUtil.getUTCTimeZoneString();
            Map<String, String> params = new HashMap<String, String>();
            params.put("gameNo", Integer.toString(gameNo));
            params.put("time", time);
            params.put("osType", "ANDROID");
            params.put("timezone", timezone);

            // The path is appended before the query string is built, so the parameters end up
            // after the path segment.
            url += "/notReadCnt.nhn";
            url = StringUtil.makeRequestURLString(url, params);

            // The response comes back as a string to the handler on a pooled thread; this method
            // returns before the request runs.
            HttpManager.requestGet(url, HttpUtil.ResponseType.STRING, null, handler);
        }
    }

}
