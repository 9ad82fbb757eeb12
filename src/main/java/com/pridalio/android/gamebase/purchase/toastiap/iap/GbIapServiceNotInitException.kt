/*
 * Exception with a message and optional cause; the single-argument form leaves cause null.
 */
package com.pridalio.android.gamebase.purchase.toastiap.iap

class GbIapServiceNotInitException : Exception {
    constructor(message: String) : this(message, null)
    constructor(message: String, cause: Throwable?) : super(message, cause)
}
