/*
 * Opens URLs either in an external browser or in a WebView shown as a full-screen activity (style
 * 0) or a popup (style 1), and routes each view's close result back to its caller. Each open
 * validates the URL and builds a WebProtocolHandler: every ignored scheme maps to a no-load
 * protocol, and fixed "gamebase" actions plus an "onestore" handler are added. It then records a
 * WebViewEntry on webViewHistory and launches the view. Full-screen views share one closeCallback,
 * allowedSchemes and dataCallback, which postCloseProcess clears once onActivityResult delivers
 * the result for request code 38290. Popups are kept on popupStack and receive forwarded activity
 * results. Ignored schemes are first loaded on a background thread from an encrypted bundled file,
 * and launching-info updates replace them wholesale.
 */
package com.pridalio.android.gamebase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;

import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.crypto.EncryptHelperKt;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.web.WebProtocolHandler;
import com.pridalio.android.gamebase.language.GamebaseStringSourceType;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.protocol.OpenContactProtocol;
import com.pridalio.android.gamebase.launching2.BaseService;
import com.pridalio.android.gamebase.stringloader.StringLoaderFactory;
import com.pridalio.android.gamebase.util.EncryptUtilKt;
import com.pridalio.android.gamebase.util2.BoundedQueue;
import com.pridalio.android.gamebase.util2.LogStack;
import com.pridalio.android.gamebase.util2.StringUtils;
import com.pridalio.android.gamebase.protocol2.DismissProtocol;
import com.pridalio.android.gamebase.protocol2.DoNotLoadUrlProtocol;
import com.pridalio.android.gamebase.protocol2.GetUserIdProtocol;
import com.pridalio.android.gamebase.protocol2.GoBackProtocol;
import com.pridalio.android.gamebase.protocol2.OnestoreProtocol;
import com.pridalio.android.gamebase.protocol2.OpenBrowserProtocol;
import com.pridalio.android.gamebase.protocol2.TermsCloseProtocol;
import com.pridalio.android.gamebase.webview.BackPressAction;
import com.pridalio.android.gamebase.webview.GamebasePopupWebView;
import com.pridalio.android.gamebase.webview.WebViewPopupConfiguration;
import com.pridalio.android.gamebase.webview3.WebViewIntent;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.CopyOnWriteArrayList;

final class WebViewManager extends BaseService {

