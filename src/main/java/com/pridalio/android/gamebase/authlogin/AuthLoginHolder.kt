/*
 * Declares an empty class with no members, state or behavior.
 */
package com.pridalio.android.gamebase.authlogin

class AuthLoginHolder
