/*
 * Adapts a game notice data callback to a suspended coroutine by resuming the waiting continuation
 * once with the data and the error packed into a single pair, where either may be null.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.gamenotice.data.GameNoticeInfo
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class ContinuationCallback(private val continuation: Continuation<Pair<GameNoticeInfo?, GamebaseException?>>): GamebaseDataCallback<GameNoticeInfo> {
    override fun onCallback(data: GameNoticeInfo?, exception: GamebaseException?) {
        continuation.resume(data to exception)
    }
}
