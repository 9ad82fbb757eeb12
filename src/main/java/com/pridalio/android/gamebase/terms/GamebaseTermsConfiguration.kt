package com.pridalio.android.gamebase.terms

import com.pridalio.android.gamebase.base.ValueObject

/**
 * How the terms view opens: [isForceShow] shows it even when the launching says the user has
 * agreed; [isFixedFontSize] keeps the page's text size from following the system's.
 */
class GamebaseTermsConfiguration private constructor(
    val isForceShow: Boolean,
    val isFixedFontSize: Boolean
) : ValueObject() {

    /**
     * The constructor is internal, so callers outside the module get a builder through newBuilder.
     */
    class Builder internal constructor() {
        /**
         * Both options are off unless set.
         */
        private var forceShow = false
        private var fixedFontSize = false

        fun setForceShow(forceShow: Boolean): Builder = apply { this.forceShow = forceShow }

        fun enableFixedFontSize(enable: Boolean): Builder = apply { this.fixedFontSize = enable }

        fun build(): GamebaseTermsConfiguration = GamebaseTermsConfiguration(forceShow, fixedFontSize)
    }

    companion object {
        /**
         * JvmStatic lets Java call GamebaseTermsConfiguration.newBuilder() without going through
         * Companion.
         */
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}
