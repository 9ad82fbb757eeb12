/*
 * A full-screen Activity that reads a WebViewIntent from its launch Intent and builds a navigation
 * bar and WebView from it. onCreate applies the requested orientation and cutout mode, inflates
 * the layout, sets up the bar and the web view, then loads HTML or a URL. URL loads pass first
 * through the protected shouldInterceptUrl and onUrlOverridden pair, which does nothing here, then
 * the intent's custom-scheme handlers. A file chooser creates a FileUploader that later receives
 * the activity's result, permission result and destroy calls. The close button and the back-key
 * actions finish with RESULT_OK.
 */
package com.pridalio.android.gamebase.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.pridalio.android.gamebase.R;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.binding.ActivityWebBrowserBinding;
import com.pridalio.android.gamebase.webscheme.CustomSchemeHandler;
import com.pridalio.android.gamebase.webview.filechooser.FileUploaderFactory;
import com.pridalio.android.gamebase.webview.uploader.FileUploader;
import com.pridalio.android.gamebase.webview3.WebViewIntent;

/**
 * The full-screen web view: a navigation bar (back, title, close) over a WebView, set up from the
 * {@link WebViewIntent} that started it. Custom schemes go to the intent's protocol handlers, file
 * inputs to the file uploaders, and the screen closes with RESULT_OK by its close button or the
 * back key.
 */
public class WebViewActivity extends Activity {
    private static final String TAG = "WebViewActivity";

    /** A step that has finished, such as an upload that answered its page. */
    public interface ActionCallback {
        void invoke();
    }

    /** A value handed back by a step, such as the permission or feature that an upload lacked. */
    public interface UrlCallback {
        void onResult(String value);
    }

    /**
     * Protected, so subclasses can reach the views and the intent's settings.
     */
    protected ActivityWebBrowserBinding binding;
    protected WebViewIntent webViewIntent;
    private CustomSchemeHandler webProtocols;
    /**
     * Read once in onCreate; onBackPressed switches on it.
     */
    private BackPressAction backKeyAction;
    private FileUploader fileUploader;
    /**
     * Set in onShowFileChooser and set back to null by the uploader's clear callback.
     */
    private ValueCallback<Uri[]> filePathCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        webViewIntent = new WebViewIntent(getIntent());
        webProtocols = webViewIntent.getWebProtocols();
        backKeyAction = webViewIntent.getBackKeyAction();

        // The default 0 maps to UNSPECIFIED, so no orientation is requested and the activity keeps
        // the orientation it already has.
        int orientation = toActivityOrientation(webViewIntent.getScreenOrientation(0));
        if (orientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            setRequestedOrientation(orientation);
        }

        // The cutout mode exists from Android P on; SHORT_EDGES lets content draw into the cutout
        // area on the short edges.
        if (webViewIntent.isRenderOutsideSafeArea() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().getAttributes().layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        // The binding must exist before setUpNavigationBar and setUpWebView, which both read it.
        binding = ActivityWebBrowserBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setUpNavigationBar();
        setUpWebView(binding.webView);

        String html = webViewIntent.getHtmlString();
        if (html != null) {
            binding.webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        } else {
            binding.webView.loadUrl(webViewIntent.getUrl());
        }
    }

    /** Gamebase's orientation codes: 1 portrait, 2 landscape, 3 reverse landscape, else the game's. */
    private static int toActivityOrientation(int orientation) {
        // For example, 2 gives LANDSCAPE, while 0 or any code other than 1 to 3 gives UNSPECIFIED.
        switch (orientation) {
            case 1:
                return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            case 2:
                return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            case 3:
                return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            default:
                return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        }
    }

    private void setUpNavigationBar() {
        // Hiding the parent with GONE removes the whole bar and its space.
        binding.navigationBarParent.setVisibility(webViewIntent.isNavigationBarVisible() ? View.VISIBLE : View.GONE);
        binding.navigationBar.setBackgroundColor(webViewIntent.getNavigationBarColor(
                getResources().getColor(R.color.gamebase_webview_title_background_default, null)));

        // -1 keeps the layout's own height; a positive value is in dp, so 48 dp at density 3.0
        // gives 144 px.
        int height = webViewIntent.getNavigationBarHeight(-1);
        if (height > 0) {
            binding.navigationBar.getLayoutParams().height = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, height, getResources().getDisplayMetrics());
        }

        String title = webViewIntent.getTitleText();
        binding.titleView.setText(title != null ? title : "");
        binding.titleView.setTextColor(webViewIntent.getNavigationBarTitleColor(
                getResources().getColor(R.color.gamebase_webview_title_text_default, null)));

        binding.backButtonImage.setImageResource(webViewIntent.getBackButtonImageResource());
        binding.closeButtonImage.setImageResource(webViewIntent.getCloseButtonImageResource());
        // Integer.MIN_VALUE means no tint was given; SRC_IN recolors each icon while keeping its
        // shape.
        int tint = webViewIntent.getNavigationBarIconTintColor(Integer.MIN_VALUE);
        if (tint != Integer.MIN_VALUE) {
            binding.backButtonImage.setColorFilter(tint, PorterDuff.Mode.SRC_IN);
            binding.closeButtonImage.setColorFilter(tint, PorterDuff.Mode.SRC_IN);
        }

