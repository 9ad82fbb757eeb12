package com.pridalio.android.gamebase.auth.withdrawal

import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.util2.BackgroundJobs

/**
 * 게임 계정 탈퇴(완전삭제) 기능
 */
internal interface Withdrawable {

    /**
     * 게임 계정을 탈퇴(완전삭제) 하는 함수
     *
     * @param userId 탈퇴할 계정의 userId
     * @param accessToken 탈퇴할 계정의 accessToken
     * @param callback 처리 결과를 전달받을 콜백 객체
     *
     * @see withdraw
     */
    fun withdraw(userId: String,
                 accessToken: String,
                 callback: GamebaseCallback?) {
        // The callback receives null on success, otherwise the GamebaseException from the suspend
        // call.
        BackgroundJobs.launch("Withdrawable.withdraw") {
            val exception = withdraw(userId, accessToken)
            callback?.onCallback(exception)
        }
    }

    /**
     * 계정을 탈퇴(완전삭제) 하는 함수
     *
     * @param userId 탈퇴할 계정의 userId
     * @param accessToken 탈퇴할 계정의 accessToken
     * @return 처리결과. 성공한 경우 null 반환, 그 외의 경우에 [GamebaseException]을 반환
     *
     * @see withdraw
     */
    suspend fun withdraw(userId: String?, accessToken: String?): GamebaseException?
}
