/*
 * Shows a login page in a WebView and returns the outcome to the caller as an activity result.
 * onCreate reads the URL, title and colors from intent extras, configures the WebView, registers a
 * handler for the dismiss origin, and then either loads the page or fails at once if the URL is
 * empty. LoginWebViewClient checks each navigation. A URL starting with the service callback URL
 * is parsed for session, token and code query parameters. A URL whose lowercase scheme and
 * authority match a key in urlHandlers runs that handler. Every path that finishes the activity
 * goes through setResultAndFinish, which dismisses the progress indicator, sets a success, cancel
 * or failed code, and finishes. On API 35 and later, display-cutout insets pad the title bar and
 * the web view, and a configuration change clears that padding.
 */
package com.pridalio.android.gamebase.auth.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.annotation.RequiresApi
import androidx.core.view.ViewCompat
import com.pridalio.android.gamebase.R
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.binding.ActivityMemberWebviewLoginBinding
import com.pridalio.android.gamebase.util3.DisplayUtil
import com.pridalio.android.gamebase.util3.getColorCompat
import com.pridalio.android.gamebase.ui.GamebaseProgress
import com.pridalio.android.gamebase.webview3.WebViewUtil
import java.net.URI
import java.util.LinkedHashMap
import java.util.Locale
import kotlin.math.max

/**
 * Member 웹 로그인 Activity.
 */
open class MemberWebViewLoginActivity : ComponentActivity() {
    /**
     * Comes from EXTRA_KEY_URL. It is sent back under EXTRA_KEY_LOGIN_URL on cancel and error, and
     * reportReceivedError compares failing URLs against it.
     */
    private var loginUrl: String? = null
    /**
     * Prefix that marks the login result redirect. When it is null, shouldOverrideUrlLoading
     * intercepts nothing, so the urlHandlers are not consulted either.
     */
    private var serviceCallbackUrl: String? = null
    private var progress: GamebaseProgress? = null
    /**
     * Int.MIN_VALUE holds only until onCreate assigns the resource default. The value is reused to
     * paint the cutout area behind the title bar.
     */
    private var titleBgColor = Int.MIN_VALUE
    private lateinit var binding: ActivityMemberWebviewLoginBinding
    private val urlHandlers: MutableMap<String, UrlHandler> = LinkedHashMap()

    /**
     * Runs with the full URL when a navigation's origin matches its key in urlHandlers.
     */
    fun interface UrlHandler {
        fun handle(url: String)
    }

    @Suppress("DEPRECATION")
    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMemberWebviewLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val intent = intent
        loginUrl = intent.getStringExtra(EXTRA_KEY_URL)

        // The default is read first so it stays in effect without the extra. The navigation bar
        // background is only set explicitly when the extra is present.
        titleBgColor = resources.getColorCompat(R.color.gamebase_webview_title_background_default, null)

        if (intent.hasExtra(EXTRA_KEY_TITLE_BG_COLOR)) {
            // Color.parseColor accepts strings such as "#RRGGBB" or "#AARRGGBB" and throws on
            // strings it cannot parse.
            titleBgColor = Color.parseColor(intent.getStringExtra(EXTRA_KEY_TITLE_BG_COLOR))
            binding.navigationBar.setBackgroundColor(titleBgColor)
        }

        binding.closeButtonImage.setImageResource(getCloseButtonResId())

        binding.titleView.text = intent.getStringExtra(EXTRA_KEY_TITLE)
        // Falls back to white. The same color tints the close icon so the icon matches the title.
        val textColor = if (intent.hasExtra(EXTRA_KEY_TITLE_TEXT_COLOR)) {
            Color.parseColor(intent.getStringExtra(EXTRA_KEY_TITLE_TEXT_COLOR))
        } else {
            Color.WHITE
        }
        binding.titleView.setTextColor(textColor)

