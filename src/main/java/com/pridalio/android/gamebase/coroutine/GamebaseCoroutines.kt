package com.pridalio.android.gamebase.coroutine

import com.pridalio.android.gamebase.util2.BackgroundJobs
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The scope of Gamebase's background work: its jobs run under [BackgroundJobs]' parent job, each
 * with a name.
 */
object GamebaseCoroutines {
    /**
     * A new scope is made on each read. Its jobs run on the default dispatcher under the job
     * BackgroundJobs gives.
     */
    val scope: CoroutineScope
        get() = CoroutineScope(Dispatchers.Default + BackgroundJobs.getJob())

    /**
     * The name shows in coroutine debug output.
     */
    fun CoroutineScope.launchNamed(name: String, block: suspend CoroutineScope.() -> Unit): Job =
        launch(CoroutineName(name), block = block)
}
