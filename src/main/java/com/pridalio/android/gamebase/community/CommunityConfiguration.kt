/*
 * Holds the settings for opening the community view: an optional forced URL, a background color,
 * extra data, an optional additional URL and additional parameters. Instances come only from
 * Builder, because the constructor is private. Each Builder setter changes a builder field and
 * returns the same Builder, so calls can be chained. build() passes the builder's current values
 * to the constructor.
 */
package com.pridalio.android.gamebase.community

import android.graphics.Color
import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.gamebase.base.log.Logger

class CommunityConfiguration private constructor(
    val forcedURL: String?,
    val backgroundColor: Int,
    val extraData: Map<String, String>,
    val additionalURL: String?,
    val additionalParameters: Map<String, String>
) : ValueObject() {
    class Builder {
        private var forcedURL: String? = null
        /**
         * Color.parseColor reads this string as ARGB, so the first byte is alpha. It stays the
         * color unless one of the setBackgroundColor overloads replaces it.
         */
        private var backgroundColor: Int = Color.parseColor("#CC000000")
        private val extraData: MutableMap<String, String> = HashMap()
        private val additionalParameters: MutableMap<String, String> = HashMap()
        private var additionalURL: String? = null

        fun build() = CommunityConfiguration(
            forcedURL, backgroundColor, extraData, additionalURL, additionalParameters
        )

        /**
         * Adds the [additionalParameters].
         */
        fun setAdditionalParameters(additionalParameters: Map<String, String>): Builder {
            // putAll merges: repeated calls add keys, a key that is already present takes the
            // newer value, and nothing is cleared.
            this.additionalParameters.putAll(additionalParameters)
            return this
        }

        /**
         * Sets the [additionalURL].
         */
        fun setAdditionalURL(additionalURL: String?): Builder {
            // Passing null clears a URL that was set earlier.
            this.additionalURL = additionalURL
            return this
        }

        fun setBackgroundColor(backgroundColor: Int): Builder {
            this.backgroundColor = backgroundColor
            return this
        }

        fun setExtraData(extraData: Map<String, String>): Builder {
            // Merges in the same way as setAdditionalParameters: earlier entries are kept and
            // duplicate keys are overwritten.
            this.extraData.putAll(extraData)
            return this
        }

        fun setForcedURL(forcedURL: String?): Builder {
            this.forcedURL = forcedURL
            return this
        }

        /**
         * An invalid string makes Color.parseColor throw. The error is logged as a warning, the
         * previous color is kept, and the builder still returns normally.
         */
        fun setBackgroundColor(backgroundColor: String): Builder {
            try {
                this.backgroundColor = Color.parseColor(backgroundColor)
            } catch (e: Exception) {
                Logger.w("CommunityConfiguration", "Invalid color format: ${e.message}")
            }
            return this
        }
    }

    companion object {
        /**
         * Lets Java callers write CommunityConfiguration.newBuilder() without going through
         * Companion.
         */
        @JvmStatic
        fun newBuilder() = Builder()
    }
}
