/*
 * Declares an empty class with no members or behavior in this package.
 */
package com.pridalio.android.gamebase.validation2

class ValidationMarker
