package com.pridalio.android.gamebase.noticesupport

import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.imagenotice.ImageNoticeConfiguration
import com.pridalio.android.gamebase.imagenotice.view.ImageNoticeView
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference

/**
 * Holds per-session image notice state (configuration, close and event callbacks,
 * current notice view), keyed by session index.
 */
object NoticeSessionRegistry {
    /**
     * Counter that callers advance to get session indexes; starts at 0.
     */
    var currentSessionIndex = AtomicLong(0)
    /**
     * The maps are LinkedHashMaps, which are not synchronized; the AtomicReference guards only the
     * reference, not updates to the map.
     */
    private val configurationMap = AtomicReference<MutableMap<Long, ImageNoticeConfiguration>>(LinkedHashMap())
    private val closeCallbackMap = AtomicReference<MutableMap<Long, GamebaseCallback>>(LinkedHashMap())
    private val eventCallbackMap = AtomicReference<MutableMap<Long, GamebaseDataCallback<String?>>>(LinkedHashMap())
    private val currentImageNoticeMap = AtomicReference<MutableMap<Long, ImageNoticeView>>(LinkedHashMap())

    /** Store the close and event callbacks for a session. */
    fun putCallbacks(sessionIndex: Long, closeCallback: GamebaseCallback, eventCallback: GamebaseDataCallback<String?>) {
        closeCallbackMap.get()[sessionIndex] = closeCallback
        eventCallbackMap.get()[sessionIndex] = eventCallback
    }

    fun getCurrentImageNotice(sessionIndex: Long): ImageNoticeView? = currentImageNoticeMap.get()[sessionIndex]

    fun getEventCallback(sessionIndex: Long): GamebaseDataCallback<String?>? = eventCallbackMap.get()[sessionIndex]

    /** Fire close callback with optional error, then clear the session's maps. */
    fun finishSession(sessionIndex: Long, gbException: GamebaseException? = null) {
        // The close callback is removed before it runs, so a second finishSession for the same
        // index does not fire it again.
        closeCallbackMap.get().remove(sessionIndex)?.onCallback(gbException)
        eventCallbackMap.get().remove(sessionIndex)
        configurationMap.get().remove(sessionIndex)
        currentImageNoticeMap.get().remove(sessionIndex)
    }

    /** Store the configuration for a session, falling back to a default one. */
    fun putConfiguration(sessionIndex: Long, configuration: ImageNoticeConfiguration?): ImageNoticeConfiguration {
        // A null configuration is replaced by a default, and the stored value is returned so
        // caller and map agree.
        val conf = configuration ?: ImageNoticeConfiguration.newBuilder().build()
        configurationMap.get()[sessionIndex] = conf
        return conf
    }

    /** Store the current notice view for a session. */
    fun putCurrentImageNotice(sessionIndex: Long, currentImageNotice: ImageNoticeView) {
        currentImageNoticeMap.get()[sessionIndex] = currentImageNotice
    }

    /**
     * An unknown session gets a new default configuration, which is not stored.
     */
    fun getConfiguration(sessionIndex: Long): ImageNoticeConfiguration =
        configurationMap.get()[sessionIndex] ?: ImageNoticeConfiguration.newBuilder().build()

    /**
     * Returns the live map, not a copy, so later changes to the registry show through.
     */
    fun getCloseCallbackMap(): Map<Long, GamebaseCallback> = closeCallbackMap.get()
}
