package com.pridalio.android.gamebase.base.agesignal

import com.pridalio.android.gamebase.base.ValueObject

/**
 * Parameters of Age Signals invocations
 *
 * Use [GamebaseAgeSignalsRequest.Builder] to create an instance
 */
class GamebaseAgeSignalsRequest : ValueObject() {

    /**
     * The request holds no parameters, so every built instance is equivalent.
     */
    companion object {
        /**
         * Returns a new Builder for [GamebaseAgeSignalsRequest]
         *
         * @return Builder
         */
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }

    /**
     * Builder for [GamebaseAgeSignalsRequest]
     */
    class Builder {
        /**
         * Creates a [GamebaseAgeSignalsRequest] instance with current parameters
         *
         * @return [GamebaseAgeSignalsRequest] instance
         */
        fun build() = GamebaseAgeSignalsRequest()
    }
}
