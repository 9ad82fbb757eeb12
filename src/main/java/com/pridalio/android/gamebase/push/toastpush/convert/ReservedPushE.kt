/*
 * Declares an empty class with no fields, constructor parameters or methods.
 */
package com.pridalio.android.gamebase.push.toastpush.convert

class ReservedPushE {
}
