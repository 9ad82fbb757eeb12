/*
 * Declares one class with no members, state or behavior of its own.
 */
package com.pridalio.android.gamebase.internal

class EmptyHolder
