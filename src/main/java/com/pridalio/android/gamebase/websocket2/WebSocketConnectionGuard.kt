/*
 * Serializes websocket connection attempts with a one-permit semaphore and holds a failure
 * callback for the attempt currently inside. The expected sequence is enter, then setCallback,
 * then either notifyCallback or exit, which hands the permit back. notifyCallback clears the
 * stored callback atomically, so a set callback fires at most once. Permit counts that differ from
 * the expected value after acquire or release are only reported, never corrected.
 */
package com.pridalio.android.gamebase.websocket2

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.channel.MessageChannel
import com.pridalio.android.gamebase.channel.MessageChannelErrorCallback
import com.pridalio.android.gamebase.reportError
import java.util.concurrent.Semaphore
import java.util.concurrent.atomic.AtomicReference

/**
 * Lets only one websocket connection attempt in at a time, using a single-permit semaphore.
 */
internal class WebSocketConnectionGuard {
    /**
     * Only a Semaphore instance is ever stored here, so the null-safe calls below always run.
     */
    private val semaphore = AtomicReference(Semaphore(1))
    private val callback: AtomicReference<MessageChannelErrorCallback?> = AtomicReference(null)

    @Throws(InterruptedException::class)
    fun enter() {
        // acquire blocks until the previous holder calls exit, and may throw InterruptedException,
        // in which case the callback is left untouched.
        semaphore.get()?.run {
            acquire()
            availablePermits().let { currentPermits ->
                if (currentPermits != 0) {
                    reportError(
                        "WebSocketConnectionGuard.enter()",
                        "semaphore.availablePermits() is not '0' after acquire() : $currentPermits"
                    )
                }
            }
        }
        // Clears any callback left by an earlier attempt so a late failure cannot reach the new
        // one.
        callback.set(null)
    }

    fun setCallback(callback: MessageChannelErrorCallback) {
        this.callback.set(callback)
    }

    fun exit() {
        semaphore.get()?.run {
            release()
            availablePermits().let { currentPermits ->
                if (currentPermits != 1) {
                    reportError(
                        "WebSocketConnectionGuard.exit()",
                        "semaphore.availablePermits() is not '1' after release() : $currentPermits"
                    )
                }
            }
        }
    }

    fun notifyCallback(webSocket: MessageChannel, exception: GamebaseException?) {
        // getAndSet removes the callback before it runs, so a second notification for the same
        // attempt finds null and does nothing. exit runs only when a callback was pending.
        callback.getAndSet(null)?.let {
            it.onFailure(webSocket, exception)
            exit()
        }
    }
}