    public boolean isIgnoredScheme(String uri) {
        if (dataCallback == null || allowedSchemes == null || StringUtils.isEmpty(uri)) {
            return false;
        }

        for (String scheme : allowedSchemes) {
            if (uri.toLowerCase(Locale.ROOT).startsWith(scheme.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns immediately, and the scheme list fills in later on its own thread. An openWebView
     * that runs before that thread finishes sees only the schemes already present. A failure to
     * load, decrypt or parse is logged as a warning and leaves the list unchanged.
     */
    public void initialize(Context context) {
        Logger.printLogBeforeInitialize(Log.VERBOSE, "GamebaseWebView", "Initialize GamebaseWebView asynchronously.");

        new Thread(() -> {
            try {
                final String path = "defaultignoredschemes.txt";
                // The resource text is decrypted with a key decoded from the hex literal. The
                // result is then parsed as LaunchingInfo only to reuse its ignored-scheme list.
                String json = EncryptUtilKt.decryptAes(
                        StringLoaderFactory.Companion.getLoader(GamebaseStringSourceType.FILE).loadString(context, path, true),
                        new String(EncryptHelperKt.decodeHex("41316c405e386c6b2539"), "UTF-8"));

                // 기본 무시 스키마
                List<String> defaultIgnoredSchemes = ValueObject.fromJson(json, LaunchingInfo.class).getIgnoredSchemes();
                
                Logger.printLogBeforeInitialize(Log.VERBOSE, "GamebaseWebView",
                    "Webview ignored scheme list from resource : " + StringUtils.joinToString(defaultIgnoredSchemes));

                // Locking the list keeps this addAll from interleaving with the clear-and-refill
                // in onLaunchingInfoUpdate or the registration loop in openWebView.
                synchronized (ignoredSchemes) {
                    ignoredSchemes.addAll(defaultIgnoredSchemes);
                }
            } catch (Exception e) {
                Logger.printLogBeforeInitialize(Log.WARN, "GamebaseWebView",
                    "GamebaseWebView.initialize failed : " + e.getMessage());
            }
        }).start();
    }

    @Override
    public void onLaunchingInfoUpdate(LaunchingInfo launchingInfo) {
        List<String> ignoredSchemes = launchingInfo.getIgnoredSchemes();
        if (ignoredSchemes == null) {
            return;
        }

        Logger.d("GamebaseWebView", "Webview ignored scheme list from launching : " + StringUtils.joinToString(ignoredSchemes));

        synchronized (this.ignoredSchemes) {
            this.ignoredSchemes.clear();
            this.ignoredSchemes.addAll(ignoredSchemes);
        }
    }

    /**
     * The history is dumped into the report before it is cleared. After a stack inconsistency, the
     * next open therefore starts with empty history.
     */
    private void handleStackError(String tag, Exception exception, LogStack<WebViewEntry> webViewHistory) {
        reportError(tag, exception, webViewHistory.dump());
        webViewHistory.clear();
    }

    /**
     * Returns null when url is non-empty and java.net.URI accepts it. Otherwise it logs the
     * problem, reports it through the internal report when one exists, and returns error 7001
     * carrying the url and the cause.
     */
    private GamebaseException validateUrl(String url, GamebaseWebViewConfiguration configuration) {
        try {
            if (StringUtils.isEmpty(url)) {
                throw new IllegalArgumentException("'url' is null or empty!");
            }

            URI.create(url);
        } catch (Exception e) {
            e.printStackTrace();

            Logger.w("GamebaseWebView", "Invalid URL(" + url + ") : " + e.getMessage());

            GamebaseException error = GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.GamebaseWebView", 7001, url, e);
            GamebaseInternalReport report = GamebaseInternalReportKt.getInternalReport(null);
            if (report != null) {
                report.reportWebViewOpen(url, configuration, error);
            }

            return error;
        }

        return null;
    }

    /**
     * An invalid url returns silently with no callback. A failure to start the activity, such as
     * no app handling the VIEW intent, is caught and only logged.
     */
    public void openExternalBrowser(Activity activity, String url) {
        if (validateUrl(url, null) != null) {
            return;
        }

        activityRef = new WeakReference<>(activity);

        try {
            if (Uri.parse(url) != null) {
                Logger.d("GamebaseWebView", String.format("openWebBrowser : %s", url));
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(intent);
            } else {
                Logger.w("GamebaseWebView", String.format("scheme Syntax exception : %s", url));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w("GamebaseWebView", String.format("Exception : %s", e.getMessage()));
        }
    }

    public void openWebView(Activity activity,
                            String url,
                            GamebaseWebViewConfiguration configuration,
                            WebViewPopupConfiguration popupConfiguration,
                            BackPressAction backPressAction,
                            GamebaseCallback callback,
                            List<String> allowedSchemes,
                            GamebaseDataCallback<String> dataCallback) {
        activityRef = new WeakReference<>(activity);

        GamebaseException validationError = validateUrl(url, configuration);

        // A validation failure reaches the callback when one is given, and nothing is pushed to
        // the history.
        if (validationError != null) {
            if (callback != null) {
                callback.onCallback(validationError);
            }
            return;
        }

        // 웹뷰 프로토콜 설정
        WebProtocolHandler protocolHandler = new WebProtocolHandler();
        DoNotLoadUrlProtocol dontLoad = new DoNotLoadUrlProtocol();
        
        // 커스텀 스키마는 기본적으로 무시 URL로 처리
        synchronized (ignoredSchemes) {
            for (String scheme : ignoredSchemes) {
                protocolHandler.setProtocol(scheme, "", dontLoad);
            }
        }

        // 이하 Gamebase 대상으로 처리하는 requestAction

        // 창 닫기
        protocolHandler.setProtocol("gamebase", "dismiss", new DismissProtocol());

        // 뒤로 가기
        protocolHandler.setProtocol("gamebase", "goback", new GoBackProtocol());

        // Gamebase API : 현재 로그인 중인 플레이어 ID 조회
        protocolHandler.setProtocol("gamebase", "getuserid", new GetUserIdProtocol());

        // 웹뷰에서 외부 브라우저로 URL Open
        protocolHandler.setProtocol("gamebase", "openbrowser", new OpenBrowserProtocol());

        // 웹뷰에서 이용약관 팝업창 닫기
        protocolHandler.setProtocol("gamebase", "termsclose", new TermsCloseProtocol());

        // 웹뷰에서 고객센터 가기
        protocolHandler.setProtocol("gamebase", "opencontact", new OpenContactProtocol());

        // 어떤 requestAction 이든 상관 없이 Protocol 설정
        protocolHandler.setProtocol("onestore", "", new OnestoreProtocol());

        // WebViewActivity 로 전달될 Intent 구성
        WebViewIntent intent = new WebViewIntent(activity, GamebaseWebViewActivity.class);
        intent.setWebProtocols(protocolHandler);
        intent.setUrl(url);
        intent.setGamebaseDebugMode(Gamebase.isDebugMode());
        intent.setBackKeyAction(backPressAction);
        // 0: 전체 화면, 1: 팝업
        int style = 0;

        if (configuration != null) {
            intent.setTitleText(configuration.getTitleText());
            intent.setFixedFontSize(configuration.isFixedFontSize());
            intent.setScreenOrientation(configuration.getScreenOrientation());
            intent.setBackgroundColor(configuration.getBackgroundColor());
            intent.setNavigationBarColor(configuration.getNavigationBarColor());
            intent.setNavigationBarTitleColor(configuration.getNavigationBarTitleColor());
            intent.setNavigationBarIconTintColor(configuration.getNavigationBarIconTintColor());
            intent.setNavigationBarHeight(configuration.getNavigationBarHeight());
            intent.setNavigationBarVisible(configuration.isNavigationBarVisible());
            intent.setBackButtonVisible(configuration.isBackButtonVisible());

            // A resource id of 0 means no custom image, so the intent keeps its default button.
            if (configuration.getBackButtonImageResource() != 0) {
                intent.setBackButtonImageResource(configuration.getBackButtonImageResource());
            }

            if (configuration.getCloseButtonImageResource() != 0) {
                intent.setCloseButtonImageResource(configuration.getCloseButtonImageResource());
            }

            // This value is stored on the manager for processUserSchemeEvent, so the latest open
            // that had a configuration decides it. It stays true if no configuration was ever
            // given.
            autoCloseByCustomScheme = configuration.isAutoCloseByCustomScheme();
            intent.setAutoCloseByCustomScheme(autoCloseByCustomScheme);
            intent.setRenderOutsideSafeArea(configuration.isRenderOutsideSafeArea());
            intent.setCutoutAreaColor(configuration.getCutoutAreaColor());
            intent.setReloadOnRotate(configuration.isReloadOnRotate());

            style = configuration.getStyle();
        }

        // Only one full-screen view is tracked at a time. If the top entry is full screen, that
        // view is closed by broadcast and its caller immediately gets 7004. staleFullScreenResults
        // makes onActivityResult drop the result the closed activity will still deliver. A popup
        // on top stays open.
        if (!webViewHistory.isEmpty()) {
            try {
                final WebViewEntry prevEntry = webViewHistory.peek();

                if (prevEntry.style == 0) {
                    closeWebView(activity);
                    // Pops the old entry and calls the old closeCallback with 7004 before the new
                    // callback is stored below.
                    postCloseProcess(7004);
                    staleFullScreenResults++;

                    Logger.w(
                        "GamebaseWebView",
                        "Open new webview(" + url + ") before close prev webview(" + prevEntry.url + ")."
                    );

                    GamebaseInternalReport report = GamebaseInternalReportKt.getInternalReport(activity.getApplicationContext());
                    if (report != null) {
                        report.reportOpenedNewBrowserBeforeClose(prevEntry.url, url, prevEntry.configuration);
                    }
                }
            } catch (EmptyStackException e) {
                handleStackError("showWebView()", e, webViewHistory);
            }
        }

        WebViewEntry entry = new WebViewEntry();
        entry.url = url;
        entry.configuration = configuration;
        entry.style = style;

        // The entry is pushed for both styles. A style other than 0 or 1 is recorded, but nothing
        // is launched for it.
        webViewHistory.push(entry);

        // A full-screen open overwrites the shared callback and scheme fields. They stay in use
        // until postCloseProcess resets them.
        if (style == 0) {
            closeCallback = callback;
            this.allowedSchemes = normalizeSchemes(allowedSchemes);
            this.dataCallback = dataCallback;

            // Gamebase WebView View 를 오픈하기 위하여 Intent 전송 (Request Code 로 Return 값 확인)
            activity.startActivityForResult(intent, 38290);
        } else if (style == 1) {
            // A popup gets its own callback, schemes and data callback instead of the shared
            // fields. A missing popup configuration falls back to the builder's defaults.
            GamebasePopupWebView popupWebView = new GamebasePopupWebView(
                activity,
                intent,
                popupConfiguration != null ? popupConfiguration : WebViewPopupConfiguration.newBuilder().build(),
                callback,
                normalizeSchemes(allowedSchemes),
                dataCallback
            );

            popupStack.push(popupWebView);
        }
    }

    /**
     * Drops null and empty entries, lowercases the rest with Locale.ROOT and removes duplicates
     * through a HashSet, so the input order is not kept. Null or empty input yields an empty list,
     * never null. Example: ["MyApp", "myapp", ""] becomes ["myapp"].
     */
    private List<String> normalizeSchemes(List<String> schemes) {
        List<String> normalized = new ArrayList<>();

        if (schemes != null) {
            Set<String> lowerCaseSet = new HashSet<>();

            for (String scheme : schemes) {
                if (StringUtils.isEmpty(scheme)) {
                    continue;
                }

                lowerCaseSet.add(scheme.toLowerCase(Locale.ROOT));
            }

            if (!lowerCaseSet.isEmpty()) {
                normalized.addAll(lowerCaseSet);
            }
        }

        return normalized;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A full-screen view replaced by a newer one was already handled with 7004.
        if (requestCode == 38290 && staleFullScreenResults > 0) {
            staleFullScreenResults--;
            return;
        }

        // The weak activity reference is dropped for every result that gets past the check above,
        // including results meant for popups.
        clearActivityRef();

        if (!webViewHistory.isEmpty()) {
            try {
                // Results are routed by the style of the top entry. A full-screen view reacts only
                // to its own request code, while a popup receives every result.
                final int style = webViewHistory.peek().style;

                if (style == 0) {
                    if (requestCode == 38290) {
                        postCloseProcess(resultCode);
                    }
                } else if (style == 1) {
                    if (!popupStack.empty()) {
                        GamebasePopupWebView popupWebView = popupStack.peek();

                        if (popupWebView != null) {
                            popupWebView.onActivityResult(requestCode, resultCode, data);
                        }
                    }
                }
            } catch (EmptyStackException e) {
                handleStackError("onActivityResult()", e, webViewHistory);
            }
        }
    }

    private void clearActivityRef() {
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
    }

    /**
     * Pops the top entry only when it is full screen, so a popup on top stays in the history. It
     * then resets the shared fields, so isIgnoredScheme returns false until the next full-screen
     * open. Result mapping: 7004 and 7999 pass through as those codes, any other code that is not
     * RESULT_OK becomes 31, and RESULT_OK yields null. closeCallback is cleared so it runs at most
     * once per open.
     */
    private void postCloseProcess(int resultCode) {
        Logger.d("GamebaseWebView", "onClosePostProcess() " + resultCode);

        try {
            if (!webViewHistory.isEmpty()) {
                final WebViewEntry entry = webViewHistory.peek();

                if (entry.style == 0) {
                    webViewHistory.pop();
                }
            }
        } catch (EmptyStackException e) {
            handleStackError("onClosePostProcess()", e, webViewHistory);
        }

        allowedSchemes = null;
        dataCallback = null;

        if (closeCallback != null) {
            if (resultCode == 7004) {
                closeCallback.onCallback(GamebaseError.newError("GamebaseWebView", 7004));
            } else if (resultCode == 7999) {
                closeCallback.onCallback(GamebaseError.newError("GamebaseWebView", 7999));
            } else if (resultCode != Activity.RESULT_OK) {
                closeCallback.onCallback(GamebaseError.newError("GamebaseWebView", 31));
            } else {
                closeCallback.onCallback(null);
            }
        }

        closeCallback = null;
    }

    /**
     * A full-screen view is closed by broadcast, and its entry stays until its result comes back
     * through onActivityResult. A popup has its history entry and popup popped together, and is
     * closed directly.
     */
    public void closeWebView(Activity activity) {
        Logger.d("GamebaseWebView", "closeWebView()");
        clearActivityRef();

        try {
            if (!webViewHistory.isEmpty()) {
                int style = webViewHistory.peek().style;

                if (style == 0) {
                    Intent intent = new Intent(CLOSE_WEBVIEW_FILTER);
                    intent.putExtra(CLOSE_WEBVIEW_RESULT_CODE_EXTRA, Activity.RESULT_OK);
                    // setPackage limits delivery of the broadcast to receivers inside this app's
                    // own package.
                    intent.setPackage(activity.getPackageName());

                    activity.getApplicationContext().sendBroadcast(intent);
                } else if (style == 1) {
                    webViewHistory.pop();

                    if (!popupStack.empty()) {
                        GamebasePopupWebView popupWebView = popupStack.pop();

                        if (popupWebView != null) {
                            popupWebView.close();
                        }
                    }
                }
            }
        } catch (EmptyStackException e) {
            handleStackError("closeWebView()", e, webViewHistory);
        }
    }

    /**
     * Stack errors are logged and reported under code 7999, together with the dumped history.
     */
    private void reportError(String tag, Exception e, String history) {
        Logger.w("GamebaseWebView", e.getClass().getName() + " occurred during " + tag);

        GamebaseInternalReportKt.sendInternalReport(tag, history, GamebaseError.newError("com.pridalio.android.gamebase.GamebaseWebView", 7999, e), null);
    }

    /**
     * The work is posted to the main thread, and dataCallback is read when the posted task runs,
     * not at call time. The url is delivered first. The view is then closed through the public API
     * only when autoCloseByCustomScheme is set and the activity can still be reached.
     */
    public void processUserSchemeEvent(WebView view, String url) {
        Logger.d("GamebaseWebView", "processUserSchemeEvent : " + url);

        new Handler(Looper.getMainLooper()).post(() -> {
            dataCallback.onCallback(url, null);

            // activityRef is weak and is cleared on close or result, so auto-close is skipped once
            // no activity is held.
            if (activityRef != null) {
                Activity activity = activityRef.get();

                if (autoCloseByCustomScheme && activity != null) {
                    Gamebase.WebView.closeWebView(activity);
                }
            }
        });
    }

    /**
     * Action and extra key of the broadcast that closeWebView sends to close a full-screen view.
     */
    public static final String CLOSE_WEBVIEW_FILTER = "broadcast_receiver_intent_filter_close_webview";
    public static final String CLOSE_WEBVIEW_RESULT_CODE_EXTRA = "broadcast_close_webview_result_code";

    /**
     * One opened view in the history. style is 0 for full screen and 1 for popup.
     */
    static class WebViewEntry {
        String url;
        GamebaseWebViewConfiguration configuration;
        int style;
    }

    private GamebaseCallback closeCallback = null;
    private List<String> allowedSchemes = null;
    private final List<String> ignoredSchemes = new CopyOnWriteArrayList<>();

    private GamebaseDataCallback<String> dataCallback = null;
    private final Stack<GamebasePopupWebView> popupStack = new Stack<>();

    /**
     * A buffer of 10 is handed to the history stack, and the stack's dump() text goes into the
     * error reports.
     */
    private final BoundedQueue<String> recentUrls = new BoundedQueue<>(10);
    private final LogStack<WebViewEntry> webViewHistory = new LogStack<>(recentUrls);

    /**
     * Held weakly so the manager does not keep a finished activity alive.
     */
    private WeakReference<Activity> activityRef = null;
    /**
     * Results still to come from full-screen views closed when a newer one opened.
     */
    private int staleFullScreenResults = 0;
    private boolean autoCloseByCustomScheme = true;

}
