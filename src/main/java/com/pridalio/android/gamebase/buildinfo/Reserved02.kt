/*
 * Declares an empty class with no members, constructor parameters or behavior.
 */
package com.pridalio.android.gamebase.buildinfo

class Reserved02
