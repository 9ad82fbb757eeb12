/*
 * Extends a base WebView activity and fills in its hooks. URL overrides are bound, and URL
 * interception is decided, through GamebaseCoreWebViewStaticWrapper. A close broadcast ends the
 * page with a result code; the receiver for it is registered on the application context in
 * onCreate and removed in onDestroy. SSL errors ask the user through a localized dialog, and a
 * crashed renderer is reported and then the activity is finished.
 */
package com.pridalio.android.gamebase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.ui.SimpleAlertDialog;
import com.pridalio.android.gamebase.webview3.WebViewUtil;
import com.pridalio.android.gamebase.webview.WebViewActivity;

import java.util.Map;

public class GamebaseWebViewActivity extends WebViewActivity {

    @Override
    protected void onUrlOverridden(WebView view, String url) {
        GamebaseCoreWebViewStaticWrapper.bindWebView(view, url);
    }

    /**
     * A broadcast without the result code extra, or one that throws while being read, finishes
     * with -1.
     */
    protected final BroadcastReceiver closeWebViewReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int resultCode;
            try {
                resultCode = intent.getIntExtra("broadcast_close_webview_result_code", -1);
            } catch (Exception exception) {
                resultCode = -1;
            }

            finishWithResult(resultCode);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts from
        // other apps are not delivered. Registration happens before super.onCreate, so a close
        // broadcast can be handled during the base setup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getApplicationContext().registerReceiver(closeWebViewReceiver, new IntentFilter("broadcast_receiver_intent_filter_close_webview"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            getApplicationContext().registerReceiver(closeWebViewReceiver, new IntentFilter("broadcast_receiver_intent_filter_close_webview"));
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        try {
            // The receiver was registered on the application context, so it is unregistered there too.
            getApplicationContext().unregisterReceiver(closeWebViewReceiver);
        } catch (Exception exception) {
        }

        super.onDestroy();
    }

    @Override
    protected boolean shouldInterceptUrl(String url) {
        return GamebaseCoreWebViewStaticWrapper.canOpenUrl(url);
    }

    @Override
    protected void onSslErrorReceived(WebView view, SslErrorHandler handler, SslError error) {
        // The SSL error stays unresolved until the user picks a button: continue calls proceed and
        // the negative button calls cancel. The null checks keep either button from failing when
        // no handler was given.
        SimpleAlertDialog.show(this, R.style.GamebaseTheme_Dialog,
            GamebaseSystemInfo.getInstance().getGamebaseLanguage().getLocalizedStringValue("ssl_error_popup_title"),
            GamebaseSystemInfo.getInstance().getGamebaseLanguage().getLocalizedStringValue("ssl_error_popup_message"),
            GamebaseSystemInfo.getInstance().getGamebaseLanguage().getLocalizedStringValue("common_continue_button"),
            (dialog, whichButton) -> {
                if (handler != null) {
                    handler.proceed();
                }
            },
            GamebaseSystemInfo.getInstance().getGamebaseLanguage().getLocalizedStringValue("common_negative_button"),
            (dialog, whichButton) -> {
                if (handler != null) {
                    handler.cancel();
                }
            },
            null, false);
    }

    @Override
    protected boolean onRendererCrashed(final WebView view, final RenderProcessGoneDetail detail) {
        // The work is posted to the UI thread before finish is called. A report is sent only when
        // an internal reporter exists for the application context, and the URL may be null when
        // the view is null.
        runOnUiThread(() -> {
            Logger.w("GamebaseWebViewActivity", "WebViewActivity finished due to unexpected native crash");

            final Map<String, Object> renderGoneInfo = WebViewUtil.buildRenderGoneInfo(view, detail);
            final GamebaseInternalReport internalReport = GamebaseInternalReportKt.getInternalReport(getApplicationContext());
            if (internalReport != null) {
                final String url = view != null ? view.getUrl() : null;
                internalReport.reportWebViewNativeForceClose(url, renderGoneInfo);
            }

            // The isFinishing check keeps finish from being called again if the activity is
            // already closing.
            if (!isFinishing()) {
                finish();
            }
        });

        return true;
    }
}
