package com.pridalio.android.gamebase.noticesupport

import android.app.Activity
import android.content.Context
import org.json.JSONArray
import java.util.ArrayList

/** dp -> px(Float), using activity.applicationContext.resources. */
fun dpToPx(activity: Activity, dp: Int): Float =
    dp * activity.applicationContext.resources.displayMetrics.density

/** px -> dp(Int). */
fun pxToDp(px: Float, context: Context): Int =
    (px / context.resources.displayMetrics.density).toInt()

/** "portrait" for orientation value 1, "landscape" otherwise. */
fun orientationName(orientation: Int): String = if (orientation == 1) "portrait" else "landscape"

/** Safe Long-array parse; returns an empty list on any parse failure. */
fun JSONArray.toLongList(): List<Long> = try {
    // One bad element makes the whole result empty, not a partial list.
    ArrayList<Long>().apply { for (i in 0 until length()) add(getLong(i)) }
} catch (e: Exception) {
    arrayListOf()
}
