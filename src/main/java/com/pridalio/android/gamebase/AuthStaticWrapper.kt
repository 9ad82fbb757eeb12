/*
 * Exposes the Gamebase auth calls as static Java methods, each forwarded to GamebaseAuth. For most
 * calls that take a callback, the result lambda first passes the inputs and the result to the
 * report from getInternalReport(). It then calls the caller's callback with the same values. The
 * safe calls skip a null report or a null callback, so the call still completes when either is
 * absent. The getters return what GamebaseAuth returns and report nothing.
 */
package com.pridalio.android.gamebase

import android.app.Activity
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.auth.data.BanInfo
import com.pridalio.android.gamebase.auth.data.TemporaryWithdrawalInfo
import com.pridalio.android.gamebase.auth.mapping.data.ForcingMappingTicket
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountInfo
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountRenewConfiguration
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile
import com.pridalio.android.gamebase.config.AuthProviderCredential

/**
 * The auth API as Gamebase's static methods call it: each call goes to [GamebaseAuth], and its
 * result is handed to the internal report before it reaches the caller.
 */
object AuthStaticWrapper {
    @JvmStatic
    fun login(activity: Activity, providerName: String, additionalInfo: Map<String, Any>?, callback: GamebaseDataCallback<AuthToken>?) {
        // A null additionalInfo reaches the report as an empty map, while GamebaseAuth gets it as
        // given.
        GamebaseAuth.login(activity, providerName, additionalInfo) { authToken, exception ->
            getInternalReport()?.reportLogin(providerName, additionalInfo.orEmpty(), exception)
            callback?.onCallback(authToken, exception)
        }
    }

    @JvmStatic
    fun login(activity: Activity, credentialInfo: Map<String, Any>, callback: GamebaseDataCallback<AuthToken>?) {
        // The credential map is wrapped in AuthProviderCredential for GamebaseAuth but reported as
        // the raw map.
        GamebaseAuth.login(activity, AuthProviderCredential(credentialInfo)) { authToken, exception ->
            getInternalReport()?.reportLoginIdp(credentialInfo, exception)
            callback?.onCallback(authToken, exception)
        }
    }

    @JvmStatic
    fun loginForLastLoggedInProvider(activity: Activity, additionalInfo: Map<String, Any>?, callback: GamebaseDataCallback<AuthToken>?) {
        // getLastLoggedInProvider is read when the result arrives, so the report gets the provider
        // as GamebaseAuth holds it after this login.
        GamebaseAuth.loginForLastLoggedIn(activity, additionalInfo) { authToken, exception ->
            getInternalReport()?.reportLoginIdpWithUserFields(getLastLoggedInProvider(), additionalInfo.orEmpty(), exception)
            callback?.onCallback(authToken, exception)
        }
    }

    /**
     * Here the report is taken from getInternalReport() when logout is called, not when its result
     * arrives, and no options are passed.
     */
    @JvmStatic
    fun logout(activity: Activity?, callback: GamebaseCallback?) = logout2(activity, null, getInternalReport(), callback)

    /** The logout with its options, reported to the given report. */
    @JvmStatic
    fun logout2(activity: Activity?, additionalInfo: Map<String, Any>?, report: GamebaseInternalReport?, callback: GamebaseCallback?) {
        // The report is whatever the caller passed; with null, the logout still runs and calls
        // back without a report.
        GamebaseAuth.logout(activity, additionalInfo) { exception ->
            report?.reportLogout(exception, additionalInfo)
            callback?.onCallback(exception)
        }
    }

    @JvmStatic
    fun withdraw(activity: Activity, callback: GamebaseCallback?) {
        // The withdrawal is reported with its exception only, without other inputs.
        GamebaseAuth.withdraw(activity) { exception ->
            getInternalReport()?.reportWithdraw(exception)
            callback?.onCallback(exception)
        }
    }

    @JvmStatic
    fun getBanInfo(): BanInfo? = GamebaseAuth.getBanInfo()

