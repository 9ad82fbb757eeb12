package com.pridalio.android.gamebase.auth.data

import com.pridalio.android.gamebase.base.ValueObject

/**
 * A login's reply: the Gamebase token and the member that it belongs to, with the IdPs that are
 * mapped to the member.
 */
class AuthToken : ValueObject() {
    private var token: AuthGamebaseToken? = null
    private var member: Member? = null

    /**
     * Never null: with no token each read returns a fresh empty one, so changes made to it are not
     * kept.
     */
    val gamebaseToken: AuthGamebaseToken
        get() = token ?: AuthGamebaseToken()

    val accessToken: String?
        get() = token?.accessToken

    val userId: String?
        get() = member?.userId

    /**
     * Reads as empty when there is no member; setting it creates the member if missing, whose
     * userId then stays null.
     */
    var authMappingList: List<AuthMapping>
        get() = member?.authList.orEmpty()
        set(value) {
            (member ?: Member().also { member = it }).authList = value
        }

    /** The IdP codes mapped to the member. */
    val authMappingInfoKeyList: List<String>
        get() = authMappingList.mapNotNull { it.idPCode }

    val temporaryWithdrawalInfo: TemporaryWithdrawalInfo?
        get() = member?.temporaryWithdrawal

    class Member {
        var userId: String? = null
        var authList: List<AuthMapping>? = null
        var temporaryWithdrawal: TemporaryWithdrawalInfo? = null
    }

    /** One IdP account mapped to the member. */
    class AuthMapping {
        var idPCode: String? = null
        var authKey: String? = null
    }
}
