package com.pridalio.android.gamebase.imagenotice.view

import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.imagenotice.data.ImageNoticeType
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

interface ImageNoticeView {

    /**
     * 주어진 정보를 통해 화면에 표시합니다.
     */
    fun show()

    /**
     * 화면에서 해제합니다.
     */
    fun dismiss()

    /**
     * 이미지 공지의 유형을 반환합니다.
     */
    val noticeType: ImageNoticeType

    /**
     * [timeoutMillis] 시간만큼의 타임아웃 체크를 위한 코루틴을 생성합니다.
     * 타임아웃 또는 실패시 [onException] 동작을 수행합니다.
     */
    fun launchTimeoutWatcher(
        timeoutMillis: Long,
        domain: String,
        onException: (e: GamebaseException) -> Unit
    ): Job = CoroutineScope(Dispatchers.Default).launch(start = CoroutineStart.LAZY) {
        // The job is lazy, so the timer starts only when the caller starts or joins the returned
        // Job; cancelling it first means onException never runs.
        try {
            withTimeout(timeoutMillis) {
                delay(timeoutMillis)
            }
        } catch (te: TimeoutCancellationException) {
            // TimeoutCancellationException is caught before CancellationException because it is a
            // subclass; swapping the order would silence the timeout.
            onException(GamebaseError.newError(domain, 6901, te))
        } catch (ce: CancellationException) {
            // 취소된 경우에는 아무 동작도 하지 않습니다.
        } catch (e: Exception) {
            onException(GamebaseError.newError(domain, 6999, e))
        }
    }
}
