package com.pridalio.android.gamebase.protocol

import android.app.Activity
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.webkit.WebView
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseCore
import com.pridalio.android.gamebase.GamebaseWebSocket
import com.pridalio.android.gamebase.auth.ticket.data.ShortTermTicketInfoForContact
import com.pridalio.android.gamebase.auth.ticket.data.ShortTermsTicketRequestInfo
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.contact.ContactConfiguration
import com.pridalio.android.gamebase.gatewayrequest.clampExpiresIn
import com.pridalio.android.gamebase.ticketissuer.ShortTermTicketIssuer
import com.pridalio.android.gamebase.protocol2.decode
import com.pridalio.android.gamebase.errorcheck.isFailure
import com.pridalio.android.gamebase.reportError
import com.pridalio.android.gamebase.util2.BackgroundJobs
import com.pridalio.android.gamebase.webscheme.CustomSchemeHandler
import org.json.JSONObject
import java.net.URI

/**
 * Class for processing the response to the WebView resources.
 * @property requiredLoginForTicket Whether a logged-in user is required before a ticket is issued.
 */
internal class OpenContactProtocol(
    private val requiredLoginForTicket: Boolean = true
) : CustomSchemeHandler {

    companion object {
        /**
         * Module name
         */
        internal const val moduleName = "gamebase"

        /**
         * Scheme name
         */
        internal const val schemeName = "opencontact"

        /**
         * Key name that contains the type of CS practice (show web page, open browser, ...)
         */
        internal const val typeKey = "type"

        /**
         * Key name of the url that is opened when the contact url cannot be obtained.
         */
        internal const val fallbackUrlKey = "fallbackUrl"

        /**
         * Key name corresponding to user id required to create a ticket.
         */
        internal const val userIdKey = "userId"

        /**
         * Key name corresponding to the user name required to create the ticket.
         */
        internal const val userNameKey = "userName"

        /**
         * The key name corresponding to the purpose covered in the ticket to create the ticket.
         */
        internal const val purposeKey = "purpose"

        /**
         * The key name corresponding to the expiration date required to create the ticket.
         */
        internal const val expiresInKey = "expiresIn"

        /**
         * Creates OpenContactProtocol instances from a Parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<OpenContactProtocol> = ParcelCreator()

        /**
         * To open a screen for customer support.
         * @param activity The activity whose context to use.
         * @param view The destination object that handles the view.
         * @param type The scheme type to process.
         * @param url The url corresponding to the scheme.
         */
        internal fun openContact(activity: Activity, view: WebView, type: OpenContactSchemeType, url: String) {
            dispatchOpen(activity, view, type, url)
        }

        /**
         * Open the specified fallback url.
         * @param funcName The name of the function to be called.
         * @param activity The activity whose context to use.
         * @param view The destination object that handles the view.
         * @param type The scheme type to process.
         * @param fallbackUrl The url given by the scheme's fallbackUrl parameter.
         */
        @Suppress("MemberVisibilityCanBePrivate")
        internal fun openFallbackUrl(
            funcName: String, activity: Activity, view: WebView, type: OpenContactSchemeType?, fallbackUrl: String?
        ) {
            resolveFallbackUrl(funcName, activity = activity, view = view, type = type, fallbackUrl = fallbackUrl)
        }

        /**
         * Every branch posts to the UI thread, because this is reached from the background job and
         * the ticket callback as well as from the caller's thread.
         */
        private fun dispatchOpen(activity: Activity, view: WebView, type: OpenContactSchemeType, url: String) {
            when (type) {
                OpenContactSchemeType.showwebview -> {
                    activity.runOnUiThread { showWebView(activity, url) }
                }

                OpenContactSchemeType.openbrowser -> {
                    activity.runOnUiThread { openInBrowser(activity, url) }
                }

                OpenContactSchemeType.loadurl -> {
                    activity.runOnUiThread { loadUrlInView(view, url) }
                }
            }
        }

        /**
         * Open the contact screen using WebView provided by Gamebase.
         * @param activity The activity whose context to use.
         * @param url The link that will be opened by the view.
         */
        @Suppress("unused")
        private fun showWebView(activity: Activity, url: String) {
            Gamebase.WebView.showWebView(activity, url)
        }

        /**
         * To open the contact screen in the given WebView.
         * @param view The view that will open the link.
         * @param url The link that will be opened by the view.
         */
        @Suppress("unused")
        private fun loadUrlInView(view: WebView, url: String) {
            view.loadUrl(url)
        }

        /**
         * Open the contact screen using an external web browser.
         * @param activity The activity whose context to use.
         * @param url Open the link in the Chrome browser etc.
         */
        @Suppress("unused")
        private fun openInBrowser(activity: Activity, url: String) {
            Gamebase.WebView.openWebBrowser(activity, url)
        }

        /**
         * Find the value of a query parameter in the url.
         * @param url The url containing the query parameter.
         * @param name The name of the query parameter.
         * @return The value corresponding to the name.
         */
        private fun getQueryParameter(url: String, name: String): String? {
            // URI throws on a malformed url, so a scheme string that cannot be parsed fails here
            // and never reaches the fallback path. Values come from the raw query and stay
            // percent-encoded, so callers decode where needed.
            val query = URI(url).rawQuery ?: return null
            // Pieces without '=' are skipped, and the first pair whose name matches wins. For
            // "type=openbrowser&type=loadurl" the result is "openbrowser".
            return query.split("&")
                .filter { it.contains("=") }
                .map { it.split("=").let { split -> split[0] to split[1] } }
                .firstOrNull { it.first == name }
                ?.second
        }

        /**
         * Open the fallback url, or the launching csUrl when the fallback url is empty.
         * @param funcName The name of the function to be called by reportError.
         * @param activity The activity whose context to use.
         * @param view The destination object that handles the view.
         * @param type Scheme type to process; loadurl when missing.
         * @param fallbackUrl The url given by the scheme's fallbackUrl parameter.
         */
        private fun resolveFallbackUrl(
            funcName: String,
            activity: Activity,
            view: WebView,
            type: OpenContactSchemeType?,
            fallbackUrl: String?
        ) {
            // A missing type falls back to loadurl. The scheme's fallbackUrl is tried first and
            // the launching csUrl second; when both are empty, nothing is opened and only a report
            // is made.
            val processType = type ?: OpenContactSchemeType.loadurl
            val csUrl = Gamebase.Launching.getLaunchingInformations().csUrl
            if (!fallbackUrl.isNullOrEmpty()) {
                dispatchOpen(activity, view, processType, fallbackUrl)
            } else if (!csUrl.isNullOrEmpty()) {
                dispatchOpen(activity, view, processType, csUrl)
            } else {
                Logger.w("OpenContactProtocol", "'fallbackUrl' and 'launchingInfo.csUrl' is empty.")
                reportError(funcName, "'fallbackUrl' and 'launchingInfo.csUrl' is empty.")
            }
        }

        /**
         * Processing the response to request the contact url.
         * @param funcName Name of function to be displayed on Exception.
         * @param payloadForInternalReport The payload attached to internal error reports.
         * @param activity The activity whose context to use.
         * @param view The destination object that handles the view.
         * @param type The scheme type to process.
         * @param fallbackUrl The url given by the scheme's fallbackUrl parameter.
         * @param contactUrl The url corresponding to the scheme.
         * @param exception An instance of the exception thrown by the method.
         */
        private fun onContactUrlResult(
            funcName: String,
            payloadForInternalReport: JSONObject,
            activity: Activity,
            view: WebView,
            type: OpenContactSchemeType,
            fallbackUrl: String?,
            contactUrl: String?,
            exception: GamebaseException?
        ) {
            // An empty contact url counts as a failure even without an exception, so the fallback
            // url is opened instead.
            if (isFailure(exception) || contactUrl.isNullOrEmpty()) {
                Logger.w("OpenContactProtocol", "Failed to requestContactUrl from OpenContactProtocol.")
                reportError(
                    funcName + ".requestContactURL",
                    "Failed to requestContactUrl from OpenContactProtocol.",
                    exception,
                    payloadForInternalReport
                )
                openFallbackUrl(funcName, activity = activity, view = view, type = type, fallbackUrl = fallbackUrl)
                return
            }
            openContact(activity, view = view, type = type, url = contactUrl)
        }
    }

    /**
     * To handle the response to a custom scheme by checking the received link.
     * @param activity The activity whose context to use.
     * @param view The view that will open the link.
     * @param scheme The scheme to handle.
     * @return Always true.
     */
    override fun shouldHandleCustomScheme(activity: Activity?, view: WebView?, scheme: String?): Boolean {
        // Every path returns true, including the ones that fail, so the scheme is always treated
        // as handled here.
        if (activity == null || view == null) {
            val funcName = "OpenContactProtocol.shouldHandleCustomScheme"
            Logger.w("OpenContactProtocol", "'activity' or 'view' is empty.")
            reportError(funcName, "'activity' or 'view' is empty.")
            return true
        }

        if (scheme.isNullOrEmpty()) {
            val funcName = "OpenContactProtocol.shouldHandleCustomScheme"
            Logger.w("OpenContactProtocol", "'scheme' or 'defaultCsUrl' is empty.")
            reportError(funcName, "'scheme' or 'defaultCsUrl' is empty.")
            // With no scheme there is no fallbackUrl or type to read, so only the launching csUrl
            // can be opened, through loadurl.
            resolveFallbackUrl(funcName, activity = activity, view = view, type = null, fallbackUrl = null)
            return true
        }

        // The full scheme string is attached to every later error report, so failures can be
        // traced back to the link that caused them.
        val payloadForInternalReport = JSONObject().put("scheme", scheme)

        val schemeTypeName = getQueryParameter(scheme, typeKey)
        // valueOf must match an enum constant name exactly. An unknown or missing type falls back
        // to loadurl rather than aborting.
        val type = schemeTypeName?.let { runCatching { OpenContactSchemeType.valueOf(it) }.getOrNull() }
            ?: OpenContactSchemeType.loadurl

        val fallbackUrl = getQueryParameter(scheme, fallbackUrlKey)?.decode()

        val funcName = "OpenContactProtocol.shouldHandleCustomScheme"
        // This check comes before any ticket work, so a logged-out user only reaches the fallback
        // url when a login is required.
        if (requiredLoginForTicket && Gamebase.getUserID().isNullOrEmpty()) {
            Logger.w("OpenContactProtocol", "'requiredLoginForTicket' is 'true', but not logged in.")
            reportError(funcName, "'requiredLoginForTicket' is 'true', but not logged in.", mapObject = payloadForInternalReport)
            resolveFallbackUrl(funcName, activity = activity, view = view, type = type, fallbackUrl = fallbackUrl)
            return true
        }

        // The same purpose value is used for the ticket request and for the ticket info sent with
        // the contact request, so the two always agree.
        val targetSTTPurpose = getQueryParameter(scheme, purposeKey) ?: "openContact"
        val loggedInUserId = Gamebase.getUserID()
        // The logged-in user id takes precedence over the scheme's userId. The query value is only
        // used when no user is logged in, which the check above allows only when
        // requiredLoginForTicket is false.
        val userId = if (!loggedInUserId.isNullOrEmpty()) {
            loggedInUserId
        } else {
            getQueryParameter(scheme, userIdKey)
        }

        if (userId.isNullOrEmpty()) {
            Logger.w("OpenContactProtocol", "'userId' is empty.")
            reportError(funcName, "'userId' is empty.", mapObject = payloadForInternalReport)
            resolveFallbackUrl(funcName, activity = activity, view = view, type = type, fallbackUrl = fallbackUrl)
            return true
        }

        val userName = getQueryParameter(scheme, userNameKey)?.decode()
        val expiresIn = (
            try {
                // A missing or non-integer expiresIn becomes 10. The result is then passed through
                // clampExpiresIn either way.
                getQueryParameter(scheme, expiresInKey)?.toInt() ?: 10
            } catch (e: Exception) {
                10
            }
        ).clampExpiresIn()

        val reqInfo = ShortTermsTicketRequestInfo(userId, targetSTTPurpose, expiresIn)
        BackgroundJobs.launch(funcName) {
            val gamebaseWebSocket = GamebaseWebSocket.peekInstance()
            // Without the login requirement, the ticket is issued through issueTicketFallback
            // rather than issueTicket.
            val (ticket, exception) = if (!requiredLoginForTicket) {
                ShortTermTicketIssuer.issueTicketFallback(gamebaseWebSocket, reqInfo)
            } else {
                ShortTermTicketIssuer.issueTicket(gamebaseWebSocket, reqInfo)
            }
            // An empty ticket is treated the same as an exception, and the fallback url is opened.
            if (isFailure(exception) || ticket.isNullOrEmpty()) {
                Logger.w("OpenContactProtocol", "Failed to issue short-term-ticket from OpenContactProtocol.")
                reportError(
                    "$funcName.suspendIssueShortTermTicket",
                    "Failed to issue short-term-ticket from OpenContactProtocol.",
                    exception,
                    payloadForInternalReport
                )
                resolveFallbackUrl(funcName, activity = activity, view = view, type = type, fallbackUrl = fallbackUrl)
                return@launch
            }

            val shortTermTicketInfo = ShortTermTicketInfoForContact(
                ticket,
                targetSTTPurpose,
                userId
            )
            val contactConfiguration = ContactConfiguration.newBuilder().apply {
                userName?.let {
                    this.setUserName(userName)
                }
            }.build()

            // This only runs after a ticket has been issued. When contact is null the run block
            // below reports the problem but opens no fallback url.
            GamebaseCore.getInstance2().contact?.requestContactURLWithTicket(
                contactConfiguration,
                shortTermTicketInfo
            ) { contactUrl, contactException ->
                onContactUrlResult(
                    funcName,
                    payloadForInternalReport,
                    activity = activity,
                    view = view,
                    type = type,
                    fallbackUrl = fallbackUrl,
                    contactUrl = contactUrl,
                    exception = contactException
                )
            } ?: run {
                // Contact module is unavailable; only log and report.
                Logger.w("OpenContactProtocol", "GamebaseCore.contact is null. Gamebase is not initialized().")
                // The exception passed here is the one from ticket issuance, which has already
                // been checked as not a failure.
                reportError(
                    "$funcName.suspendIssueShortTermTicket",
                    "GamebaseCore.contact is null. Gamebase is not initialized().",
                    exception,
                    payloadForInternalReport
                )
            }
        }
        return true
    }

    /**
     * To save current object property status to Parcel.
     * @param dest Parcel to save values.
     * @param flags Additional flags on how to save the object as a parcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The key written here must match the one read in createFromParcel.
        val bundle = Bundle()
        bundle.putBoolean("required_login_for_ticket", requiredLoginForTicket)
        dest.writeBundle(bundle)
    }

    override fun describeContents(): Int = 0

    /**
     * Creates OpenContactProtocol instances from a Parcel.
     */
    class ParcelCreator : Parcelable.Creator<OpenContactProtocol> {

        override fun createFromParcel(parcel: Parcel): OpenContactProtocol {
            // A null bundle yields a default instance, which requires login. A bundle without the
            // key makes getBoolean return false.
            val requiredLoginForTicket = parcel.readBundle(OpenContactProtocol::class.java.classLoader)
            return requiredLoginForTicket?.let {
                OpenContactProtocol(it.getBoolean("required_login_for_ticket"))
            } ?: OpenContactProtocol()
        }

        override fun newArray(size: Int): Array<OpenContactProtocol?> = arrayOfNulls(size)
    }
}
