/*
 * Routes URLs coming from a web view to native handlers kept in one static map, keyed by scheme
 * and action joined with "://" and uppercased, so lookups ignore case. initialize fills the map,
 * setWebClientHandler and removeWebClientHandler change it at any time, and isSupportedURI and
 * process read it. URLs with the HSPUI scheme skip the map and go to HSPUiFactory and
 * HSPUiLauncher instead. Until initialize or setWebClientHandler has run, every non-HSPUI URL is
 * reported as unregistered.
 */
package com.ixrorio.hsp.webclient;

import android.content.Context;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.UriData;
import com.ixrorio.hsp.webclient.hsp.CheckGameInstalledHandler;
import com.ixrorio.hsp.webclient.hsp.CloseAllViewHandler;
import com.ixrorio.hsp.webclient.hsp.CloseViewHandler;
import com.ixrorio.hsp.webclient.hsp.CloseViewManuallyHandler;
import com.ixrorio.hsp.webclient.hsp.CloseWithQueryViewHandler;
import com.ixrorio.hsp.webclient.hsp.GetMemberIdHandler;
import com.ixrorio.hsp.webclient.hsp.GetMemberNoHandler;
import com.ixrorio.hsp.webclient.hsp.GetNoticeLastReadTimeHandler;
import com.ixrorio.hsp.webclient.hsp.GetPaycoSmsAuthInfoHandler;
import com.ixrorio.hsp.webclient.hsp.GetPhoneNumberHandler;
import com.ixrorio.hsp.webclient.hsp.GetTicketHandler;
import com.ixrorio.hsp.webclient.hsp.LaunchGameHandler;
import com.ixrorio.hsp.webclient.hsp.LaunchStoreHandler;
import com.ixrorio.hsp.webclient.hsp.LogHandler;
import com.ixrorio.hsp.webclient.hsp.OpenBrowserHandler;
import com.ixrorio.hsp.webclient.hsp.SetNoticeLastReadTimeHandler;
import com.ixrorio.hsp.webclient.hsp.SetOrientationHandler;
import com.ixrorio.hsp.webclient.hsplsp.DeviceLoginHandler;
import com.ixrorio.hsp.webclient.hsplsp.GuestLoginHandler;
import com.ixrorio.hsp.webclient.hsplsp.IDPLoginHandler;
import com.ixrorio.hsp.webclient.hsplsp.LaunchWelcomeViewHandler;
import com.ixrorio.hsp.webclient.hsplsp.MappingDeviceToIDPIDHandler;
import com.ixrorio.hsp.webclient.hsplsp.ReleaseDeviceHandler;
import com.ixrorio.hsp.webclient.hsplsp.ShowUserProfileHandler;

import java.util.HashMap;
import java.util.Map;

public final class HSPWebClientHandlerManager {
	private static final String	TAG	= "HSPWebClientHandlerManager";
	private static final String SCHEME_HSPUI = "HSPUI";
	
	/**
	 * One handler instance is often stored under several keys, so aliases from both schemes reach
	 * the same object; a later put with the same key replaces the earlier handler.
	 */
	private static final Map<String, HSPWebClientHandler> sHandlerList = new HashMap<String, HSPWebClientHandler>();

