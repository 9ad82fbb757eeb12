package com.pridalio.android.gamebase.base.agesignal

import com.google.android.play.agesignals.AgeSignalsResult
import com.pridalio.android.gamebase.base.ValueObject
import java.util.Date

/**
 * The result of calling Google PlayStore Age Signals API
 */
class GamebaseAgeSignalsResult private constructor(
        /**
         * @see AgeSignalsResult.userStatus
         */
        @get:JvmName("userStatus") val userStatus: Int?,

        /**
         * @see AgeSignalsResult.ageLower
         */
        @get:JvmName("ageLower") val ageLower: Int?,

        /**
         * @see AgeSignalsResult.ageUpper
         */
        @get:JvmName("ageUpper") val ageUpper: Int?,

        /**
         * @see AgeSignalsResult.installId
         */
        @get:JvmName("installId") val installId: String?,

        /**
         * @see AgeSignalsResult.mostRecentApprovalDate
         */
        @get:JvmName("mostRecentApprovalDate") val mostRecentApprovalDate: Date?
) : ValueObject() {

    /**
     * Instances are made only through the Builder or from(), because the constructor is private.
     */
    companion object {
        /**
         * Returns a new Builder for [GamebaseAgeSignalsResult]
         *
         * @return Builder
         */
        @JvmStatic
        fun newBuilder(): Builder = Builder()

        /**
         * Returns a [GamebaseAgeSignalsResult] instance from Google PlayStore's age signals
         *
         * @param storeResult [AgeSignalsResult]
         * @return [GamebaseAgeSignalsResult]
         */
        @JvmStatic
        fun from(storeResult: AgeSignalsResult?): GamebaseAgeSignalsResult? {
            // A missing store result maps to null rather than to an object with all fields null.
            if (storeResult == null) {
                return null
            }
            // Copies every field of the store result one to one, keeping nulls as they are.
            return newBuilder()
                    .setUserStatus(storeResult.userStatus())
                    .setAgeLower(storeResult.ageLower())
                    .setAgeUpper(storeResult.ageUpper())
                    .setInstallId(storeResult.installId())
                    .setMostRecentApprovalDate(storeResult.mostRecentApprovalDate())
                    .build()
        }
    }

    /**
     * Builder for [GamebaseAgeSignalsResult]
     */
    class Builder {
        /**
         * Fields left unset stay null in the built result, so callers must treat each property as
         * optional.
         */
        private var userStatus: Int? = null
        private var ageLower: Int? = null
        private var ageUpper: Int? = null
        private var installId: String? = null
        private var mostRecentApprovalDate: Date? = null

        /**
         * Sets the userStatus argument
         */
        fun setUserStatus(userStatus: Int?) = apply { this.userStatus = userStatus }

        /**
         * Sets the ageLower argument
         */
        fun setAgeLower(ageLower: Int?) = apply { this.ageLower = ageLower }

        /**
         * Sets the ageUpper argument
         */
        fun setAgeUpper(ageUpper: Int?) = apply { this.ageUpper = ageUpper }

        /**
         * Sets the installId argument
         */
        fun setInstallId(installId: String?) = apply { this.installId = installId }

        /**
         * Sets the mostRecentApprovalDate argument
         */
        fun setMostRecentApprovalDate(mostRecentApprovalDate: Date?) =
                apply { this.mostRecentApprovalDate = mostRecentApprovalDate }

        /**
         * Creates a [GamebaseAgeSignalsResult] instance with current parameters
         *
         * @return [GamebaseAgeSignalsResult] instance
         */
        fun build() = GamebaseAgeSignalsResult(
                userStatus,
                ageLower,
                ageUpper,
                installId,
                mostRecentApprovalDate
        )
    }
}
