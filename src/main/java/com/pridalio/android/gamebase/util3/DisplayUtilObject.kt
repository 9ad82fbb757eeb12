/*
 * Forwards each call unchanged to the top-level display functions of this package, so callers can
 * reach them as members of one object. The object holds no state.
 */
package com.pridalio.android.gamebase.util3

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.view.View
import android.view.Window
import android.view.WindowInsets

/**
 * The display helpers of DisplayUtil.kt under the name their callers use.
 */
object DisplayUtil {
    fun dpToPxInt(dp: Int, context: Context): Int = dp.dpToPxInt(context)

    /**
     * Both pxToDp overloads return Int; the Float one takes fractional pixels.
     */
    fun pxToDp(px: Int, context: Context): Int = px.pxToDpInt(context)

    fun pxToDp(px: Float, context: Context): Int = px.pxToDp(context)

    /**
     * The package-qualified name is needed: a bare call would resolve to this member of the same
     * name and call itself.
     */
    fun enableFullscreen(window: Window?) = com.pridalio.android.gamebase.util3.enableFullscreen(window)

    fun isViewOverlappingCutout(view: View, insets: WindowInsets?): Boolean = view.isViewOverlappingCutout(insets)

    fun applyRtlPadding(v: View, left: Int, top: Int, right: Int, bottom: Int) =
        com.pridalio.android.gamebase.util3.applyRtlPadding(v, left, top, right, bottom)

    fun getDecorViewSize(activity: Activity): Point = com.pridalio.android.gamebase.util3.getDecorViewSize(activity)

    fun getWindowSize(activity: Activity): Point = com.pridalio.android.gamebase.util3.getWindowSize(activity)
}