	/**
	 * Registers every built-in action. The same handler object is reused for an HSP name and its
	 * HSPLSP counterpart, so state inside a handler is shared across both schemes.
	 */
	public static void initialize(Context context) {
		setWebClientHandler(SCHEME_HSPLSP, "ShowUserProfile", new ShowUserProfileHandler());
		setWebClientHandler(SCHEME_HSPLSP, "ProcessCompletionForIDPLogin", new IDPLoginHandler());
		setWebClientHandler(SCHEME_HSPLSP, "ProcessCompletionForMappingDeviceToIDPID", new MappingDeviceToIDPIDHandler());
		setWebClientHandler(SCHEME_HSPLSP, "ProcessCompletionForDeviceLogin", new DeviceLoginHandler());
		setWebClientHandler(SCHEME_HSPLSP, "ProcessCompletionForGuestLogin", new GuestLoginHandler());
		setWebClientHandler(SCHEME_HSPLSP, "ProcessCompletionForAgree", new LaunchWelcomeViewHandler());
		setWebClientHandler(SCHEME_HSPLSP, "ProcessCompletionForReleaseDevice", new ReleaseDeviceHandler());

		// getMemeberNo (misspelled), getMemberNo -> HSP schema
		final GetMemberNoHandler getMemberNoHandler = new GetMemberNoHandler();
		setWebClientHandler(SCHEME_HSP, "getMemeberNo", getMemberNoHandler);
		setWebClientHandler(SCHEME_HSP, "getMemberNo", getMemberNoHandler);
		// getMemberId -> HSP schema
		// GetUserHID -> HSPLSP schema
		final GetMemberIdHandler getMemberIdHandler = new GetMemberIdHandler();
		setWebClientHandler(SCHEME_HSP, "getMemeberId", getMemberIdHandler);
		setWebClientHandler(SCHEME_HSP, "getMemberId", getMemberIdHandler);
		setWebClientHandler(SCHEME_HSPLSP, "GetUserHID", getMemberIdHandler);
		// getNoticeLastReadTime -> HSP schema
		// GetNoticeLastReadTime -> HSPLSP schema
		final GetNoticeLastReadTimeHandler getNoticeLastReadTimeHandler = new GetNoticeLastReadTimeHandler();
		setWebClientHandler(SCHEME_HSP, "getNoticeLastReadTime", getNoticeLastReadTimeHandler);
		setWebClientHandler(SCHEME_HSPLSP, "GetNoticeLastReadTime", getNoticeLastReadTimeHandler);
		// setNoticeLastReadTime -> HSP schema
		// SetNoticeLastReadTime -> HSPLSP schema
		final SetNoticeLastReadTimeHandler setNoticeLastReadTimeHandler = new SetNoticeLastReadTimeHandler();
		setWebClientHandler(SCHEME_HSP, "setNoticeLastReadTime", setNoticeLastReadTimeHandler);
		setWebClientHandler(SCHEME_HSPLSP, "SetNoticeLastReadTime", setNoticeLastReadTimeHandler);

		final LaunchGameHandler launchGameHandler = new LaunchGameHandler();
		setWebClientHandler(SCHEME_HSP, "launchGame", launchGameHandler);
		setWebClientHandler(SCHEME_HSPLSP, "OpenGame", launchGameHandler);
		final LaunchStoreHandler launchStoreHandler = new LaunchStoreHandler();
		setWebClientHandler(SCHEME_HSP, "launchStore", launchStoreHandler);
		setWebClientHandler(SCHEME_HSPLSP, "DownloadGame", launchStoreHandler);
		final CheckGameInstalledHandler checkGameInstalledHandler = new CheckGameInstalledHandler();
		setWebClientHandler(SCHEME_HSP, "checkGameInstalled", checkGameInstalledHandler);
		setWebClientHandler(SCHEME_HSPLSP, "CanOpenURLScheme", checkGameInstalledHandler);
		// Both HSPLSP names reach the same instance as checkGameInstalled; that handler picks its
		// parameter names from the scheme alone, not from the action.
		setWebClientHandler(SCHEME_HSPLSP, "URLScheme", checkGameInstalledHandler);
		
		// for HSP only commands
		setWebClientHandler(SCHEME_HSP, "setOrientation", new SetOrientationHandler());
		
		// for HSP only commands
		setWebClientHandler(SCHEME_HSP, "openBrowser", new OpenBrowserHandler());
		
		// closeView -> HSP schema
		// close -> HSPLSP schema		
		final CloseViewHandler closeViewHandler = new CloseViewHandler();
		setWebClientHandler(SCHEME_HSP, "closeView", closeViewHandler);
		setWebClientHandler(SCHEME_HSPLSP, "close", closeViewHandler);
		
		// for HSP Only command
		setWebClientHandler(SCHEME_HSP, "closeAllView", new CloseAllViewHandler());
		
		// for HSP Only command
		setWebClientHandler(SCHEME_HSP, "closeWithQueryView", new CloseWithQueryViewHandler());
		
		// for HSP Only command		
		setWebClientHandler(SCHEME_HSP, "closeManually", new CloseViewManuallyHandler());
		
		// getTicket -> HSP schema
		// GetSessionAuthData -> HSPLSP schema
		final GetTicketHandler getTicketHandler = new GetTicketHandler();
		setWebClientHandler(SCHEME_HSP, "getTicket", getTicketHandler);
		setWebClientHandler(SCHEME_HSPLSP, "GetSessionAuthData", getTicketHandler);
		// These four keys resolve to one instance, so the url passed to process is the only thing
		// that tells the actions apart.
		setWebClientHandler(SCHEME_HSPLSP, "GetSNOLoggedIn", getTicketHandler);
		setWebClientHandler(SCHEME_HSPLSP, "GetUserNo", getTicketHandler);
		
		// for HSP Only command
		setWebClientHandler(SCHEME_HSP, "log", new LogHandler());
		
		// for HSP Only command
		setWebClientHandler(SCHEME_HSP, "getPhoneNumber", new GetPhoneNumberHandler());
		
		// for HSP Only command
		setWebClientHandler(SCHEME_HSP, "getPaycoSmsAuthInfo", new GetPaycoSmsAuthInfoHandler());
	}
	public static boolean isSupportedURI(final String uri) {
		UriData uriData = UriData.createUriData(uri);

		if (uriData == null) {
			Log.w(TAG, "uri parsing is failed: " + uri);
			return false;
		}
		
		// HSPUI 에 대해서는 WebClientHandler 를 미사용한다.
		if(SCHEME_HSPUI.equalsIgnoreCase(uriData.getScheme())) {
			return true;
		}

		final String key = uriData.getScheme().toUpperCase() + SCHEME_DELEMETER + uriData.getAction().toUpperCase();
		return sHandlerList.containsKey(key);
	}

