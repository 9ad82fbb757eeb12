/*
 * Opens a web page that validates a signed token and reports the outcome through one static
 * callback. requestToken stores the callback, builds a UI URI with display flags, caller
 * parameters and the validation URL, launches it, and registers a close-view listener. When the
 * page fires closeWithQueryView, handleWebClientHandlerResult extracts a token from the query,
 * calls the callback and clears it. If the view closes without that happening, the listener
 * reports a failure result instead. A second requestToken call replaces any pending callback.
 */
package com.ixrorio.hsp.ui.view;

import android.webkit.WebView;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ViewEventManager;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.UriData;
import com.ixrorio.hsp.webclient.hsp.CloseWithQueryViewHandler;

import java.util.Map;

public class ToastUserAuthValidWebView extends HSPWebView {
	private static final String TAG = ToastUserAuthValidWebView.class.getSimpleName();
	/**
	 * Shared by the page handler and the close listener; non-null means a result is still owed to
	 * the caller.
	 */
	private static HSPUtil.HSPToastUserAuthValidWebViewCB CALLBACK = null;
	
	public ToastUserAuthValidWebView(HSPUiUri uri) {
		super(uri);
		Log.d(TAG, "new ToastUserAuthValidWebView uri : " + uri.getAction() + ", " + uri.getClassName());
	}

	@Override
	protected void handleWebClientHandlerResult(UriData uri, HSPResult result) {
		Log.d(TAG, "handleWebClientHandlerResult");
		if (uri.getAction().equals("closeWithQueryView")) {
			Log.d(TAG, uri.getAction()+ ", " +uri.getScheme());
			if(CALLBACK!=null && result !=null){
				String token = null;
				// For a query such as "a=1&token=abc" the loop yields "abc"; with no token pair
				// the callback still fires, with a null token.
				String query = CloseWithQueryViewHandler.getQueryOnlyValidOnce();
				if(query!=null){
					String[] params = query.split("&");
					for(int i=0; i<params.length; i++) {
						if( params[i].startsWith("token=") ) {
							token = params[i].split("=")[1];
							Log.d(TAG, "Get Token");
							break;
						}
					}
				}
				CALLBACK.onCheckResult(result, token);
			}else{
				Log.i(TAG, "CALLBACK == null || result == null");
			}
			// Cleared even when the callback was skipped, so the close listener later sends
			// nothing.
			CALLBACK = null;
		}else{
			Log.d(TAG, uri.getAction()+ ", " +uri.getScheme());
		}
	}
	@Override
	protected void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		Log.d(TAG, "onPageFinished");
	}
	public static void requestToken(String signedToken, Map<String,String> inputMap, HSPUtil.HSPToastUserAuthValidWebViewCB callback) {
		Log.d(TAG, "requestToken");
		CALLBACK = callback;
		HSPUiUri uri = HSPUiFactory.getUiUri("webview.with.query");
		
		uri.setParameter("_topbarShow", "true");
		uri.setParameter("_gnbShow", "false");
		uri.setParameter(HSPUiUri.HSPUiUriParameterKey.FORCE_CLOSEVIEW_EVENT, "true");
		if(inputMap != null){
			uri.setParameter(inputMap);
		}
		uri.setParameter("weburl", HSPUtil.toastUserAuthValidUrl(signedToken) + "&smsAuthInfoYn=Y");
		HSPUiLauncher.getInstance().launch(uri);
		ViewEventManager.addCloseViewEventListener(new ViewEventManager.CloseViewEventListener() {
			public void onCloseView(final HSPUiUri uri) {
				final ViewEventManager.CloseViewEventListener closeListener = this;
				new Thread(new Runnable() {
					@Override
					public void run() {
						try{
							// The delay gives the page handler time to deliver and clear CALLBACK,
							// so the failure result is sent only when none arrived; an interrupted
							// sleep is ignored.
							Thread.sleep(500);
						}catch(Exception e){}

						if(CALLBACK!=null) {	// onCheckResult 콜백이 호출되지 않았다면
							Log.v(TAG, "ViewEventManager.onCloseView()");
							CALLBACK.onCheckResult(HSPResult.getResult("UILAUNCHER", 16389), null);
							CALLBACK = null;
						}
						// Removes itself after the first close so later views do not trigger it.
						ViewEventManager.removeCloseViewEventListener(closeListener);
					}
				}).start();
			}
		});
	}
}
