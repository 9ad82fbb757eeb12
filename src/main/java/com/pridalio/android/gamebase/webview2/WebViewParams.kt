/*
 * Holds the string keys under which web view parameters are stored and read. Each value is the
 * constant's name without its Key suffix, so writers and readers must use these same constants.
 */
package com.pridalio.android.gamebase.webview2

/**
 * Params Key 모음
 */
object WebViewParams {
    const val titleKey: String = "title"
    const val titleBgColorKey: String = "titleBgColor"
    const val titleTextColorKey: String = "titleTextColor"
    const val urlKey: String = "url"
    const val serviceCallbackUrlKey: String = "serviceCallbackUrl"
    const val authSessionKey: String = "authSession"
    const val accessTokenKey: String = "accessToken"
    const val authCodeKey: String = "authCode"
    const val errorJsonStringKey: String = "errorJsonString"
    const val loginUrlKey: String = "loginUrl"
}
