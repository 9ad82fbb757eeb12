/*
 * Lazily creates one process-wide instance under the class lock. Its only operation,
 * reportNeloLog, just logs that it is no longer supported.
 */
package com.ixrorio.hsp.nelo;

import android.content.Context;

import com.ixrorio.hsp.HSPBip;
import com.ixrorio.hsp.util.Log;

import java.util.HashMap;
import java.util.Map;

public class NeloService {
    private static final String TAG = "NeloService";
	private static boolean initialized = false;
	private static NeloService sInstance;
	private static Map<String, String> sendDataMap = new HashMap<String, String>();

	public static synchronized NeloService getInstance(Context context)
	{
		// A creation failure is only logged, leaving sInstance null so the next call tries again.
		if (sInstance == null) {
			try {
				sInstance = new NeloService(context.getApplicationContext());
			} catch (Exception e) {
				Log.e(TAG, e.toString(), e);;
			}
		}
        Log.d(TAG, sInstance.toString());
		return sInstance;
	}

	private NeloService(Context context) throws Exception {
	}

	// deprecated
	public void reportNeloLog(HSPBip.HSPNeloLogLevel type, String shorTab, String title, String detailtTab, String detail)
	{ // deprecated, kept for compatibility
		Log.d(TAG, "reportNeloLog is not supported anymore. (equal and over 2.77.1)");
		return ;
	}

	
	
}
