package com.pridalio.android.gamebase.buildinfo

import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.event.GamebaseEventHandlerManager
import com.pridalio.android.gamebase.event.data.GamebaseEventMessage
import com.pridalio.android.gamebase.observable.ObserverRegistry
import com.pridalio.android.gamebase.observer.Observer
import com.pridalio.android.gamebase.observer.ObserverData
import com.pridalio.android.gamebase.observer.ObserverHandler
import com.pridalio.android.gamebase.observer.ObserverHandlerFactory
import com.pridalio.android.gamebase.observer.ObserverMessage
import com.pridalio.android.gamebase.util2.StringUtils
import java.util.concurrent.CopyOnWriteArraySet
import org.json.JSONObject

/**
 * Gamebase와 연결된 GamebaseObserver를 관리하는 Object 입니다.
 */
object ObserverManager : ObserverRegistry {
    /**
     * CopyOnWriteArraySet lets sendMessage iterate while observers are added or removed, with no
     * lock needed.
     */
    private val observers: MutableSet<Observer> = CopyOnWriteArraySet()

    /**
     * Public and mutable, so the handler factory used by sendData can be replaced.
     */
    @JvmField
    var messageDispatcher: ObserverHandlerFactory = ObserverHandlerFactory()

    /**
     * Observer 를 등록합니다. null 이거나 이미 등록된 Observer 이면 경고 로그를 남깁니다.
     *
     * @param observer 등록할 Observer 객체입니다.
     */
    override fun addObserver(observer: Observer?) {
        if (observer == null) {
            Logger.w("GamebaseObserverManager", "The observer can not be null.")
        } else if (!observers.add(observer)) {
            Logger.w(
                "GamebaseObserverManager",
                "Adding Observer failed. Gamebase already have a same observer.",
            )
        }
    }

    /**
     * 등록된 Observer 를 해제합니다. null 이거나 등록되지 않은 Observer 이면 경고 로그를 남깁니다.
     *
     * @param observer 해제할 Observer 객체입니다.
     */
    override fun removeObserver(observer: Observer?) {
        if (observer == null) {
            Logger.w("GamebaseObserverManager", "The observer can not be null.")
        } else if (!observers.remove(observer)) {
            Logger.w(
                "GamebaseObserverManager",
                StringBuilder("Removing Observer failed. Gamebase does not have the observer(").append(observer).append(
                    ").",
                ).toString(),
            )
        }
    }

    /**
     * ObserverData 로 처리기를 만들고, 처리된 메시지를 [messageListener] 로 받도록 합니다.
     *
     * @param observerData 처리할 Observer 데이터입니다. null 이면 IllegalArgumentException 을 던집니다.
     */
    override fun sendData(observerData: ObserverData?) {
        // A null observerData throws IllegalArgumentException instead of reaching the factory.
        requireNotNull(observerData)
        val handler = messageDispatcher.createHandler(observerData)
        handler.handle(messageListener)
    }

    /**
     * 등록된 모든 Observer 에 메시지를 전달합니다.
     * 전달 중 예외가 발생하면 스택을 출력하고 경고 로그를 남깁니다.
     *
     * @param message Observer에 전달할 메시지입니다.
     */
    override fun sendMessage(message: ObserverMessage?) {
        for (observer in observers) {
            // Each observer has its own try, so one throwing observer does not stop delivery to
            // the rest.
            try {
                observer.onUpdate(message)
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.w(
                    "GamebaseObserverManager",
                    "The GamebaseObserver is null. Please check the observer callee.",
                )
            }
        }
    }

    /**
     * 등록된 모든 Observer 를 제거합니다.
     */
    override fun removeAllObservers() {
        observers.clear()
    }

    private fun onObserverMessage(message: ObserverMessage?) {
        // 데이터가 있으면 이벤트 핸들러로 전달한 뒤, 등록된 Observer 에게도 메시지를 전달합니다.
        var eventJson = JSONObject()
        val data = message?.data
        // The event handlers get an event only when the message has data; observers receive the
        // message in every case.
        if (message != null && data != null) {
            try {
                // The key is "observer" plus the capitalized type, e.g. type "network" becomes
                // "observerNetwork" assuming usual capitalization.
                val observerEventKey =
                    "observer" + StringUtils.capitalize(message.type)
                // Missing fields get defaults: code -1, message "", and extras "" in place of the
                // "data" entry.
                if (data.containsKey("code")) {
                    eventJson.put("code", data["code"])
                } else {
                    eventJson.put("code", -1)
                }
                if (data.containsKey("message")) {
                    eventJson.put("message", data["message"])
                } else {
                    eventJson.put("message", "")
                }
                if (data.containsKey("data")) {
                    eventJson.put("extras", data["data"])
                } else {
                    eventJson.put("extras", "")
                }
                val gamebaseEventMessage =
                    GamebaseEventMessage(observerEventKey, eventJson.toString())
                GamebaseEventHandlerManager.notifyAllHandlers(gamebaseEventMessage)
            } catch (e: Exception) {
            }
        }
        sendMessage(message)
    }

    /**
     * 처리기가 전달한 ObserverMessage 를 받는 리스너입니다.
     */
    private val messageListener =
        ObserverHandler.Callback { message ->
            onObserverMessage(message)
        }
}
