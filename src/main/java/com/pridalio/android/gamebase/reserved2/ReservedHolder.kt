/*
 * Declares an empty internal class with no members or behaviour.
 */
package com.pridalio.android.gamebase.reserved2

internal class ReservedHolder
