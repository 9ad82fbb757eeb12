/*
 * Wraps a single WebSocketClient in a lazily created singleton. initialize builds the client from
 * a server URL list, and connect, disconnect, isConnected and request delegate to that client.
 * While no client exists, these methods do nothing, so initialize must run first. request sends
 * each API call on a background job, retrying within timeoutMillis, and reports the outcome
 * through the caller's callback. onServerMessage turns each server response into ServerPushData
 * for ServerPushEventManager, and launching info updates are forwarded to the current client.
 */
package com.pridalio.android.gamebase

import android.content.Context
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.channel.MessageChannelErrorCallback
import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import com.pridalio.android.gamebase.launchinglisteners.LaunchingInfoUpdateListener
import com.pridalio.android.gamebase.serverpush.ServerPushData
import com.pridalio.android.gamebase.util2.BackgroundJobs
import com.pridalio.android.gamebase.websocket.retryWithDelayCallInTimeout
import com.pridalio.android.gamebase.websocket.sendRequest
import com.pridalio.android.gamebase.websocket2.ApiRequest
import com.pridalio.android.gamebase.websocket2.ResponseCallback
import com.pridalio.android.gamebase.websocket2.WebSocketCallback
import com.pridalio.android.gamebase.websocket2.WebSocketClient
import com.pridalio.android.gamebase.websocket2.WebSocketResponse

class GamebaseWebSocket : LaunchingInfoUpdateListener {
    companion object {
        @Volatile
        private lateinit var instance: GamebaseWebSocket

        @JvmStatic
        fun getInstance(): GamebaseWebSocket {
            // This uses double-checked locking: the unsynchronized test skips the lock once the
            // instance exists, and the second test inside the lock stops two threads from each
            // creating one. @Volatile makes the assigned instance visible to other threads.
            if (!::instance.isInitialized) {
                synchronized(this) {
                    if (!::instance.isInitialized) {
                        instance = GamebaseWebSocket()
                    }
                }
            }

            return instance
        }

        @JvmStatic
        fun peekInstance(): GamebaseWebSocket = getInstance()
    }

    private var client: WebSocketClient? = null
    /**
     * This value is set to 10000 ms in init and passed to retryWithDelayCallInTimeout on every
     * request.
     */
    private var timeoutMillis: Long = 0
    private var serverUrlList: List<String>? = null
    private var listener: WebSocketCallback? = null

    init {
        timeoutMillis = 10 * 1000L // default: 10 seconds
    }

    override fun onLaunchingInfoUpdate(launchingInfo: LaunchingInfo) {
        client?.applyLaunchingInfo(launchingInfo)
    }

    fun isConnected(): Boolean {
        // With no client, this logs an error and reports false instead of throwing.
        if (client != null) return client!!.isConnected()

        Logger.e("GamebaseWebSocket", "WebSocket instance is not initialized. Please initialize first.")

        return false
    }

    fun disconnect() {
        Logger.i("GamebaseWebSocket", "[WebSocket] disconnect")
        // When no client exists, the safe call makes this a no-op apart from the log line.
        client?.disconnect2(null)
    }

    @JvmOverloads
    fun connect(callback: MessageChannelErrorCallback?) {
        Logger.d("GamebaseWebSocket", "connect()")
        client?.connect(callback)
    }

    fun onServerMessage(response: WebSocketResponse) {
        Logger.d("GamebaseWebSocket", "Message from server: " + response.getResultMessage())

        val type = response.pushType
        val version = response.pushVersion
        val stamp = response.pushStamp
        val result = response.result
        val disconnect = response.isDisconnect
        val stopHeartbeat = response.isStopHeartbeat
        val popup = response.isPopup
        val logout = response.isLogout
        val popupData = response.popup
        val rawJson = response.rawJson

        val builder = ServerPushData.Builder(type, stamp, version, result)
            .setDisconnect(disconnect)
            .setStopHeartbeat(stopHeartbeat)
            .setPopup(popup)
            .setLogout(logout)
            .setPopupData(popupData)
            .setRawJson(rawJson)

        // The match ignores case, so "AppKickout" also matches. A kickout produces two pushes:
        // first a copy retyped to "appKickoutMessageReceived" with its popup flag set to false,
        // then the original push built from builder.
        if (type.equals("appKickout", ignoreCase = true)) {
            val kickoutBuilder = ServerPushData.Builder.withType(builder, "appKickoutMessageReceived")
            kickoutBuilder.setPopup(false)

            ServerPushEventManager.getInstance().onServerPushReceived(kickoutBuilder.build())
        }

        ServerPushEventManager.getInstance().onServerPushReceived(builder.build())
    }

    fun request(request: ApiRequest, callback: ResponseCallback?) {
        Logger.d("GamebaseWebSocket", "request()")

        // The socket is captured before the job starts and is the one handed to the callback,
        // while the send itself reads the client field when the job actually runs.
        val webSocket = client?.getWebSocket()
        if (webSocket == null) {
            Logger.e("GamebaseWebSocket", "The request(" + request.getApiId() + ") ignored because 'webSocket' is null!!!")
            return
        }

        BackgroundJobs.launch("GamebaseWebSocket.request(\"${request.getApiId()}\")") {
            // The retry wrapper receives the timeout and sendRequest, and the function it returns
            // is applied to the client and the request. The first fold branch gets the exception,
            // the second the response.
            val either = retryWithDelayCallInTimeout.invoke(timeoutMillis, sendRequest).invoke(client, request)

            // Exceptions thrown from the caller's callback are caught here, printed and logged
            // with the API id, so they do not escape the background job.
            try {
                either.fold({ exception ->
                    if (callback != null) callback.onResponse(webSocket, null, exception)
                    return@launch
                }, { response ->
                    if (callback != null) callback.onResponse(webSocket, response, null)
                    return@launch
                })
            } catch (e: Exception) {
                e.printStackTrace()

                Logger.w("GamebaseWebSocket", "Exception from 'callback' of request(" + request.getApiId() + "): " + e.message)
            }
        }
    }

    /** The request under the name some callers use. */
    fun request2(request: ApiRequest, callback: ResponseCallback?) = request(request, callback)

    fun setListener(listener: WebSocketCallback?) {
        // A null listener is ignored, so the previously stored listener stays in place.
        if (listener == null) return

        this.listener = listener
        client?.setCallback(listener)
    }

    fun initialize(context: Context, serverUrlList: List<String>): GamebaseException? {
        // An empty list is rejected with code 1 before anything changes, so any existing client
        // and its connection are left untouched.
        if (serverUrlList.isEmpty()) {
            Logger.w("GamebaseWebSocket", "serverUrlList is empty. Failed to initialize GamebaseWebSocket.")
            return GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.GamebaseWebSocket",
                1, "serverUrlList is empty. Failed to initialize GamebaseWebSocket.")
        }

        // The old client is disconnected before being replaced.
        client?.disconnect2(null)
        this.serverUrlList = serverUrlList

        // The new client receives the stored listener here, so setListener() need not be called
        // again after a reinitialize.
        client = WebSocketClient.Builder(context).setUrls(serverUrlList).build()
        listener?.let { client?.setCallback(it) }

        return null
    }
}
