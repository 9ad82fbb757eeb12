package com.pridalio.android.gamebase.util

import android.os.Handler
import android.os.Looper
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.util2.BackgroundJobs
import kotlinx.coroutines.delay

private const val TAG = "GamebaseCoroutineUtil"
private const val RETRY_DELAY_MS = 1000L

/**
 * True only while the main thread's state is RUNNABLE; a main thread that is blocked, waiting or
 * sleeping counts as unavailable even though it may still drain its queue later.
 */
private fun Looper.isThreadRunnable() = thread.state == Thread.State.RUNNABLE

/**
 * 메인 스레드(UI 스레드)에서 지정된 코드 블록을 실행합니다.
 *
 * SDK가 예외적인 상황에서 UI 스레드에서 코드를 실행할 수 없는 경우
 * [BackgroundJobs]를 사용하여 백그라운드에서 재시도합니다.
 *
 * @param retry UI 스레드가 사용 가능하지 않을 때 1초 후 재시도할지 여부
 * @param block 메인 스레드에서 실행할 코드 블록
 */
fun runOnUiThread(retry: Boolean = true, block: () -> Unit) {
    val mainLooper = Looper.getMainLooper()
    
    if (mainLooper.isThreadRunnable()) {
        Handler(mainLooper).post { block() }
    } else {
        Logger.d(TAG, "UI Thread is not available. : ${mainLooper.thread.state}")

        if (retry) {
            Logger.d(TAG, "Wait 1000ms and try again.")
            // The retry passes retry = false, so a block is retried at most once and then runs on
            // the background job's thread.
            BackgroundJobs.launch {
                delay(RETRY_DELAY_MS)
                runOnUiThread(false, block)
            }
        } else {
            Logger.d(TAG, "Run 'block()' from current thread. : ${Thread.currentThread()}")
            // Here the block runs on the calling thread, which is not the UI thread, so it must
            // tolerate that.
            block()
        }
    }
}
