/*
 * Holds the settings for a notice display, an optional list of category names and a background
 * color, built through Builder. A new Builder starts with null categories and a default color
 * parsed from a fixed string. Each setter returns the Builder for chaining.
 */
package com.pridalio.android.gamebase.gamenotice

import android.graphics.Color
import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.gamebase.base.log.Logger

class GameNoticeConfiguration private constructor(
    val categoryNames: List<String>?,
    val backgroundColor: Int
) : ValueObject() {
    class Builder {
        private var categoryNames: List<String>? = null
        private var backgroundColor: Int = Color.parseColor("#CC000000")

        fun setCategoryNames(categoryNames: List<String>?) =
            apply { this.categoryNames = categoryNames }

        fun setBackgroundColor(backgroundColor: Int) =
            apply { this.backgroundColor = backgroundColor }

        fun setBackgroundColor(backgroundColor: String) = apply {
            // A string that Color.parseColor rejects is only logged, and the color keeps its
            // previous value.
            try {
                this.backgroundColor = Color.parseColor(backgroundColor)
            } catch (exception: Exception) {
                Logger.w("GameNoticeConfiguration", "Invalid color format: ${exception.message}")
            }
        }

        fun build() = GameNoticeConfiguration(categoryNames, backgroundColor)
    }

    companion object {
        @JvmStatic
        fun newBuilder(): Builder {
            return Builder()
        }
    }
}