    /**
     * The callback goes to GamebaseAuth unwrapped, so this lookup is not reported.
     */
    @JvmStatic
    fun requestLastLoggedInProvider(callback: GamebaseDataCallback<String>?) = GamebaseAuth.requestLastLoggedInProvider(callback)

    @JvmStatic
    fun getLastLoggedInProvider(): String? = GamebaseAuth.getLastLoggedInProvider()

    @JvmStatic
    fun getUserID(): String? = GamebaseAuth.getUserId()

    @JvmStatic
    fun getAccessToken(): String? = GamebaseAuth.getAccessToken()

    @JvmStatic
    fun getAuthProviderProfile(providerName: String): AuthProviderProfile? = GamebaseAuth.getProfile(providerName)

    @JvmStatic
    fun getAuthProviderUserID(providerName: String): String? = GamebaseAuth.getUserIdForProvider(providerName)

    @JvmStatic
    fun getAuthProviderAccessToken(providerName: String): String? = GamebaseAuth.getAccessTokenForProvider(providerName)

    /**
     * The list is returned as GamebaseAuth gives it; the declared type is non-null.
     */
    @JvmStatic
    fun getAuthMappingList(): List<String> = GamebaseAuth.getAuthMappingInfoKeyList()

    @JvmStatic
    fun addMapping(activity: Activity, providerName: String, additionalInfo: Map<String, Any>?, callback: GamebaseDataCallback<AuthToken>?) {
        // Here additionalInfo reaches the report as given, null included, whereas login reports an
        // empty map.
        GamebaseAuth.addMapping(activity, providerName, additionalInfo) { authToken, exception ->
            getInternalReport()?.reportMappingIdp(providerName, additionalInfo, exception)
            callback?.onCallback(authToken, exception)
        }
    }

    @JvmStatic
    fun addMapping(activity: Activity, credentialInfo: Map<String, Any>, callback: GamebaseDataCallback<AuthToken>?) {
        GamebaseAuth.addMapping(activity, AuthProviderCredential(credentialInfo)) { authToken, exception ->
            getInternalReport()?.reportMappingIdpWithCredential(credentialInfo, exception)
            callback?.onCallback(authToken, exception)
        }
    }

    @JvmStatic
    fun addMappingForcibly(activity: Activity, ticket: ForcingMappingTicket, callback: GamebaseDataCallback<AuthToken>?) {
        GamebaseAuth.addMappingForcibly(activity, ticket) { authToken, exception ->
            getInternalReport()?.reportAddMappingForciblyWithTicket(ticket, exception)
            callback?.onCallback(authToken, exception)
        }
    }

    @JvmStatic
    fun addMappingForcibly(
        activity: Activity, providerName: String, forcingMappingKey: String, additionalInfo: Map<String, Any>?,
        callback: GamebaseDataCallback<AuthToken>?
    ) {
        // The report takes the forcing key before the provider name, the reverse of the order in
        // the GamebaseAuth call.
        GamebaseAuth.addMappingForcibly(activity, providerName, forcingMappingKey, additionalInfo) { authToken, exception ->
            getInternalReport()?.reportAddMappingForcibly(forcingMappingKey, providerName, additionalInfo, exception)
            callback?.onCallback(authToken, exception)
        }
    }

    @JvmStatic
    fun addMappingForcibly(
        activity: Activity, credentialInfo: Map<String, Any>, forcingMappingKey: String, callback: GamebaseDataCallback<AuthToken>?
    ) {
        // Reported with the forcing key first and the raw credential map, not the wrapped
        // credential.
        GamebaseAuth.addMappingForcibly(activity, AuthProviderCredential(credentialInfo), forcingMappingKey) { authToken, exception ->
            getInternalReport()?.reportAddMappingForciblyWithCredential(forcingMappingKey, credentialInfo, exception)
            callback?.onCallback(authToken, exception)
        }
    }