        // The button shows regardless of history, and a click only goes back when there is
        // history; unlike the back key, it never closes the screen.
        binding.backButton.setVisibility(webViewIntent.isBackButtonVisible(true) ? View.VISIBLE : View.INVISIBLE);
        binding.backButton.setOnClickListener(v -> {
            if (binding.webView.canGoBack()) {
                binding.webView.goBack();
            }
        });
        binding.closeButton.setOnClickListener(v -> finishWithResult(RESULT_OK));

        // The same Integer.MIN_VALUE test means no color was given; the root keeps its layout
        // background then.
        int cutoutColor = webViewIntent.getCutoutAreaColor();
        if (cutoutColor != Integer.MIN_VALUE) {
            binding.getRoot().setBackgroundColor(cutoutColor);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setUpWebView(WebView webView) {
        // This setting is static, so it applies to every WebView in the process.
        WebView.setWebContentsDebuggingEnabled(webViewIntent.isGamebaseDebugMode());
        webView.setBackgroundColor(webViewIntent.getBackgroundColor());
        // The parent gets the same color as the web view, so no other color shows around it.
        binding.webViewParent.setBackgroundColor(webViewIntent.getBackgroundColor());

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        if (webViewIntent.isFixedFontSize()) {
            settings.setTextZoom(100);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Both overloads go to overrideUrlLoading; older Android releases call the String
                // one.
                return overrideUrlLoading(view, request.getUrl().toString());
            }

            @Override
            @SuppressWarnings("deprecation")
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return overrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.d(TAG, "onPageFinished(" + url + ")");
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Routed to a protected method so that subclasses can change how certificate
                // errors are handled.
                onSslErrorReceived(view, handler, error);
            }

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                // Returning true reports the renderer's loss as handled, so the app's process is
                // not ended with it.
                return onRendererCrashed(view, detail);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // Kept so that onActivityResult can hand the chosen files back to the page.
                filePathCallback = callback;
                // Companion is how Java reaches the Kotlin factory; a missing permission goes to
                // onPermissionError.
                fileUploader = FileUploaderFactory.Companion.createUploader(
                        WebViewActivity.this, params, () -> filePathCallback = null, WebViewActivity.this::onPermissionError);
                fileUploader.upload(WebViewActivity.this, callback, params);
                // True tells the WebView that the callback will be answered.
                return true;
            }
        });
    }

    /**
     * A URL that the caller asked for is handed to {@link #onUrlOverridden}; a custom scheme goes
     * to the intent's protocol handlers; anything else loads in the web view.
     */
    private boolean overrideUrlLoading(WebView view, String url) {
        Logger.d(TAG, "shouldOverrideUrlLoading(" + url + ")");
        // The subclass hook is checked before the custom schemes.
        if (shouldInterceptUrl(url)) {
            onUrlOverridden(view, url);
            return true;
        }
        // With no handlers, or when they decline, false lets the web view load the URL.
        return webProtocols != null && webProtocols.shouldHandleCustomScheme(this, view, url);
    }

    private void onPermissionError(String permission) {
        Logger.w(TAG, "Upload is not possible without " + permission);
        // The user sees a toast as well as the log line.
        Toast.makeText(this, "Not permitted: " + permission, Toast.LENGTH_LONG).show();
    }

    /** Whether the URL is one that the caller wants handed back rather than loaded. */
    protected boolean shouldInterceptUrl(String url) {
        // Returns false here, so no URL is intercepted unless a subclass overrides this.
        return false;
    }

    /** Called with a URL that {@link #shouldInterceptUrl} claimed. */
    protected void onUrlOverridden(WebView view, String url) {
    }

    /** A page with a certificate error is not loaded. */
    protected void onSslErrorReceived(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }

    /** The web view's renderer went away: the screen closes. */
    protected boolean onRendererCrashed(WebView view, RenderProcessGoneDetail detail) {
        // finish runs without setResult, so the caller gets the default result, RESULT_CANCELED,
        // unless a result was already set.
        finish();
        return true;
    }

    /** Closes the screen, handing the result code to the screen that opened it. */
    protected void finishWithResult(int resultCode) {
        // The result must be set before finish for the opening screen to receive it.
        setResult(resultCode);
        finish();
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onBackPressed() {
        // super is not called, so IGNORE leaves the screen open and the key has no effect.
        switch (backKeyAction) {
            case IGNORE:
                Logger.d(TAG, "onBackPressed() -> ignore Back Key");
                break;
            case GO_BACK_OR_CLOSE:
                if (binding.webView.canGoBack()) {
                    binding.webView.goBack();
                } else {
                    finishWithResult(RESULT_OK);
                }
                break;
            case ALWAYS_CLOSE:
                finishWithResult(RESULT_OK);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // This runs only for the changes the activity's manifest entry says it handles; for other
        // changes the activity is recreated instead.
        if (webViewIntent.isReloadOnRotate()) {
            binding.webView.reload();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The uploader exists only after a file chooser has opened.
        if (fileUploader != null) {
            fileUploader.onActivityResult(requestCode, resultCode, data, filePathCallback);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (fileUploader != null) {
            fileUploader.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        if (fileUploader != null) {
            // The application context is passed, since this activity is being torn down.
            fileUploader.onDismiss(getApplicationContext());
        }
        // binding can be null when onCreate stopped before the inflate.
        if (binding != null) {
            binding.webView.destroy();
        }
        super.onDestroy();
    }
}
