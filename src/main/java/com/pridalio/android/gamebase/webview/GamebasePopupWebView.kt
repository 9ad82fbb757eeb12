/*
 * Shows a web page as a popup over the calling activity. A full-size dimmed FrameLayout added to
 * the activity's content catches touches, and a Dialog holding the inflated layout is sized over
 * it. Construction runs show on the UI thread, which wires the navigation bar, the optional
 * floating close button, the WebView clients and the back key, then starts a load timeout and
 * loads HTML or a URL. The WebViewClient passes page events to the owner's PopupEventListener and
 * turns errors, the timeout and matching schemes into dismiss calls; onPageFinished cancels the
 * timeout. A global layout listener on the dimmed layer re-sizes the dialog and reacts to
 * rotation.
 */
package com.pridalio.android.gamebase.webview

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.window.OnBackInvokedCallback
import android.window.OnBackInvokedDispatcher
import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.binding.ActivityWebPopupBinding
import com.pridalio.android.gamebase.ui.GamebaseProgress
import com.pridalio.android.gamebase.webview.filechooser.FileUploaderFactory
import com.pridalio.android.gamebase.webview.uploader.FileUploader
import com.pridalio.android.gamebase.webview3.WebViewIntent
import com.pridalio.android.gamebase.webview3.handleLoadError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The popup web view (style 1): a dialog of the given size over a dimmed layer on the activity,
 * set up from the same [WebViewIntent] as the full-screen one. It shows once its page has loaded
 * and closes by its close buttons, the back key, a touch outside, a load timeout or an HTTP error
 * as [dialogConfiguration] says; [closeEventCallback] hears how it closed.
 */