    /**
     * Logs in as the member that the ticket's IdP account is mapped to, with that member's token,
     * in place of the current one.
     */
    @JvmStatic
    fun changeLogin(activity: Activity, ticket: ForcingMappingTicket, callback: GamebaseDataCallback<AuthToken>?) {
        // Only ticket fields that are not null enter the map. A ticket with idPCode "x" and no
        // access token, sub code or extra params gives provider_name "x" plus
        // ignore_already_logged_in set to true.
        val credentialInfo = HashMap<String, Any>()
        ticket.idPCode?.let { credentialInfo["provider_name"] = it }
        ticket.accessToken?.let { credentialInfo["gamebase_access_token"] = it }
        ticket.subCode?.let { credentialInfo["sub_code"] = it }
        ticket.extraParams?.let { credentialInfo["extra_params"] = it }
        credentialInfo["ignore_already_logged_in"] = true
        // The same map goes to the login, wrapped, and to reportChangeLogin with the ticket, so
        // the report sees exactly the keys that were sent.
        GamebaseAuth.login(activity, AuthProviderCredential(credentialInfo)) { authToken, exception ->
            getInternalReport()?.reportChangeLogin(credentialInfo, ticket, exception)
            callback?.onCallback(authToken, exception)
        }
    }

    @JvmStatic
    fun removeMapping(activity: Activity, providerName: String, callback: GamebaseCallback?) {
        // The result reaches the callback directly, and no report call is made.
        GamebaseAuth.removeMapping(activity, providerName) { exception -> callback?.onCallback(exception) }
    }

    @JvmStatic
    fun issueTransferAccount(callback: GamebaseDataCallback<TransferAccountInfo>?) {
        GamebaseAuth.issueTransferAccount { info, exception ->
            getInternalReport()?.reportTransferAccountIssue(info, exception)
            callback?.onCallback(info, exception)
        }
    }

    @JvmStatic
    fun queryTransferAccount(callback: GamebaseDataCallback<TransferAccountInfo>?) {
        GamebaseAuth.queryTransferAccount { info, exception ->
            getInternalReport()?.reportTransferAccountQuery(info, exception)
            callback?.onCallback(info, exception)
        }
    }

    @JvmStatic
    fun renewTransferAccount(configuration: TransferAccountRenewConfiguration, callback: GamebaseDataCallback<TransferAccountInfo>?) {
        // The report gets the configuration as well as the renewed info and exception.
        GamebaseAuth.renewTransferAccount(configuration) { info, exception ->
            getInternalReport()?.reportTransferAccountRenew(configuration, info, exception)
            callback?.onCallback(info, exception)
        }
    }

    @JvmStatic
    fun transferAccountWithIdPLogin(accountId: String, accountPassword: String, callback: GamebaseDataCallback<AuthToken>?) {
        // The account ID goes to the report along with the token; the password is passed only to
        // GamebaseAuth.
        GamebaseAuth.transferAccountWithIdPLogin(accountId, accountPassword) { authToken, exception ->
            getInternalReport()?.reportTransferAccount(accountId, authToken, exception)
            callback?.onCallback(authToken, exception)
        }
    }

    @JvmStatic
    fun requestTemporaryWithdrawal(callback: GamebaseDataCallback<TemporaryWithdrawalInfo>?) {
        // Only the exception is reported; the info goes to the callback alone.
        GamebaseAuth.requestTemporaryWithdrawal { info, exception ->
            getInternalReport()?.reportTemporaryWithdrawalRequest(exception)
            callback?.onCallback(info, exception)
        }
    }

    @JvmStatic
    fun cancelTemporaryWithdrawal(callback: GamebaseCallback?) {
        // The report method called here is named cancelTemporaryWithdrawal and takes only the
        // exception.
        GamebaseAuth.cancelTemporaryWithdrawal { exception ->
            getInternalReport()?.cancelTemporaryWithdrawal(exception)
            callback?.onCallback(exception)
        }
    }
}
