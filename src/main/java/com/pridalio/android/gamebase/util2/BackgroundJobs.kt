/*
 * Starts coroutines under one shared SupervisorJob kept in the companion, so that cancelAll can
 * stop all of them together. Java callers reach the methods through @JvmStatic. Each launch
 * overload passes its arguments on to the three-argument one. That overload builds a new scope
 * from the chosen dispatcher and the current parent job. Because the parent is a supervisor, a
 * failing child does not cancel its siblings.
 */
package com.pridalio.android.gamebase.util2

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.resume

class BackgroundJobs {

    companion object {

        /**
         * cancelAll replaces this job, so each launch reads the current value instead of keeping
         * an earlier one.
         */
        private var job: Job = SupervisorJob()

        @JvmStatic
        fun launch(dispatcher: CoroutineDispatcher, block: suspend CoroutineScope.() -> Unit): Job =
            launch(null, dispatcher, block)

        @JvmStatic
        fun launch(block: suspend CoroutineScope.() -> Unit): Job =
            launch(null, block = block)

        @JvmStatic
        fun launch(
            name: String?,
            dispatcher: CoroutineDispatcher = Dispatchers.Default,
            block: suspend CoroutineScope.() -> Unit
        ): Job {
            val name = if (name.isNullOrEmpty()) { EmptyCoroutineContext } else { CoroutineName(name)}

            return CoroutineScope(dispatcher + job).launch(
                context = name,
                block = block
            )
        }

        /**
         * isActive is false once the continuation has been resumed or cancelled, so a late or
         * second call is dropped instead of resuming again.
         */
        fun <T> CancellableContinuation<T>.resumeIfActive(value: T) {
            if (isActive) {
                resume(value)
            }
        }

        /** The parent job of the jobs started here. */
        @JvmStatic
        fun getJob(): Job = job

        @JvmStatic
        fun cancelAll() {
            job.cancel()
            // A cancelled parent would cancel every later launch at once, so a new supervisor
            // takes its place. Callers that kept the old job from getJob still hold the cancelled
            // one.
            job = SupervisorJob()
        }
    }
}