	/**
	 * Every branch either calls the callback itself or hands it to a handler. The three error
	 * results share one code and differ only in their message, and each passes a null script
	 * result. Error results and HSPUI launches are posted to the UI thread.
	 */
	public static void process(final String url, final HSPWebClient.HSPWebClientCB callback) {
		UriData uri = UriData.createUriData(url);
		if (uri == null) {
			Log.w(TAG, "uri parsing is failed: " + url);
			UiThreadUtil.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					HSPResult hspResult = HSPResult.getResult("WEBCLIENTSERVICE", -2130657280, "Invalid Uri: " + url);
					callback.onResult(null, hspResult);
				}
			});
		} else if (SCHEME_HSPUI.equalsIgnoreCase(uri.getScheme())){
			// A null return means the action is not a registered UI URI; that case gets the error
			// runnable below.
			final HSPUiUri hspUiUri= HSPUiFactory.getUiUri(uri.getAction());

			final Runnable runnableCode;
			if(hspUiUri != null) {
				// The parsed query parameters are attached before launch, because the launcher
				// receives only the HSPUiUri object.
				hspUiUri.setParameter(uri.getParameter());
				runnableCode = new Runnable() {
					@Override
					public void run() {
						HSPResult hspResult = HSPUiLauncher.getInstance().launch(hspUiUri);
						// HSPUiUri 는 javascriptResult 를 리턴할 수 없다. 사용을 기대하지 않는다.
						callback.onResult(null, hspResult);
					}
				};
			} else {
				runnableCode = new Runnable() {
					@Override
					public void run() {
						HSPResult hspResult = HSPResult.getResult("WEBCLIENTSERVICE", -2130657280, "Unregisted UI Uri: " + url);
						callback.onResult(null, hspResult);
					}
				};
			}
			// The UI launch runs on the UI thread, and its result goes straight to the callback.
			UiThreadUtil.runOnUiThread(runnableCode);
		} else {
			final String key = uri.getScheme().toUpperCase() + SCHEME_DELEMETER + uri.getAction().toUpperCase();
			final HSPWebClientHandler handler = sHandlerList.get(key);
			if(handler != null) {
				// Registered handlers run on the thread pool, not the UI thread, so each handler
				// must deliver its own callback; the handlers shown post it with UiThreadUtil.
				HSPThreadPoolManager.execute(new Runnable() {
					@Override
					public void run() {
						handler.process(url, callback);
					}
				});
			} else {
				UiThreadUtil.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						HSPResult hspResult = HSPResult.getResult("WEBCLIENTSERVICE", -2130657280, "Unregisted Web Client Uri: " + url);
						callback.onResult(null, hspResult);
					}
				});
			}
		}
	}

	/**
	 * Public, so callers can add or override actions after initialize. A null argument throws
	 * before the map is touched, and an existing key is silently replaced.
	 */
	public static void setWebClientHandler(final String scheme, final String action, final HSPWebClientHandler handler) {
		if(scheme == null) {
			throw new IllegalArgumentException("scheme is null");
		}
		if(action == null) {
			throw new IllegalArgumentException("action is null");
		}
		if(handler == null) {
			throw new IllegalArgumentException("handler is null");
		}

		final String key = scheme.toUpperCase() + SCHEME_DELEMETER + action.toUpperCase();
		Log.v(TAG, "setHandler(" + key + ")");
		sHandlerList.put(key, handler);
	}
	
	/**
	 * Removing an absent key does nothing. Removing one alias leaves the other keys that point to
	 * the same handler in place.
	 */
	public static void removeWebClientHandler(final String scheme, final String action) {
		if(scheme == null) {
			throw new IllegalArgumentException("scheme is null");
		}
		if(action == null) {
			throw new IllegalArgumentException("action is null");
		}
		
		final String key = scheme.toUpperCase() + SCHEME_DELEMETER + action.toUpperCase();
		Log.v(TAG, "removeHandler(" + key + ")");
		sHandlerList.remove(key);
	}

	private static final String SCHEME_HSPLSP = "HSPLSP";
	private static final String SCHEME_HSP = "HSP";
	/**
	 * Joins the scheme and action in map keys, giving keys that look like a bare URL without
	 * parameters.
	 */
	private static final String SCHEME_DELEMETER = "://";
	
}
