/*
 * Requests age signals from Google Play through the injected AgeSignalsManager and reports the
 * outcome through one GamebaseDataCallback. checkAgeSignals builds the request, runs the support
 * check, then starts the asynchronous Play task. On success, the result is converted with
 * GamebaseAgeSignalsResult.from and passed with a null error. Task failures, and exceptions or
 * errors thrown while starting the task, are wrapped in a GamebaseException with code 3009 and
 * passed with a null result.
 */
package com.pridalio.android.gamebase.agesignal

import android.os.Build
import com.google.android.play.agesignals.AgeSignalsManager
import com.google.android.play.agesignals.AgeSignalsRequest
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.agesignal.GamebaseAgeSignalsRequest
import com.pridalio.android.gamebase.base.agesignal.GamebaseAgeSignalsResult
import com.pridalio.android.gamebase.base.log.Logger

/**
 * Handles age signal checks using Google Play Age Signals API.
 */
internal class GamebaseAgeSignalCheck(private val ageSignalsManager: AgeSignalsManager) {

    fun checkAgeSignals(gamebaseRequest: GamebaseAgeSignalsRequest, callback: GamebaseDataCallback<GamebaseAgeSignalsResult>) {
        Logger.d(TAG, "checkAgeSignals called")

        val request = buildRequest(gamebaseRequest)

        if (!isSupported()) {
            val message = "Age verification is not supported on this device. Requires Android API 23 or higher. " +
                    "Current API: ${Build.VERSION.SDK_INT}"
            // The unsupported path reports code 10 and returns before any Play call is made, so
            // the callback fires synchronously here.
            callback.onCallback(null, GamebaseException(
                DOMAIN,
                10,
                message
            ))
            return
        }

        Logger.d(TAG, "Requesting age signals from Google Play")

        try {
            // The success and failure listeners run later, when the Play task completes, so on
            // this path the callback is invoked asynchronously rather than before checkAgeSignals
            // returns.
            ageSignalsManager.checkAgeSignals(request)
                .addOnSuccessListener { ageSignalsResult ->
                    Logger.d(TAG, "Successfully received age signals from Google Play : $ageSignalsResult")
                    callback.onCallback(GamebaseAgeSignalsResult.from(ageSignalsResult), null)
                }
                .addOnFailureListener { exception ->
                    onFailure(callback, exception)
                }
        } catch (e: Exception) {
            // This catch covers only exceptions thrown synchronously while starting the request;
            // failures of the running task arrive through onFailure instead.
            val message = "Unexpected exception in ageSignalsManager.checkAgeSignals ${e.message}"
            Logger.e(TAG, message, e)
            callback.onCallback(null, GamebaseException(
                DOMAIN,
                3009,
                message,
                e
            ))
        } catch (e: Error) {
            // Catching Error as well keeps any Throwable from escaping to the caller. It uses the
            // same code 3009, so only the message tells the two catch paths apart.
            val message = "Unexpected error in ageSignalsManager.checkAgeSignals ${e.message}"
            Logger.e(TAG, message, e)
            callback.onCallback(null, GamebaseException(
                DOMAIN,
                3009,
                message,
                e
            ))
        }
    }

    private fun onFailure(
        callback: GamebaseDataCallback<GamebaseAgeSignalsResult>,
        exception: Exception
    ) {
        // Task failures share code 3009 with the synchronous catch paths, and the original
        // exception is kept as the cause.
        Logger.e(TAG, "Failed to get age signals from Google Play", exception)
        callback.onCallback(null, GamebaseException(
            DOMAIN,
            3009,
            "Google Play Age Signals request failed: ${exception.message}",
            exception
        ))
    }

    private fun buildRequest(gamebaseRequest: GamebaseAgeSignalsRequest): AgeSignalsRequest {
        val builder = AgeSignalsRequest.builder()
        return builder.build()
    }

    private fun isSupported(): Boolean = true

    companion object {
        private const val TAG = "GamebaseAgeSignalCheck"
        /**
         * The fully qualified class name serves as the error domain for every GamebaseException
         * created in this class.
         */
        private const val DOMAIN = "com.pridalio.android.gamebase.agesignal.GamebaseAgeSignalCheck"
    }
}
