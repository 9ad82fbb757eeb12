package com.pridalio.android.gamebase.language

import android.content.Context

import com.pridalio.android.gamebase.stringloader.StringLoader

import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * 다양한 방법으로 [LocalizedStringsResult]를 얻는 클래스
 */
abstract class LocalizedStringLoader : StringLoader {
    /**
     * 다국어 정보를 3000msec 안에 읽는다.
     * @param context
     * @param target
     * @return 정보 성공 실패에 따라 반환 값은 다음과 같습니다.
     *          - 성공: 다국어 정보의 내용
     *          - 실패: null
     */
    fun loadWithStringFuture(context: Context, target: String, warnLog: Boolean = true): String? {
        // A new executor is made for each call so one load that hangs does not block later loads.
        val executorService = Executors.newSingleThreadExecutor()
        val future = executorService.submit(Callable { loadString(context, target, warnLog) })
        try {
            // Waits at most 3000 ms; a timeout or any failure returns null.
            return future.get(3000L, TimeUnit.MILLISECONDS)
        } catch (e: Exception) {
            // Interrupts the worker on timeout; loadString may still finish if it ignores
            // interruption.
            future.cancel(true)
        } finally {
            // shutdown does not wait for the task, so this returns as soon as the timeout ends.
            executorService.shutdown()
        }
        return null
    }

    /**
     * 다국어 정보를 LocalizedStringsResult 객체로 만들어서 반환받습니다.
     * @param context
     * @param target
     * @return 정보 성공 실패에 따라 반환 값은 다음과 같습니다.
     *          - 성공: SUCCESS 상태의 LocalizedStringsResult 객체
     *          - 실패: FAIL 상태의 LocalizedStringsResult 객체
     */
    fun loadWithResultBlocking(
        context: Context,
        target: String,
        warnLog: Boolean = true
    ): LocalizedStringsResult {
        // A null raw string is the only failure sign; exceptions from loadString propagate to the
        // caller.
        val rawString = loadString(context, target, warnLog)
        return if (rawString == null) {
            LocalizedStringsResult.failureFromRaw(null)
        } else {
            LocalizedStringsResult.successFromRaw(rawString)
        }
    }

    /**
     * 다국어 정보를 3000msec 안에 LocalizedStringsResult 객체로 만들어서 반환받습니다.
     * @param context
     * @param target
     * @return 정보 성공 실패에 따라 반환 값은 다음과 같습니다.
     *          - 성공: SUCCESS 상태의 LocalizedStringsResult 객체
     *          - 실패: 예외를 담은 FAIL 상태의 LocalizedStringsResult 객체
     */
    fun loadWithResultFuture(
        context: Context,
        target: String,
        warnLog: Boolean = true
    ): LocalizedStringsResult {
        // Same 3000 ms limit as loadWithStringFuture, but the failure cause is kept in the result.
        val executorService = Executors.newSingleThreadExecutor()
        val future = executorService.submit(Callable {
            loadWithResultBlocking(context, target, warnLog)
        })
        try {
            return future.get(3000L, TimeUnit.MILLISECONDS)
        } catch (e: InterruptedException) {
            future.cancel(true)
            return LocalizedStringsResult.failureFromRaw(null, e)
        } catch (e: ExecutionException) {
            future.cancel(true)
            // Wraps an exception thrown by loadString; the real cause is in its cause field.
            return LocalizedStringsResult.failureFromRaw(null, e)
        } catch (e: TimeoutException) {
            future.cancel(true)
            return LocalizedStringsResult.failureFromRaw(null, e)
        } catch (e: Exception) {
            // Catches anything left over, such as CancellationException, so the caller always gets
            // a result.
            future.cancel(true)
            return LocalizedStringsResult.failureFromRaw(null, e)
        } finally {
            executorService.shutdown()
        }
    }
}
