/*
 * Keeps one process-wide list of event handlers and forwards messages to them. Each notification
 * launches a background job that walks the list and runs each handler on the main dispatcher in
 * turn, waiting for one to finish before the next.
 */
package com.pridalio.android.gamebase.event

import com.pridalio.android.gamebase.event.data.GamebaseEventMessage
import com.pridalio.android.gamebase.util2.BackgroundJobs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.CopyOnWriteArrayList

object GamebaseEventHandlerManager {
    private val handlers = CopyOnWriteArrayList<GamebaseEventHandler>()

    @JvmStatic
    fun addHandler(handler: GamebaseEventHandler) {
        // There is no duplicate check, so a handler added twice is notified twice per message.
        handlers.add(handler)
    }

    @JvmStatic
    fun removeHandler(handler: GamebaseEventHandler) {
        handlers.remove(handler)
    }

    @JvmStatic
    fun clearHandlers() {
        // Removes every handler present in a snapshot of the list, duplicates included.
        handlers.removeAll(handlers.toSet())
    }

    /** The notification under the name some callers use. */
    @JvmStatic
    fun sendEventMessage(message: GamebaseEventMessage) = notifyAllHandlers(message)

    @JvmStatic
    fun notifyAllHandlers(message: GamebaseEventMessage) {
        BackgroundJobs.launch("${GamebaseEventHandlerManager::class.java.simpleName}.notify") {
            // Each handler is called on the main thread, one after another
            for (handler in handlers) {
                withContext(Dispatchers.Main) {
                    handler.handleMessage(message)
                }
            }
        }
    }
}