        binding.closeButtonImage.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP)

        // Closing cancels the login and hands the login URL back to the caller.
        binding.closeButton.setOnClickListener {
            returnLoginUrl()
        }
        setupWebView(binding.webView)

        // Cutout-aware padding is only set up on API 35 (VANILLA_ICE_CREAM) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            setupWindowInsets()
        }

        urlHandlers[ORIGIN_DISMISS_ACTION] = UrlHandler { returnLoginUrl() }

        // Shown before loading starts. It is dismissed in onPageFinished or when the activity
        // finishes.
        progress = createProgress()
        progress?.show(this)

        serviceCallbackUrl = intent.getStringExtra(EXTRA_KEY_SERVICE_CALLBACK_URL)

        Logger.i(TAG, "Login URL: $loginUrl")
        Logger.i(TAG, "Service Callback URL: $serviceCallbackUrl")

        // A missing or empty URL finishes immediately with RESULT_FAILED and error code -1, and no
        // page is loaded.
        if (loginUrl.isNullOrEmpty()) {
            finishWithError(GamebaseException(DOMAIN, -1, "'url' is empty"))
        } else {
            binding.webView.loadUrl(loginUrl!!)
        }

        // Back press behaves like the close button: it cancels and returns the login URL.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                returnLoginUrl()
            }
        })
    }

    /**
     * Subclasses can override this to supply another progress indicator. It is called once, from
     * onCreate.
     */
    open fun createProgress(): GamebaseProgress = GamebaseProgress(TAG)

    /**
     * Subclasses can override this to choose the close-button drawable. onCreate tints it with the
     * title text color afterwards.
     */
    open fun getCloseButtonResId(): Int = R.drawable.gamebase_webview_browser_close_button

    @RequiresApi(Build.VERSION_CODES.VANILLA_ICE_CREAM)
    private fun setupWindowInsets() {
        DisplayUtil.enableFullscreen(window)

        // When there is no cutout, the insets are returned unchanged. The title bar's parent gets
        // left, top and right safe-inset padding with bottom 0. The web view's parent gets left,
        // right and bottom padding with top 0, because the title bar sits above it. Each side is
        // padded only if its view overlaps the cutout.
        ViewCompat.setOnApplyWindowInsetsListener(binding.rootLayout) { _, insets ->
            val cutoutInsets = insets.displayCutout ?: return@setOnApplyWindowInsetsListener insets
            val windowInsets = insets.toWindowInsets()

            if (DisplayUtil.isViewOverlappingCutout(binding.navigationBar, windowInsets)) {
                binding.navigationBarParent.setBackgroundColor(titleBgColor)
                DisplayUtil.applyRtlPadding(
                    binding.navigationBarParent,
                    cutoutInsets.safeInsetLeft,
                    cutoutInsets.safeInsetTop,
                    cutoutInsets.safeInsetRight,
                    0
                )
            }

            if (DisplayUtil.isViewOverlappingCutout(binding.webView, windowInsets)) {
                applyInsets(
                    cutoutInsets.safeInsetLeft,
                    0,
                    cutoutInsets.safeInsetRight,
                    cutoutInsets.safeInsetBottom
                )
            }
            insets
        }
    }

    /**
     * The larger of left and right is used on both sides so the content stays centered. For
     * example, left=0 and right=80 gives 80 on each side. After padding, WebViewUtil applies the
     * web view's background to its parent.
     */
    private fun applyInsets(left: Int, top: Int, right: Int, bottom: Int) {
        val horizontalPadding = max(left.toDouble(), right.toDouble()).toInt()
        binding.webViewParent.setPadding(
            horizontalPadding,
            top,
            horizontalPadding,
            bottom,
        )

        WebViewUtil.applyWebViewBackground(binding.webView, binding.webViewParent)
    }

    /**
     * Clears the cutout padding on both parent views.
     */
    private fun resetInsets() {
        applyInsets(0, 0, 0, 0)
        binding.navigationBarParent.setPadding(0, 0, 0, 0)
    }

    /**
     * Padding is reset only on API 35 and later, the same versions on which setupWindowInsets
     * applies it.
     */
    @Suppress("DEPRECATION")
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            resetInsets()
        }
    }

    /**
     * Enables JavaScript and DOM storage for the login page and uses a wide viewport without
     * overview mode.
     */
    @SuppressLint("SetJavaScriptEnabled")
    fun setupWebView(webView: WebView) {
        webView.webViewClient = LoginWebViewClient()
        webView.webChromeClient = LoginWebChromeClient()

        val settings = webView.settings
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.loadWithOverviewMode = false
        settings.useWideViewPort = true
    }

    /**
     * Only the part of the URL before '?' is logged, so query credentials stay out of the log.
     * Success needs a non-empty session or token; an auth code alone is not enough. For example,
     * "?code=x" finishes with an error.
     */
    private fun handleLoginResult(url: String) {
        Logger.v(TAG, "Login Result : ${url.substringBefore('?')}")

        // Splits the query on '&' and then '=', so "session=abc&code=x" gives
        // [("session","abc"),("code","x")]. A pair with no '=' gets a null value, and a URL with
        // no query is treated as an empty query.
        val fragments = URI(url).query.orEmpty().split("&").map { it.split("=") }.map { it[0] to it.getOrNull(1) }
        // If a key appears more than once, its first occurrence wins.
        val one_time_session = fragments.firstOrNull { it.first == KEY_SESSION }?.second
        val accessToken = fragments.firstOrNull { it.first == KEY_TOKEN }?.second
        val authCode = fragments.firstOrNull { it.first == KEY_AUTH_CODE }?.second
        // For example, "?session=&token=t" succeeds on the token, while "?session=&token=" fails.
        if (!one_time_session.isNullOrEmpty() || !accessToken.isNullOrEmpty()) {
            finishWithCredentials(one_time_session, accessToken, authCode)
        } else {
            val exception = GamebaseException(
                DOMAIN,
                -1,
                "'Member WebView Login' one-time session or access token or one-time auth code is not exist."
            )
            finishWithError(exception)
        }
    }

    /**
     * Returns null when either argument is null or empty, so the caller then receives no data
     * intent.
     */
    private fun buildStringIntent(value: String?, key: String?): Intent? {
        if (value.isNullOrEmpty() || key.isNullOrEmpty()) {
            return null
        }
        return Intent().putExtra(key, value)
    }

    /**
     * Cancel path: the result is RESULT_CANCEL with the login URL, or a null intent when loginUrl
     * is null or empty.
     */
    private fun returnLoginUrl() {
        finishWithResult(buildStringIntent(loginUrl, EXTRA_KEY_LOGIN_URL))
    }

    /**
     * The error JSON is always attached. The login URL is added whenever it is non-null, even if
     * it is empty.
     */
    private fun finishWithError(exception: GamebaseException) {
        val intent = Intent()
        intent.putExtra(EXTRA_KEY_ERROR_JSON_STRING, exception.toJsonString())
        loginUrl?.let {
            intent.putExtra(EXTRA_KEY_LOGIN_URL, it)
        }
        setResultAndFinish(RESULT_FAILED, intent)
    }

    /**
     * Each credential is added when non-null, so an empty value is still attached. For example,
     * "session=&token=t&code=" puts an empty authSession, "t" as accessToken and an empty
     * authCode.
     */
    private fun finishWithCredentials(
        one_time_session: String?,
        accessToken: String?,
        authCode: String?
    ) {
        val intent = Intent()

        one_time_session?.let {
            Logger.v(TAG, "'Member WebView Login' one-time session received")
            intent.putExtra(EXTRA_KEY_SESSION, one_time_session)
        }

        accessToken?.let {
            Logger.v(TAG, "'Member WebView Login' access token received")
            intent.putExtra(EXTRA_KEY_TOKEN, accessToken)
        }

        authCode?.let {
            Logger.v(TAG, "'Member WebView Login' auth code received")
            intent.putExtra(EXTRA_KEY_AUTH_CODE, authCode)
        }
        setResultAndFinish(RESULT_SUCCESS, intent)
    }

    /**
     * Always reports RESULT_CANCEL, whether or not an intent is given.
     */
    private fun finishWithResult(intent: Intent?) {
        setResultAndFinish(RESULT_CANCEL, intent)
    }

    /**
     * The progress indicator is dismissed before finishing so it does not outlive the screen.
     */
    private fun setResultAndFinish(resultCode: Int, intent: Intent?) {
        progress?.dismiss()
        setResult(resultCode, intent)
        finish()
    }

    inner class LoginWebViewClient : WebViewClient() {
        /**
         * The callback prefix is checked first, ignoring case, then the registered origins.
         * Returning true stops the WebView from loading the URL.
         */
        private fun handleServiceUrl(url: String, svcUrl: String): Boolean {
            if (url.startsWith(svcUrl, ignoreCase = true)) {
                handleLoginResult(url)
                return true
            } else if (isCustomSchemeHandled(url)) {
                val urlHandler = urlHandlers[toOriginKey(url)]
                urlHandler?.handle(url)
                return true
            }
            return false
        }

        override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
            Logger.d(TAG, "onPageStarted($url)")
            super.onPageStarted(view, url, favicon)
        }

        /**
         * Runs for every finished page. On API 35 and later it also refreshes the parent's
         * background from the web view.
         */
        override fun onPageFinished(view: WebView, url: String?) {
            Logger.d(TAG, "onPageFinished($url)")
            progress?.dismiss()

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                WebViewUtil.applyWebViewBackground(
                    binding.webView,
                    binding.webViewParent
                )
            }

            super.onPageFinished(view, url)
        }

        /**
         * A null error becomes code -1. A null description or URL becomes the string "null"
         * through toString.
         */
        @RequiresApi(api = Build.VERSION_CODES.M)
        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?
        ) {
            super.onReceivedError(view, request, error)
            reportReceivedError(
                error?.errorCode ?: -1,
                error?.description.toString(),
                request?.url.toString()
            )
        }

        /**
         * This overload only calls super, so errors reported through it never finish the activity.
         */
        @Deprecated("Deprecated in Java")
        override fun onReceivedError(
            view: WebView?,
            errorCode: Int,
            description: String?,
            failingUrl: String?
        ) {
            super.onReceivedError(view, errorCode, description, failingUrl)
        }

        /**
         * Only a failure of exactly the loginUrl string finishes with an error. Failures of other
         * pages or resources are only logged. Because the comparison is exact, a trailing-slash
         * difference does not count as a match.
         */
        private fun reportReceivedError(errorCode: Int, description: String, failingUrl: String) {
            val errorDetail = WebViewUtil.describeWebViewError(errorCode, description)
            Logger.d(TAG, "onReceivedError($failingUrl): $errorDetail")

            if (failingUrl == loginUrl) {
                finishWithError(GamebaseException(DOMAIN, errorCode, errorDetail))
            }
        }

        /**
         * URLs that are not intercepted fall through to the default handling.
         */
        @Deprecated("deprecated 되었으나, API 24미만에서 해당 함수를 불러주기 때문에 제거 불가능.")
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            Logger.d(TAG, "shouldOverrideUrlLoading(${url.substringBefore('?')})")
            val svcUrl = serviceCallbackUrl
            if (svcUrl != null && handleServiceUrl(url, svcUrl)) {
                return true
            }

            return super.shouldOverrideUrlLoading(view, url)
        }

        /**
         * Matches any registered origin, whatever its scheme.
         */
        private fun isCustomSchemeHandled(url: String): Boolean {
            Logger.d(TAG, "shouldHandleCustomScheme($url)")
            if (TextUtils.isEmpty(url)) {
                return false
            }

            val key = toOriginKey(url)
            return urlHandlers.containsKey(key)
        }

        private fun toOriginKey(url: String): String {
            val uri: Uri? = Uri.parse(url)
            return Locale.ROOT.let { locale ->
                "${uri?.scheme ?: ""}://${uri?.authority ?: ""}".lowercase(locale)
            }
        }
    }

    /**
     * Has no overrides, so the default chrome behavior applies.
     */
    class LoginWebChromeClient : WebChromeClient()

    companion object {
        private const val TAG: String = "MemberWebViewLoginActivity"
        private const val DOMAIN: String = "com.pridalio.android.gamebase.auth.activity.MemberWebViewLoginActivity"

        private const val KEY_SESSION = "session"
        private const val KEY_TOKEN = "token"
        private const val KEY_AUTH_CODE = "code"

        /**
         * These equal Activity.RESULT_OK (-1), RESULT_CANCELED (0) and RESULT_FIRST_USER (1).
         */
        const val RESULT_SUCCESS: Int = -1
        const val RESULT_CANCEL: Int = 0
        const val RESULT_FAILED: Int = 0x01

        /**
         * Input extras read in onCreate.
         */
        const val EXTRA_KEY_URL: String = "url"
        const val EXTRA_KEY_LOGIN_URL: String = "loginUrl"
        const val EXTRA_KEY_ERROR_JSON_STRING: String = "errorJsonString"
        const val EXTRA_KEY_TITLE: String = "title"
        const val EXTRA_KEY_TITLE_TEXT_COLOR: String = "titleTextColor"
        const val EXTRA_KEY_TITLE_BG_COLOR: String = "titleBgColor"
        const val EXTRA_KEY_SERVICE_CALLBACK_URL: String = "serviceCallbackUrl"

        /**
         * Output extra names differ from the query keys: session maps to authSession, token to
         * accessToken, and code to authCode.
         */
        const val EXTRA_KEY_SESSION: String = "authSession"
        const val EXTRA_KEY_TOKEN: String = "accessToken"
        const val EXTRA_KEY_AUTH_CODE: String = "authCode"

        /**
         * Origin key registered in onCreate. Navigating to this origin cancels the login.
         */
        const val ORIGIN_DISMISS_ACTION: String = "gamebase://dismiss"
    }
}
