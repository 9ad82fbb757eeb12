/*
 * Picks the login flow strategy by reflection: when the GPGS strategy class can be loaded and
 * built from the five given arguments it is returned, and any failure along the way gives the
 * standard strategy instead.
 */
package com.pridalio.android.gamebase.auth2

import android.app.Activity

import com.pridalio.android.gamebase.GamebaseWebSocket
import com.pridalio.android.gamebase.auth.strategy.LoginFlowStrategyGamebaseStandard

object LoginFlowStrategyFactory {
    /**
     * GPGS 로그인 전략 클래스가 있으면 그것을, 없거나 생성에 실패하면 기본 전략을 반환
     */
    fun createLoginFlowStrategy(
        activity: Activity,
        webSocket: GamebaseWebSocket,
        serverApiVersion: String,
        appId: String,
        shouldGPGSSignInCheck: Boolean
    ): TokenManagerProvider {
        val strategy: TokenManagerProvider =  try {
            // Looking the class up by name means this code holds no compile-time reference to it;
            // a missing class, no matching constructor, a constructor that throws or a result that
            // is not a TokenManagerProvider all end in the catch below.
            Class.forName("com.pridalio.android.gamebase.auth.gpgs.autologin.LoginFlowStrategyGpgs")
                .getConstructor(
                    Activity::class.java,
                    GamebaseWebSocket::class.java,
                    String::class.java,
                    String::class.java,
                    Boolean::class.java
                )
                .newInstance(activity, webSocket, serverApiVersion, appId, shouldGPGSSignInCheck) as TokenManagerProvider?
                ?: throw RuntimeException()
        } catch (e: Exception) {
           LoginFlowStrategyGamebaseStandard()
        }

        return strategy
    }
}
