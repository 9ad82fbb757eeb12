/*
 * Declares an empty internal class with no members or behavior.
 */
package com.pridalio.android.gamebase.buildinfo

internal class PlaceholderInfo
