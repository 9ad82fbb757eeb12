/*
 * Declares an empty class with no members or constructor parameters.
 */
package com.pridalio.android.gamebase.auth.google.buildinfo

class GoogleAuthPlaceholderTwo