class GamebasePopupWebView(
    val activity: Activity,
    private val intent: WebViewIntent,
    val dialogConfiguration: WebViewPopupConfiguration,
    var closeEventCallback: GamebaseCallback?,
    private val allowedSchemes: List<String>,
    private val dataCallback: GamebaseDataCallback<String>?,
) {
    /**
     * What the owner of a popup hears of its page, and may decide: each has a default that does
     * nothing.
     */
    interface PopupEventListener {
        fun onPageStarted2(view: WebView?, url: String?, favicon: Bitmap?) {}

        fun onPageFinished2(view: WebView?, url: String?) {}

        /** True when the owner handled the URL and the web view must not load it. */
        fun shouldOverrideUrl(view: WebView?, url: String?): Boolean = false

        /**
         * Called from onLayoutChanged only when the orientation differs from the last one seen,
         * after the stored value is updated and before any reload.
         */
        fun onOrientationChanged2(view: WebView?, orientation: Int) {}

        /** The popup's new size in dp after a layout change, or null to keep the rule's size. */
        fun calculatePopupSize(parentLayout: View?, popupLayout: View?): Pair<Int, Int>? = null
    }

    var isDismissing = false
    /**
     * Set only on Android 13 and later, by setUpBackKey; stays null below that.
     */
    var backCallback: OnBackInvokedCallback? = null
    /**
     * These lateinit fields are assigned in show, which runs on the UI thread; reading one before
     * show has run throws.
     */
    lateinit var dialog: Dialog
    lateinit var dimmedLayout: FrameLayout
    lateinit var timeoutCheckJob: Job
    /**
     * Shown in show only when showProgressOnLoading is on; hideLoadingProgress checks the same
     * flag.
     */
    val loadingProgress = GamebaseProgress(TAG)
    /**
     * One instance, added to dimmedLayout's tree observer in show; each layout pass runs
     * onLayoutChanged.
     */
    val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener { onLayoutChanged() }

    private val listener = dialogConfiguration.webViewListener
    private val webProtocols = intent.webProtocols
    private lateinit var binding: ActivityWebPopupBinding
    /**
     * The orientation at construction; onLayoutChanged compares each layout's orientation with
     * this to detect a rotation.
     */
    private var orientation = activity.resources.configuration.orientation
    private var fileUploader: FileUploader? = null
    /**
     * Held from onShowFileChooser until onActivityResult hands it to the uploader; the uploader's
     * clear lambda sets it back to null.
     */
    private var filePathCallback: ValueCallback<Array<Uri?>?>? = null

    init {
        // runOnUiThread runs show at once when already on the UI thread, else posts it; the views
        // and the dialog must be built there.
        activity.runOnUiThread { show() }
    }

    private fun show() {
        dimmedLayout = FrameLayout(activity).apply {
            setBackgroundColor(dialogConfiguration.dimmedBackgroundColor)
            // The layer takes every touch, so the game below is not touched while the popup is up.
            isClickable = true
        }
        // The dim is drawn by this layer on the activity's own content with the configured color;
        // the dialog's own dimming is cleared below.
        activity.addContentView(
            dimmedLayout,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        // Every layout pass of the full-screen layer, rotation included, runs onLayoutChanged.
        dimmedLayout.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)

        binding = ActivityWebPopupBinding.inflate(activity.layoutInflater)
        // Hidden until the page has loaded (showPopupLayer).
        binding.root.visibility = View.INVISIBLE
        binding.root.addOnAttachStateChangeListener(WindowAttachStateListener(this))
        // These setup steps read binding, so they must follow the inflate.
        setUpNavigationBar()
        setUpFloatingCloseButton()
        setUpWebView(binding.webView)

        // The dialog is built before setUpBackKey and resize, which both read the lateinit dialog.
        dialog = Dialog(activity).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(binding.root)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            setCanceledOnTouchOutside(dialogConfiguration.closeOnTouchOutside)
            // A touch outside, when allowed, cancels the dialog; routing the cancel to
            // dismiss(null) closes it like a close button.
            setOnCancelListener { dismiss(null) }
        }
        setUpBackKey()
        // The first sizing happens before dimmedLayout is laid out, so its width and height are 0
        // and resize falls back to the display size.
        resize()

        if (dialogConfiguration.showProgressOnLoading) {
            loadingProgress.show(activity)
        }
        // A caller-supplied job is only started, and nothing here closes the popup when it ends.
        // Otherwise a main-thread coroutine runs startTimeoutCheck and then closes with
        // WEBVIEW_TIMEOUT. onPageFinished cancels whichever job this is; it is assigned before the
        // load starts, so that call never finds it unset.
        timeoutCheckJob = dialogConfiguration.customTimeoutJob?.also { it.start() }
            ?: CoroutineScope(Dispatchers.Main).launch {
                startTimeoutCheck()
                Logger.w(TAG, "Loading timed out : ${intent.url}")
                dismiss(GamebaseError.newError(DOMAIN, GamebaseError.WEBVIEW_TIMEOUT))
            }

        dialog.show()
        val html = intent.htmlString
        // HTML text wins over the URL and loads with no base URL; a null URL loads an empty
        // string.
        if (html != null) {
            binding.webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
        } else {
            binding.webView.loadUrl(intent.url ?: "")
        }
    }

    private fun setUpNavigationBar() {
        binding.navigationBar.visibility = if (intent.isNavigationBarVisible) View.VISIBLE else View.GONE
        binding.navigationBar.setBackgroundColor(intent.getNavigationBarColor(
            activity.resources.getColor(com.pridalio.android.gamebase.R.color.gamebase_webview_title_background_default, null)))
        binding.titleView.text = intent.titleText ?: ""
        binding.backButtonImage.setImageResource(intent.backButtonImageResource)
        binding.closeButtonImage.setImageResource(intent.closeButtonImageResource)
        // The bar's back button goes through handleBackPress: back in history, or close when there
        // is none.
        binding.backButton.setOnClickListener { handleBackPress(binding.webView) }
        binding.closeButton.setOnClickListener { dismiss(null) }
        // A new WebView has no history yet, so this first call leaves the back button hidden.
        updateBackButtonVisibility()
    }

    private fun setUpFloatingCloseButton() {
        if (!dialogConfiguration.floatingCloseButtonEnabled) {
            return
        }
        // A size of 0 or less falls back to 24 dp; for example, 32 dp at density 2.0 gives 64 px.
        val size = dpToPx(dialogConfiguration.floatingCloseButtonSizeDp.takeIf { it > 0 } ?: 24)
        val offset = dpToPx(dialogConfiguration.floatingCloseButtonOffsetDp)
        val button = ImageView(activity).apply {
            setImageResource(dialogConfiguration.floatingCloseButtonImageResource)
            contentDescription = "Close"
            setOnClickListener { dismiss(null) }
        }
        // The button sits at the top end corner with the same margin on all four sides; these
        // params require binding.root to be a RelativeLayout.
        val params = RelativeLayout.LayoutParams(size, size).apply {
            addRule(RelativeLayout.ALIGN_PARENT_TOP)
            addRule(RelativeLayout.ALIGN_PARENT_END)
            setMargins(offset, offset, offset, offset)
        }
        binding.root.addView(button, params)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setUpWebView(webView: WebView) {
        webView.setBackgroundColor(intent.backgroundColor)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        if (intent.isFixedFontSize) {
            // 100 percent keeps text at the page's own size whatever the system font scale.
            webView.settings.textZoom = 100
        }
        webView.webViewClient = object : WebViewClient() {
            // Both overloads go to overrideUrlLoading; older Android releases call the String one.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
                overrideUrlLoading(view, request.url.toString())

            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean = overrideUrlLoading(view, url)

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                listener?.onPageStarted2(view, url, favicon)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                Logger.d(TAG, "onPageFinished($url)")
                listener?.onPageFinished2(view, url)
                // The this@ qualifier is needed because a bare onPageFinished inside this
                // anonymous client would name the override itself.
                timeoutCheckJob.cancel()
                this@GamebasePopupWebView.onPageFinished()
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                // Failures of sub-resources or frames are ignored; only the main page's failure
                // counts.
                if (!request.isForMainFrame) {
                    return
                }
                val failingUrl = request.url.toString()
                Logger.w(TAG, "onReceivedError(${error.errorCode}, ${error.description}) : $failingUrl")
                // handleLoadError chooses between a reload and onNotReload; on the latter, the
                // popup closes only when closeOnHttpError is on, else the error page stays.
                handleLoadError(failingUrl, error.errorCode, onReload = { view.reload() }, onNotReload = {
                    if (dialogConfiguration.closeOnHttpError) {
                        dismiss(GamebaseError.newErrorWithAppendMessage(DOMAIN, GamebaseError.WEBVIEW_HTTP_ERROR,
                            "${error.errorCode} ${error.description} : $failingUrl"))
                    }
                })
            }

            override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, response: WebResourceResponse) {
                // A main-frame HTTP status error closes the popup only when closeOnHttpError is
                // on.
                if (request.isForMainFrame && dialogConfiguration.closeOnHttpError) {
                    dismiss(GamebaseError.newErrorWithAppendMessage(DOMAIN, GamebaseError.WEBVIEW_HTTP_ERROR,
                        "${response.statusCode} : ${request.url}"))
                }
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                // Cancelling refuses the page that has the certificate error.
                handler?.cancel()
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onShowFileChooser(
                view: WebView?, callback: ValueCallback<Array<Uri?>?>?, params: FileChooserParams?
            ): Boolean {
                // Returning true tells the WebView that the callback will be answered, here by the
                // uploader or later through onActivityResult.
                filePathCallback = callback
                fileUploader = FileUploaderFactory.createUploader(activity, params, { filePathCallback = null }) { value ->
                    Logger.w(TAG, "Upload is not possible without $value")
                }.also { it.upload(activity, callback, params) }
                return true
            }
        }
    }

    /**
     * The owner's listener has the first say; a URL with one of the caller's schemes is handed to
     * the caller (and closes the popup when the intent says so); then the intent's protocols.
     */
    private fun overrideUrlLoading(view: WebView, url: String): Boolean {
        Logger.d(TAG, "shouldOverrideUrlLoading($url)")
        // The owner's listener decides first; true ends the check, and the URL is neither passed
        // on nor loaded.
        if (listener?.shouldOverrideUrl(view, url) == true) {
            return true
        }
        if (allowedSchemes.any { url.lowercase().startsWith(it) }) {
            // The data callback always gets the URL before any auto close.
            dataCallback?.onCallback(url, null)
            if (intent.isAutoCloseByCustomScheme) {
                dismiss(null)
            }
            return true
        }
        // With no protocols, or when they decline, false lets the web view load the URL itself.
        return webProtocols?.shouldHandleCustomScheme(activity, view, url) == true
    }

    /**
     * The back key goes to [onBackPressed] with the intent's action: as a back callback where the
     * app takes back gestures that way (Android 13 on), else as the key itself.
     */
    private fun setUpBackKey() {
        val backKeyAction = intent.backKeyAction
        // On Android 13 and later both the back callback and the key listener below are set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            backCallback = OnBackInvokedCallback { onBackPressed(backKeyAction, this, binding.webView) }.also {
                dialog.onBackInvokedDispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, it)
            }
        }
        dialog.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                onBackPressed(backKeyAction, this, binding.webView)
            }
            keyCode == KeyEvent.KEYCODE_BACK
        }
    }

    private fun onLayoutChanged() {
        val newOrientation = activity.resources.configuration.orientation
        // A rotation is handled only when the orientation has really changed.
        if (newOrientation != orientation) {
            orientation = newOrientation
            listener?.onOrientationChanged2(binding.webView, newOrientation)
            if (intent.isReloadOnRotate) {
                binding.webView.reload()
            }
        }
        // The dialog is re-sized on every layout pass, not only on rotation.
        resize()
    }

    /** Sizes the dialog: the listener's size if it gives one, else the configuration's rule. */
    private fun resize() {
        // Before dimmedLayout is laid out, the display size is used instead.
        val parentWidth = dimmedLayout.width.takeIf { it > 0 } ?: activity.resources.displayMetrics.widthPixels
        val parentHeight = dimmedLayout.height.takeIf { it > 0 } ?: activity.resources.displayMetrics.heightPixels
        // The listener's size is in dp and overrides both configuration rules.
        val dpSize = listener?.calculatePopupSize(dimmedLayout, binding.root)
        val (width, height) = when {
            dpSize != null -> dpToPx(dpSize.first) to dpToPx(dpSize.second)
            // The DP rule needs both sizes positive, else the ratio rule applies; for example, a
            // 1080×1920 parent with ratios 0.9 and 0.8 gives 972×1536 px.
            dialogConfiguration.calcRule == PopupWebViewCalcRule.DP &&
                dialogConfiguration.widthDp > 0 && dialogConfiguration.heightDp > 0 ->
                dpToPx(dialogConfiguration.widthDp) to dpToPx(dialogConfiguration.heightDp)
            else -> (parentWidth * dialogConfiguration.widthRatio).toInt() to (parentHeight * dialogConfiguration.heightRatio).toInt()
        }
        val window = dialog.window ?: return
        // setLayout runs only on a change, since this runs on every layout pass.
        if (window.attributes.width != width || window.attributes.height != height) {
            window.setLayout(width, height)
        }
    }

    /**
     * The result is truncated: 10 dp at density 2.625 gives 26.25, stored as 26 px.
     */
    private fun dpToPx(dp: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), activity.resources.displayMetrics).toInt()

    fun updateBackButtonVisibility() {
        // The back button shows only when the intent allows it and the page has history.
        val visible = intent.isBackButtonVisible(true) && binding.webView.canGoBack()
        // INVISIBLE keeps the button's space, so the title does not shift.
        binding.backButton.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    fun hideLoadingProgress() {
        if (dialogConfiguration.showProgressOnLoading) {
            loadingProgress.dismiss("page loaded")
        }
    }

    fun showPopupLayer() {
        // Reveals the layout that show inflated as INVISIBLE.
        binding.root.visibility = View.VISIBLE
    }

    /** Goes back in the page history, or closes when there is none. */
    fun handleBackPress(webView: WebView) {
        if (webView.canGoBack()) {
            Logger.d(TAG, "onBackPressed() -> goBack()")
            webView.goBack()
        } else {
            Logger.d(TAG, "onBackPressed() -> dismiss()")
            dismiss(null)
        }
    }

    /**
     * True only when the dialog is showing and its decor view is attached to a window.
     */
    fun isDialogAttached(dialog: Dialog): Boolean =
        dialog.isShowing && dialog.window?.decorView?.isAttachedToWindow == true

    fun removeWebView() {
        val webView = binding.webView
        // The WebView is stopped, then detached, then destroyed; destroy is meant for a WebView
        // already removed from the view system.
        webView.stopLoading()
        (webView.parent as ViewGroup?)?.removeView(webView)
        webView.destroy()
    }

    /** The popup closes itself; [exception] is null for a close by the user. */
    fun dismiss(exception: GamebaseException?) {
        // Runs on the caller's thread at once; close posts the same action with the flag set to
        // true.
        DismissAction(exception, false, this).invoke()
    }

    /**
     * The web view manager closes the popup: on the main thread, after the work that asked for it
     * has run to its end.
     */
    fun close() {
        // Posting to the main looper runs the close after the current message has finished.
        Handler(Looper.getMainLooper()).post { DismissAction(null, true, this).invoke() }
    }

    /** A result of the screen that a file upload opened. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Without an uploader, the result is dropped.
        fileUploader?.onActivityResult(requestCode, resultCode, data, filePathCallback)
    }

    companion object {
        private const val TAG = "GamebasePopupWebView"
        /**
         * Used as the error domain of every GamebaseError that the popup closes with.
         */
        private const val DOMAIN = "com.pridalio.android.gamebase.webview.GamebasePopupWebView"
    }
}
