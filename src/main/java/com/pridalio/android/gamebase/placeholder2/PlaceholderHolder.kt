/*
 * Declares an empty PlaceholderHolder class with no members or behavior.
 */
package com.pridalio.android.gamebase.placeholder2

class PlaceholderHolder
