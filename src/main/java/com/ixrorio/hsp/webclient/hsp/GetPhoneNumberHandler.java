/*
 * Answers a web page's phone-number request by calling a JavaScript callback with the device phone
 * number and the configured SMS hash. The script is built through WebClientHandlerUtil, always
 * with code 0. The result passed to the callback is a success in every branch. A fallback script
 * with an empty number is built first, so the missing-number and exception paths can still answer.
 */
package com.ixrorio.hsp.webclient.hsp;

import android.net.Uri;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.DeviceInfoUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.StringUtil;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

public final class GetPhoneNumberHandler implements HSPWebClientHandler {

    private static final String TAG = "GetPhoneNumberHandler";

    @Override
    public void process(String url, HSPWebClient.HSPWebClientCB callback) {
        Uri uri = Uri.parse(url);
        WebClientHandlerUtil wrapper = new WebClientHandlerUtil(uri);
        String javascript = null;
        // add SMS Hash String
        String serviceName = HSPConfiguration.getInstance(ResourceUtil.getContext()).getCertificationSmsHash();
        if (!StringUtil.isEmpty(serviceName)){
            Log.i(TAG, "SMS Hash : " + serviceName);
        } else {
            Log.v(TAG, "There's no SMS Hash in HSPConfiguration.");
            // An absent hash is passed on as an empty string, so the script argument is '' rather
            // than the quoted text null.
            serviceName = "";
        }
        // This fallback script has an empty phone number. It is used when the number can't be read
        // or the lookup throws.
        javascript = wrapper.getJavascriptResult(0, WebClientHandlerUtil.getJavaScriptParameter("", serviceName));

        try {
            // get Phone Number
            String myPhoneNumber = DeviceInfoUtil.getPhoneNumber(ResourceUtil.getContext());
            if (!StringUtil.isEmpty(myPhoneNumber)) {
                Log.i(TAG, "myPhoneNumber: " + myPhoneNumber);
                String phoneJavascript = wrapper.getJavascriptResult(0, WebClientHandlerUtil.getJavaScriptParameter(myPhoneNumber, serviceName));
                HSPResult hspResult = HSPResult.getSuccessResult("WEBCLIENTSERVICE");
                if (callback != null) {
                    callback.onResult(phoneJavascript, hspResult);
                }
            } else {
                Log.v(TAG, "Can't get myPhoneNumber. Check READ_PHONE_STATE permission.");
                if (callback != null) {
                    callback.onResult(javascript, HSPResult.getSuccessResult("WEBCLIENTSERVICE"));
                }
            }
        } catch (Exception e) {
            // A failure still answers with the fallback script and a success result, so the page
            // gets a reply whenever a callback was given.
            Log.w(TAG, "Exception from process() : " + e.getMessage());
            if (callback != null) {
                callback.onResult(javascript, HSPResult.getSuccessResult("WEBCLIENTSERVICE"));
            }
        }
    }
}
