/*
 * Shared TokenManager base that holds a loading flag and the last loaded login info for subclasses
 * to update. isLoggedIn reports the loading flag, and waitAndGetLastLoggedInInfo polls it until it
 * clears or time runs out, then returns the cached info.
 */
package com.pridalio.android.gamebase.auth.strategy

import com.pridalio.android.gamebase.auth2.TokenManager
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.config.AuthLastLoggedInInfo
import kotlinx.coroutines.delay

internal abstract class GBTokenManagerBase protected constructor() : TokenManager {

    /**
     * 로그인중인지 아닌지를 나타내는 상태 플래그
     */
    protected var loading = false

    /**
     * 마지막으로 로그인해 얻은 [AuthLastLoggedInInfo] 타입 객체
     */
    protected var cachedLastLoggedInInfo: AuthLastLoggedInInfo = AuthLastLoggedInInfo()

    override val lastLoggedInInfo: AuthLastLoggedInInfo
        get() = cachedLastLoggedInInfo

    override val isLoggedIn: Boolean
        get() = loading

    /**
     * Polls every 200 ms without blocking the thread, since delay suspends. For 2 seconds the
     * budget is 2000 ms, so at most 10 delays run before an error with code 101 is returned; if
     * the flag clears with time left, the cached info is returned instead.
     */
    override suspend fun waitAndGetLastLoggedInInfo(maxWaitingSeconds: Int): Result<AuthLastLoggedInInfo> {
        try {
            var remainingWaitingMilliseconds = maxWaitingSeconds * 1000
            val sleepingMilliseconds = 200
            while (isLoggedIn && remainingWaitingMilliseconds > 0) {
                delay(sleepingMilliseconds.toLong())
                remainingWaitingMilliseconds -= sleepingMilliseconds
            }
            if (remainingWaitingMilliseconds <= 0) {
                val errorResult = Result.failure<AuthLastLoggedInInfo>(GamebaseError.newErrorWithAppendMessage(TAG, 101, "Process is not finished yet."))
                return errorResult
            }
            val result = Result.success(lastLoggedInInfo)
            return result
        } catch (e: InterruptedException) {
            val errorResult = Result.failure<AuthLastLoggedInInfo>(GamebaseError.newError(TAG, 999, e))
            return errorResult
        }
    }

    companion object {
        private val TAG = GBTokenManagerBase::class.java.canonicalName
    }
}
