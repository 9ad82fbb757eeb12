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
 * \if ja
 * 결과 code 값에 대해 설명하는 상세정보 페이지 URL을 받아오기 위한 API 제공
 * 
 * 얻어온 URL을 웹브라우저 뷰에 넘겨 상세 페이지를 보여주는 형식으로 사용이 가능하다.<br>
 * 
 * \endif 
 */
public final class HSPResultService {
    private static final String TAG = "HSPResultService";

    private HSPResultService() {
    }

    /**
     * \if ja
     * code 값에 해당하는 결과값에 대한 상세정보 페이지 URL을 런칭 서버에 요청한다.<br>
     * 
     * 런칭 서버 주소가 없으면 에러 결과를 핸들러로 전달한다.
     * 호출을 통해 결과를 받을 HSPHttpResHandler를 구현해 이 메서드의 handler 인자로 넣어 호출하면 된다.
     * \endif 
     *
     * @param code
     *            상세정보 페이지 URL을 요청할 결과 코드
     * @param handler
     *            요청 결과를 전달받을 핸들러
     */
    public static void requestErrorPageURL(int code,
            HSPHttpResHandler handler) {

        // Unlike the notice request, this base address is joined to its path with no separator, so
        // it must already end where the path can follow.
        String url = HSPCore.getInstance().getConfiguration().getAddressLaunching();
        if (TextUtils.isEmpty(url)) {
            HSPResult result = HSPResult.getResult("ETC", 61446);
            // The code is passed as the event holder here and on the network path, so the handler
            // can tell which code a result belongs to.
            HandlerDelegator.delegateEventHolder(handler, code, result);
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("code", Integer.toString(code));

            url += "getCodeDetailUrl.json";
            url = StringUtil.makeRequestURLString(url, params);
            Log.i(TAG, "requestErrorPageURL: " + url);
            // The request is queued on the thread pool; the handler receives the result later,
            // with code as its event holder.
            HttpManager.requestGet(url, HttpUtil.ResponseType.STRING, code, handler);
        }
    }
}
