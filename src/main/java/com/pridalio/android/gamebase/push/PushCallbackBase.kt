/*
 * Declares a marker interface with no members, which push callback interfaces such as
 * PushInitCallback extend.
 */
package com.pridalio.android.gamebase.push

interface PushCallbackBase
