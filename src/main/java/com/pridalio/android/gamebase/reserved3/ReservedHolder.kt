/*
 * Declares an empty ReservedHolder class with no members or behavior.
 */
package com.pridalio.android.gamebase.reserved3

class ReservedHolder {
}
