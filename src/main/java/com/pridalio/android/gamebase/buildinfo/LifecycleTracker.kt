package com.pridalio.android.gamebase.buildinfo

import android.app.Application
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.common.ActivityCounter
import com.pridalio.android.gamebase.common.ActivityCounter.AppStateCallback
import com.pridalio.android.gamebase.errorcheck.ArgumentValidator
import java.util.Collections
import java.util.HashSet

/**
 * 애플리케이션 라이프 사이클을 관찰하기 위한 미들웨어 객체입니다.
 *
 *
 * [LifecycleTracker.startTracking2] 을 호출하면 추적을 시작합니다.
 * 포그라운드 상태와 백그라운드 상태가 변경되는 것을 관찰하려면
 * [LifecycleTracker.addListener] 메서드를 사용하여 등록해야 합니다.
 */
object LifecycleTracker : AppStateCallback {
    @JvmField
    val instance = this

    /**
     * The set allows a null element, but addListener and removeListener check for null first.
     */
    private val listeners =
        Collections.synchronizedSet(
            HashSet<AppStateCallback?>(),
        )

    /**
     * 라이프 사이클 변화 관찰을 시작하려면 해당 메서드를 사용합니다.
     *
     * @param application 애플리케이션 인스턴스
     */
    fun startTracking2(application: Application) {
        Logger.d("GamebaseLifecycleTracker", "startTracking()")
        // ActivityCounter is initialized before this object registers as its listener.
        ActivityCounter.initialize(application)
        ActivityCounter.setListener(this)
    }

    /**
     * 애플리케이션 상태 변화를 관찰하기 위한 리스너를 등록합니다.
     *
     * @param listener 리스너 인스턴스
     * @return 리스너가 등록이 되면 `true`, 이미 등록되어 있으면 `false`
     */
    fun addListener(listener: AppStateCallback?): Boolean {
        ArgumentValidator.checkNotNull(listener, "listener")
        // The set is already synchronized; the explicit lock also guards against the snapshot copy
        // running at the same time.
        synchronized(listeners) {
            return listeners.add(listener)
        }
    }

    /**
     * 등록된 리스너를 해제합니다.
     *
     * @param listener 해제할 리스너 인스턴스
     * @return 리스너가 해제 되면 `true`, 등록되어 있지 않으면 `false`
     */
    fun removeListener(listener: AppStateCallback?): Boolean {
        ArgumentValidator.checkNotNull(listener, "listener")
        synchronized(listeners) {
            return listeners.remove(listener)
        }
    }

    /**
     * 애플리케이션이 포그라운드 상태로 바뀌면 등록된 리스너에 전달합니다.
     */
    override fun onEnterForeground() {
        Logger.d("GamebaseLifecycleTracker", "onEnterForeground()")
        // This is for avoiding ConcurrentModificationException when removing listener in its callback.
        val callbackCopy =
            synchronized(listeners) {
                // Copying under the lock lets a listener remove itself in its callback; if removed
                // mid-dispatch, it may still be called during this round.
                HashSet(listeners)
            }
        for (listener in callbackCopy) {
            listener?.onEnterForeground()
        }
    }

    /**
     * 애플리케이션이 백그라운드 상태로 바뀌면 등록된 리스너에 전달합니다.
     */
    override fun onEnterBackground() {
        Logger.d("GamebaseLifecycleTracker", "onEnterBackground()")
        // This is for avoiding ConcurrentModificationException when removing listener in its callback.
        val callbackCopy =
            synchronized(listeners) {
                HashSet(listeners)
            }
        for (listener in callbackCopy) {
            listener?.onEnterBackground()
        }
    }
}
