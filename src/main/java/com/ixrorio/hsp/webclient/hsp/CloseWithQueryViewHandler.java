/*
 * Saves the URL's query in a static slot, reports whether one was present, then closes the current
 * view on every path, including the MalformedURLException path.
 */
package com.ixrorio.hsp.webclient.hsp;

import android.text.TextUtils;
import android.util.Log;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

import java.net.MalformedURLException;
import java.net.URL;

public class CloseWithQueryViewHandler implements HSPWebClientHandler {
	private static final String TAG = CloseWithQueryViewHandler.class.getSimpleName();
	/**
	 * Shared by all instances and overwritten by each process call; null means no query is
	 * pending.
	 */
	private static String QUERY = null;

	/**
	 * Hands out the saved query once and clears it, so a second call returns null until process
	 * runs again.
	 */
	public static String getQueryOnlyValidOnce(){
		String query = QUERY;
		QUERY = null;
		return query;
	}
	
	@Override
	public void process(String url, final HSPWebClient.HSPWebClientCB callback) {
		try {
			URL uri = new URL(url.replace("hsp://","http://"));
			QUERY = uri.getQuery();
			if(TextUtils.isEmpty(QUERY)){
				QUERY = null;
			}
			
			// A missing or empty query yields code 1 instead of success.
			final HSPResult hspResult = QUERY != null? HSPResult.getSuccessResult("WEBCLIENTSERVICE") : HSPResult.getResult("WEBCLIENTSERVICE", 1);
			if(callback != null){
				callback.onResult("", hspResult);
			}else{
				Log.i(TAG, "CALLBACK == null");
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			if(callback != null){
				callback.onResult(null, HSPResult.getResult("WEBCLIENTSERVICE", 1));
			}else{
				Log.i(TAG, "CALLBACK == null");
			}
		}
		
		HSPUiLauncher.getInstance().closeCurrentView();
	}

}
