/*
 * Fetches the advertising ID from the Google Play services client by reflection, caches it in a
 * static field and hands it to the callback under the key EXTERNAL_DEVICEID. A cached ID is
 * returned straight away; otherwise the lookup runs on the HSP thread pool and the result is
 * posted back on the UI thread.
 */
package com.ixrorio.hsp.util;

import android.content.Context;

import com.ixrorio.hsp.HSPCallback;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.UiThreadUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class GoogleAd {

	private static final String TAG = "GoogleAd";
	
	private static String mDeviceIdForBi;

	public static void getAdId(final HSPCallback.HSPResultWithMapCB callback) {
		final HashMap<String, Object> resultData = new HashMap<String, Object>();

		// Once an ID is cached, no further lookup happens for the rest of the process.
		if (!StringUtil.isEmpty(mDeviceIdForBi)) {
			Log.i(TAG, "Already we have it");
			resultData.put("EXTERNAL_DEVICEID", mDeviceIdForBi);

			UiThreadUtil.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					callback.onResult(HSPResult.getSuccessResult("CGPSERVICE"), resultData);
				}
			});
			return;
		}

		HSPThreadPoolManager.execute(new Runnable() {
			HSPResult result = null;            

            @Override
            public void run() {
    			try {
    				// Loading the classes by name means the Play services library need not be
    				// present at build time; if it is missing, the ClassNotFoundException leads to
    				// the failure result.
    				Class<?> cAdIdentifierClient = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
    				Class<?> cAdIdentifierInfo = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient$Info");
    
    				Method m1 = cAdIdentifierClient.getDeclaredMethod("getAdvertisingIdInfo", Context.class);
    				Method m2 = cAdIdentifierInfo.getDeclaredMethod("getId");

    				final Context context = HSPCore.getInstance().getGameActivity();
    				// getAdvertisingIdInfo is static, hence the null receiver; the Info object it
    				// returns is then asked for getId.
    				final Object retObj1 = m1.invoke(null, context);
    				final Object retObj2 = m2.invoke(retObj1);
    
    				mDeviceIdForBi = (String)retObj2;
    				Log.d(TAG, "Success to get AdId(" + mDeviceIdForBi + ")");
    
    				resultData.put("EXTERNAL_DEVICEID", mDeviceIdForBi);
    				result = HSPResult.getSuccessResult("CGPSERVICE");
    			} catch (Exception e) {
    				Log.e(TAG, "Fail to run the getAdId(): ", e);
    
    				// On failure the map stays empty, and any open progress dialogs are closed.
    				result = HSPResult.getResult("CGPSERVICE", 589828);
    				DialogManager.closeAllProgressDialog();
    			}

    			UiThreadUtil.runOnUiThread(new Runnable() {
    				@Override
    				public void run() {
    					callback.onResult(result, resultData);
    				}
    			});
            }
		});
	}
}
