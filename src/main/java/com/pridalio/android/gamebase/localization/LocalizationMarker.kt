/*
 * Declares an empty class with no members or behavior in this package.
 */
package com.pridalio.android.gamebase.localization

class LocalizationMarker
