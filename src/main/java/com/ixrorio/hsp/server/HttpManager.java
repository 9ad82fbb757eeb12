/*
 * Sends HTTP GET, POST and DELETE requests in the background and reports each outcome to a
 * handler. Each public method builds an Apache request object and passes it to request, which
 * queries the URL through HttpUtil on a pooled worker thread. It turns the HTTP status into an
 * HSPResult and hands that result, the status code, any content and the caller's eventHolder to
 * HandlerDelegator. The methods return nothing, so callers see results only through the handler.
 */
package com.ixrorio.hsp.server;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.core.HSPHttpResHandler;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.core.HandlerDelegator;
import com.ixrorio.hsp.util.HttpUtil;
import com.ixrorio.hsp.util.Log;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;

public final class HttpManager {
    private static final String TAG = "HttpManager";

    private HttpManager() {
    }

    /**
     * Passes null headers, so the request carries only the Connection header.
     */
    public static void requestGet(String url, HttpUtil.ResponseType type, Object eventHolder,
            HSPHttpResHandler handler) {
        requestGetWithHeader(url, null, type, eventHolder, handler);
    }

    public static void requestGetWithHeader(String url, List<NameValuePair> headers,
            HttpUtil.ResponseType type, Object eventHolder, HSPHttpResHandler handler) {
        final HttpGet httpRequest = new HttpGet(url);

        //add the custom header
        httpRequest.setHeader("Connection", "close");
        // A null list is allowed; addHeader appends rather than replaces, so repeated names are
        // all sent.
        if (headers != null) {
            for (NameValuePair item : headers) {
                httpRequest.addHeader(item.getName(), item.getValue());
            }
        }

        request(type, httpRequest, eventHolder, handler);
    }

    public static void requestPost(String url, HttpUtil.ResponseType type, HttpEntity entity,
            Object eventHolder, HSPHttpResHandler handler) {

        final HttpPost httpRequest = new HttpPost(url);
        // With a null entity the POST is sent with no body.
        if (entity != null) {
            httpRequest.setEntity(entity);
        }

        request(type, httpRequest, eventHolder, handler);
    }

    public static void requestDelete(String url, HttpUtil.ResponseType type, Object eventHolder,
            HSPHttpResHandler handler) {
        final HttpDelete httpRequest = new HttpDelete(url);
        request(type, httpRequest, eventHolder, handler);
    }

    private static void request(final HttpUtil.ResponseType type,
            final HttpRequestBase httpRequest, final Object eventHolder,
            final HSPHttpResHandler handler) {

        Runnable task = new Runnable() {
            @Override
            public void run() {
                Object object = null;
                HttpUtil.HttpResult result;

                // Stays -1 when queryRESTurl returns null, so the handler gets -1 instead of an
                // HTTP status.
                int stateCode = -1;
                HSPResult hspResult;
                result = HttpUtil.queryRESTurl(httpRequest, type);
                if (result != null) {
                    stateCode = result.getStatusCode();
                    // Only 200 yields content; a 404, for example, passes status 404 with a null
                    // object and an error result.
                    if (stateCode == HttpStatus.SC_OK) {
                        object = result.getContent();
                        hspResult = HSPResult.getSuccessResult("HTTPMANAGER");
                    } else {
                        hspResult = HSPResult.getResult("HTTPMANAGER", 4115);
                    }
                } else {
                    hspResult = HSPResult.getResult("HTTPMANAGER", 4098);
                }
                Log.d(TAG, "request: statusCode=" + stateCode);
                HandlerDelegator.delegateEventHolder(handler, eventHolder, hspResult, stateCode, object);
            }
        };

        // Returns at once; the handler is reached later from the pool task.
        HSPThreadPoolManager.execute(task);
    }

}
