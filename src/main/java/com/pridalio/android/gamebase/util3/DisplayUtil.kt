/*
 * Gathers Android display helpers: dp/px conversions, window cutout and system-bar setup, window
 * and decor size queries, cutout overlap tests and RTL-aware padding. The window setters return
 * without effect for a null Window. The fullscreen path branches on SDK_INT between the
 * WindowInsetsController API and the older visibility flags. enableFullscreen combines
 * FLAG_LAYOUT_NO_LIMITS with hideSystemBars or setImmersiveFlags. getWindowSize subtracts the
 * height from getStatusBarHeight only below API 30.
 */
package com.pridalio.android.gamebase.util3

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.os.Build
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager

import kotlin.math.roundToInt

fun Float.dpToPx(context: Context): Int {
    // Rounds to the nearest pixel: at density 2.0, 1.3dp is 2.6px and becomes 3.
    return dpToPxFloat(this, context).roundToInt()
}

fun Float.pxToDp(context: Context): Int {
    return pxToDpFloat(this, context).roundToInt()
}

fun Int.dpToPxInt(context: Context): Int {
    return toFloat().dpToPx(context)
}

fun Int.pxToDpInt(context: Context): Int {
    return toFloat().pxToDp(context)
}

private fun dpToPxFloat(dp: Float, context: Context): Float {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp,
        context.resources.displayMetrics
    )
}

private fun pxToDpFloat(px: Float, context: Context): Float {
    val densityDpi: Int = context.resources.displayMetrics.densityDpi
    // The scale is densityDpi divided by DENSITY_DEFAULT (160); at 480dpi the scale is 3.0, so
    // 90px becomes 30dp.
    return px / (densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
}

fun setDisplayCutoutMode(window: Window?) {
    if (window == null) {
        return
    }

    // API 30 up to but not including 35 gets ALWAYS, and 28 and 29 get SHORT_EDGES. Below 28 and
    // from 35 on, the window attributes are left unchanged.
    when (Build.VERSION.SDK_INT) {
        in Build.VERSION_CODES.R..<Build.VERSION_CODES.VANILLA_ICE_CREAM ->
            window.attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS

        in Build.VERSION_CODES.P..<Build.VERSION_CODES.R ->
            window.attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
    }
}

fun hideSystemBars(window: Window?) {
    if (window == null) {
        return
    }

    val insetsController = window.insetsController
    // Only the navigation bars are hidden and the status bar is left as is; a swipe shows the bars
    // temporarily.
    insetsController?.hide(WindowInsets.Type.navigationBars())
    insetsController?.systemBarsBehavior =
        WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
}

@Suppress("DEPRECATION")
fun setImmersiveFlags(window: Window?) {
    if (window == null) {
        return
    }

    window.decorView.apply {
        // Lays out stable and fullscreen with the navigation hidden; IMMERSIVE_STICKY hides it
        // again after a swipe reveals it.
        systemUiVisibility = (
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            )
    }
}

fun getWindowSize(activity: Activity): Point {
    val windowManager = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val (width, height) = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        val windowMetrics = windowManager.currentWindowMetrics
        // Subtracts system-bar and cutout insets whether or not they are visible: a 1080x2400
        // window with a 100px top inset and a 50px bottom inset gives 1080x2250.
        val insets = windowMetrics.windowInsets.getInsetsIgnoringVisibility(
            WindowInsets.Type.systemBars() or WindowInsets.Type.displayCutout()
        )
        (windowMetrics.bounds.width() - insets.left - insets.right) to
            (windowMetrics.bounds.height() - insets.bottom - insets.top)
    } else {
        val metrics = DisplayMetrics()
        @Suppress("DEPRECATION")
        windowManager.defaultDisplay.getMetrics(metrics)
        // Older releases take the display metrics and subtract only the status bar height, from
        // the height alone.
        metrics.widthPixels to metrics.heightPixels - getStatusBarHeight(activity)
    }
    return Point(width, height)
}

fun enableFullscreen(window: Window?) {
    if (window == null) {
        return
    }

    // Lets the window lay out past the screen's decor limits before the bars are hidden.
    window.setFlags(
        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
    )

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        hideSystemBars(window)
    } else {
        setImmersiveFlags(window)
    }
}

fun getDecorViewSize(activity: Activity): Point {
    // Reads the decor view's current size, which is 0x0 until the view has been laid out.
    return Point(activity.window.decorView.width, activity.window.decorView.height)
}

private fun getStatusBarHeight(context: Context): Int {
    // Looks up the framework dimen by name; an id of 0 means it was not found, so the height falls
    // back to 0.
    val resourceId =
        context.resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (resourceId > 0) {
        context.resources.getDimensionPixelSize(resourceId)
    } else {
        0
    }
}

fun View.isViewOverlappingCutout(insets: WindowInsets?): Boolean {
    // With no insets or no cutout the result is false; otherwise it is true if any cutout
    // rectangle intersects the view's global visible rectangle.
    val cutoutRects = insets?.displayCutout?.boundingRects ?: return false
    val viewRect = Rect().also { getGlobalVisibleRect(it) }
    return cutoutRects.any { cutoutRect ->
        Rect.intersects(cutoutRect, viewRect)
    }
}

fun applyRtlPadding(v: View, left: Int, top: Int, right: Int, bottom: Int) {
    // left and right are given in start/end sense and swapped under RTL: left=10, right=20 on an
    // RTL view gives padding left 20, right 10.
    val isRtl = v.layoutDirection == View.LAYOUT_DIRECTION_RTL
    val lPadding = if (isRtl) right else left
    val rPadding = if (isRtl) left else right
    v.setPadding(lPadding, top, rPadding, bottom)
}
