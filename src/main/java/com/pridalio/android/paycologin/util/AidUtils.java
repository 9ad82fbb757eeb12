/*
 * Reads the device advertising ID on a background thread and, when one is available and ad
 * tracking is not limited, reports it through MemberApi.sendLogAid. sendLogAid starts an AsyncTask
 * whose doInBackground yields either the ID or an empty string, and onPostExecute passes that
 * value to saveAid, which sends nothing for an empty value. Exceptions from the lookup and from
 * starting the task are logged instead of thrown.
 */
package com.pridalio.android.paycologin.util;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.pridalio.android.paycologin.api.MemberApi;
import com.pridalio.android.paycologin.api.base.ApiCallbackString;
import com.pridalio.android.paycologin.log.Logger;

public class AidUtils {

    private static final String TAG = AidUtils.class.getSimpleName();

    /**
     * Returns at once; the lookup and upload finish later, and the caller gets no result or
     * callback.
     */
    public static void sendLogAid(final Context context) {
        try {
            AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    String idString;
                    AdvertisingIdClient.Info advertisingIdInfo;

                    try {
                        // The Play services lookup blocks, which is why it runs inside
                        // doInBackground rather than on the calling thread.
                        advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
                        // A user opt-out yields an empty string, so saveAid skips the upload.
                        if (advertisingIdInfo.isLimitAdTrackingEnabled()) {
                            return "";
                        }
                    } catch (Exception e) {
                        Logger.e(TAG, e.getMessage(), e);
                        return "";
                    }

                    if (StringUtils.isBlank(advertisingIdInfo.getId())) {
                        return "";
                    } else {
                        idString = advertisingIdInfo.getId();
                    }
                    return idString;
                }

                @Override
                protected void onPostExecute(String aid) {
                    Logger.d(TAG, "=====aid:" + aid);
                    saveAid(aid);
                }
            };
            asyncTask.execute();
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage(), e);
        }
    }


    private static void saveAid(String aid) {
        if (StringUtils.isNotBlank(aid)) {
            MemberApi.sendLogAid(aid, new ApiCallbackString() {
                @Override
                public void onSuccess(String _response) {
                    Logger.d(TAG, "success save aid|response=" + _response);
                }
                @Override
                public void onFailure(String _errorMessage){
                    Logger.e(TAG, "Error occurred in saveAid()|response=" + _errorMessage);
                }
            });
        }
    }

}
