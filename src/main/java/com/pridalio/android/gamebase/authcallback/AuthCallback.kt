/*
 * Sealed marker for auth callbacks; implementors must share its module and package.
 */
package com.pridalio.android.gamebase.authcallback

sealed interface AuthCallback
