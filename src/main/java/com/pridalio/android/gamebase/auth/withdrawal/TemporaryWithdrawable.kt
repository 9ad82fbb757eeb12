package com.pridalio.android.gamebase.auth.withdrawal

import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.auth.data.TemporaryWithdrawalInfo
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.util2.BackgroundJobs
import com.pridalio.android.gamebase.util2.Either2

/**
 * Callback overloads wrap the suspend overloads, so an implementer only writes the suspend
 * versions and gets both entry points.
 */
internal interface TemporaryWithdrawable {

    /**
     * 계정을 임시탈퇴 요청하는 함수
     *
     * @param userId 임시탈퇴 요청할 계정의 userId
     * @param accessToken 임시탈퇴 요청할 계정의 accessToken
     * @param callback 처리 결과를 전달받을 콜백 객체
     *
     * @see requestTemporaryWithdrawal
     */
    fun requestTemporaryWithdrawal(userId: String,
                                   accessToken: String,
                                   callback: GamebaseDataCallback<TemporaryWithdrawalInfo>?) {
        // Runs off the caller's thread; the callback fires from the background job, not the thread
        // that called this.
        BackgroundJobs.launch("TemporaryWithdrawable.requestTemporaryWithdrawal") {
            // Exactly one of data or exception is non-null in the callback, matching the Either2
            // branch.
            when (val result = requestTemporaryWithdrawal(userId, accessToken)) {
                is Either2.Success -> callback?.onCallback(result.value, null)
                is Either2.Fail -> callback?.onCallback(null, result.value)
            }
        }
    }

    /**
     * 계정을 임시탈퇴 요청하는 함수
     *
     * @param userId 임시탈퇴 요청할 계정의 userId
     * @param accessToken 임시탈퇴 요청할 계정의 accessToken
     * @return [Either2]
     *
     * @see Either2
     */
    suspend fun requestTemporaryWithdrawal(userId: String?,
                                           accessToken: String?)
            : Either2<GamebaseException, TemporaryWithdrawalInfo>

    /**
     * 임시탈퇴 된 계정을 복구 요청 하는 함수
     *
     * @param userId 임시탈퇴 복구 요청할 계정의 userId
     * @param accessToken 임시탈퇴 복구 요청할 계정의 accessToken
     * @param callback 처리 결과를 전달받을 콜백 객체
     *
     * @see cancelTemporaryWithdrawal
     */
    fun cancelTemporaryWithdrawal(userId: String,
                                  accessToken: String,
                                  callback: GamebaseCallback?) {
        // Same background pattern as the request; a null exception passed to the callback means
        // the restore succeeded.
        BackgroundJobs.launch("TemporaryWithdrawable.cancelTemporaryWithdrawal") {
            val exception = cancelTemporaryWithdrawal(userId, accessToken)
            callback?.onCallback(exception)
        }
    }

    /**
     * 임시탈퇴 된 계정을 복구 요청 하는 함수
     *
     * @param userId 임시탈퇴 복구 요청할 계정의 userId
     * @param accessToken 임시탈퇴 복구 요청할 계정의 accessToken
     * @return 임시탈퇴 복구 요청 처리 결과. 성공한 경우 null 반환, 그 외의 경우에 [GamebaseException]을 반환
     *
     * @see cancelTemporaryWithdrawal
     */
    suspend fun cancelTemporaryWithdrawal(userId: String?,
                                          accessToken: String?): GamebaseException?
}
