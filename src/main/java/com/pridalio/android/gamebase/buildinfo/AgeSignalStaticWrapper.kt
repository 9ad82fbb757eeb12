package com.pridalio.android.gamebase.buildinfo

import android.content.Context
import com.google.android.play.agesignals.AgeSignalsManagerFactory
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.agesignal.GamebaseAgeSignalCheck
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.agesignal.GamebaseAgeSignalsRequest
import com.pridalio.android.gamebase.base.agesignal.GamebaseAgeSignalsResult
import com.pridalio.android.gamebase.base.log.Logger

/**
 * Google Play Age Signals API를 통해 가져온 사용자 나이 정보를 처리하는 static wrapper class 입니다.
 */
class AgeSignalStaticWrapper {
    companion object {
        /**
         * Google Play에서 제공하는 Age Signals API를 통해 사용자의 연령 정보를 가져옵니다.
         *
         * 이 메서드는 Google Play의 AgeSignalsManager를 생성한 후, 연령 신호 확인을 진행합니다.
         * context 또는 request 가 null 이면 callback 으로 오류를 전달하고, callback 이 null 이면 로그만 남깁니다.
         *
         * @param context 호출하는 Context
         * @param request 연령 신호 확인 요청 객체 입니다.
         * @param callback 결과 callback 입니다.
         */
        @JvmStatic
        fun checkAgeSignals3(
            context: Context?,
            request: GamebaseAgeSignalsRequest?,
            callback: GamebaseDataCallback<GamebaseAgeSignalsResult>?,
        ) {
            Logger.d("GamebaseCoreAgeSignalStaticWrapper", "checkAgeSignals() called from public API")
            // The null checks run in order context, request, callback; a null context is reported
            // before a null request is even looked at.
            if (context == null) {
                val errorMessage = "checkAgeSignals() : context should not be null"
                Logger.e("GamebaseCoreAgeSignalStaticWrapper", errorMessage)

                // The safe call lets a null callback pass silently here, leaving only the error
                // log behind.
                callback?.onCallback(
                    null,
                    GamebaseException(
                        "com.pridalio.android.gamebase.GamebaseCoreAgeSignalStaticWrapper",
                        3,
                        errorMessage,
                    ),
                )
                return
            }
            if (request == null) {
                val errorMessage = "checkAgeSignals() : request should not be null"
                Logger.e("GamebaseCoreAgeSignalStaticWrapper", errorMessage)

                callback?.onCallback(
                    null,
                    GamebaseException(
                        "com.pridalio.android.gamebase.GamebaseCoreAgeSignalStaticWrapper",
                        3,
                        errorMessage,
                    ),
                )
                return
            }
            // A missing callback stops the check before any AgeSignalsManager is created, since
            // there would be nowhere to send the result.
            if (callback == null) {
                val message = "checkAgeSignals() : callback should not be null"
                Logger.e("GamebaseCoreAgeSignalStaticWrapper", message)
                return
            }
            // The application context is passed rather than the caller's context, so the manager
            // does not hold on to an Activity.
            val manager = AgeSignalsManagerFactory.create(context.applicationContext)
            val ageSignalCheck = GamebaseAgeSignalCheck(manager)

            // The result and exception from the check are handed to the caller's callback
            // unchanged.
            val dataCallback =
                GamebaseDataCallback<GamebaseAgeSignalsResult> { result, exception ->
                    deliverResult(callback, result, exception)
                }
            ageSignalCheck.checkAgeSignals(request, dataCallback)
        }

        private fun deliverResult(
            callback: GamebaseDataCallback<GamebaseAgeSignalsResult>,
            result: GamebaseAgeSignalsResult?,
            exception: GamebaseException?,
        ) {
            callback.onCallback(result, exception)
        }
    }
}
