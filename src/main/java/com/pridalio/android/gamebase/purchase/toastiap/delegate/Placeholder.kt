/*
 * Declares an empty internal class with no members or behaviour.
 */
package com.pridalio.android.gamebase.purchase.toastiap.delegate

internal class Placeholder
