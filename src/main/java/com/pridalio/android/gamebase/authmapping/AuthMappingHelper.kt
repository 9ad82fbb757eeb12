/*
 * Declares an internal class that has no members, constructors or behaviour of its own.
 */
package com.pridalio.android.gamebase.authmapping

internal class AuthMappingHelper
