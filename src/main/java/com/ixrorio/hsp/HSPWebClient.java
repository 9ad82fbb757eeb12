package com.ixrorio.hsp;

import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.webclient.HSPWebClientHandlerManager;

/**
 * HSPWebClient provides the interface which process predefined URI command.<br>
 * HSPWebClient는 미리 정의 된 URI 커맨드를 처리하는 인터페이스를 제공합니다.<br>
 * <br>
 */
public final class HSPWebClient {
	/**
	 * A static-only utility class, so instances cannot be created.
	 */
	private HSPWebClient() { }
	
	private static final String TAG = "HSPWebClient";
	
	/**
	 * Callback interface<br>
	 */
	public interface HSPWebClientCB {
		/**
		 * This is the method that is called to output the result after handling the URI command.<br>
		 * @param cmd URI command
		 * @param result HSPResult
		 */
		public void onResult(String cmd, HSPResult result);
	}
	
	/**
	 * Check whether it is possible to process the URI command or not.<br>
	 * @param uri URI command
	 * @return whether it is possible to process the URI command or not
	 */
	public static boolean isSupportedURI(String uri) {
		Log.i(TAG, "isSupportedURI(url=" + uri + ")");
		// Support is decided entirely by HSPWebClientHandlerManager. Checking with this before
		// process lets unsupported commands be handed off elsewhere.
		boolean isSupportedURI = HSPWebClientHandlerManager.isSupportedURI(uri);
		Log.v(TAG, "isSupportedURI(" + uri + "): " + isSupportedURI);
		return isSupportedURI;
	}
	
	/**
	 * Handle the URI command.<br>
	 * @param cmd URI command
	 * @param callback callback of handler 
	 */
	public static void process(String cmd, HSPWebClientCB callback) {
		Log.v(TAG, "process(url=" + cmd + ")");
		// Handling may be asynchronous, and the result is delivered through callback.onResult
		// together with the original command.
		HSPWebClientHandlerManager.process(cmd, callback);
	}
}
