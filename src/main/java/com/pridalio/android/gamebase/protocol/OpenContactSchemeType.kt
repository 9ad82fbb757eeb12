package com.pridalio.android.gamebase.protocol

/**
 * How the opencontact scheme's "type" parameter opens the contact page: in Gamebase's web view,
 * in the browser, or in the web view that met the scheme.
 */
@Suppress("EnumEntryName")
enum class OpenContactSchemeType {
    /**
     * Lowercase on purpose; the suppression keeps lint from flagging these entry names.
     */
    showwebview,
    openbrowser,
    loadurl
}
