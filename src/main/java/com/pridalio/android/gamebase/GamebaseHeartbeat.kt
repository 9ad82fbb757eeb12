/*
 * Sends a heartbeat request over the websocket on a fixed interval while a usable login is stored
 * and the app is in the foreground, and turns selected server result codes into observer
 * notifications. Auth-token callbacks store the user id, access token and IdP codes, then start or
 * restart the schedule. Lifecycle callbacks stop the schedule on background and start it again on
 * foreground. Each response passes through handleHeartbeatResponse, which hands one code to the
 * logout manager and reports two others to the observer manager and to listeners.
 */
package com.pridalio.android.gamebase

import android.util.Log
import com.pridalio.android.gamebase.authcallback.IdPAuthCallback
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.buildinfo.LifecycleTracker
import com.pridalio.android.gamebase.buildinfo.ObserverManager
import com.pridalio.android.gamebase.errorcheck.AppStateContract
import com.pridalio.android.gamebase.errorcheck.ArgumentValidator
import com.pridalio.android.gamebase.listener.HeartbeatListener
import com.pridalio.android.gamebase.listener.ObserverDataListener
import com.pridalio.android.gamebase.observer.ObserverData
import com.pridalio.android.gamebase.presence.HeartbeatRequest
import com.pridalio.android.gamebase.util2.BackgroundJobs
import com.pridalio.android.gamebase.util2.StringUtils
import com.pridalio.android.gamebase.channel.MessageChannel
import com.pridalio.android.gamebase.websocket2.ResponseCallback
import com.pridalio.android.gamebase.websocket2.WebSocketResponse
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

/**
 * Mutable state is read and written from callbacks and from the background job without locking.
 */
internal class GamebaseHeartbeat(
    private val gamebaseWebSocket: GamebaseWebSocket,
    private val observerManager: ObserverManager
) : IdPAuthCallback, AppStateContract.AppStateCallback {

    companion object {
        private const val TAG = "GamebaseHeartbeat"
        private const val TYPE_HEARTBEAT = "heartbeat"
        /**
         * Combined with the grace time, the first wait after a fresh start is at most 120,200 ms.
         */
        private const val HEARTBEAT_INTERVAL = 2 * 60 * 1000L // 2 minutes
        private const val HEARTBEAT_GRACE_TIME = 200L
    }

    /**
     * Zero means nothing has been sent, so startSchedule's wait drops to 0 and the first heartbeat
     * goes out at once.
     */
    private var lastHeartbeatTime = 0L
    private var heartbeatJob: Job? = null
    private var authToken: AuthToken? = null
    private var idpCode: String? = null
    private var thirdIdpCode: String? = null
    /**
     * The copy-on-write set lets listeners be added or removed while notifyListeners is iterating,
     * and it ignores duplicates.
     */
    private val listeners = CopyOnWriteArraySet<HeartbeatListener>()

    /**
     * The job reference is the only running flag, so stopSchedule must null it for start to work
     * again.
     */
    private val isScheduled: Boolean
        get() = heartbeatJob != null

    init {
        Logger.v(TAG, "init()")
        resetHeartbeatTime()
        if (isScheduled) {
            stop()
        }
    }

    fun clearListeners() {
        listeners.clear()
    }

    fun addListener(listener: HeartbeatListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: HeartbeatListener) {
        listeners.remove(listener)
    }

    /**
     * Only listeners that also implement ObserverDataListener receive data, and the others are
     * skipped.
     */
    private fun notifyListeners(observerData: ObserverData) {
        for (listener in listeners) {
            if (listener is ObserverDataListener) {
                listener.onObserverData(observerData)
            }
        }
    }

    private fun resetHeartbeatTime() {
        lastHeartbeatTime = 0L
    }

    /**
     * idpCode is not part of this check, so callers that need it test it separately.
     */
    private fun isValidToken(token: AuthToken?): Boolean {
        return token?.userId != null && token?.accessToken != null
    }

    fun cleanUp() {
        Logger.v(TAG, "cleanUp()")
        stop()
        LifecycleTracker.removeListener(this)
    }

    /**
     * Without this guard a second job would be launched and heartbeats would be sent twice per
     * interval.
     */
    fun start() {
        if (isScheduled) {
            Logger.v(TAG, "start(): Already started.")
            return
        }

        Logger.d(TAG, "start()")

        if (!isValidToken(authToken)) {
            Logger.d(TAG, "Login is required.")
            return
        }

        startSchedule()
    }

    fun stop() {
        Logger.d(TAG, "stop()")
        stopSchedule()
    }

    private fun sendHeartbeat() {
        Logger.d(TAG, "requestHeartbeat()")

        val userId = authToken?.userId
        val accessToken = authToken?.accessToken
        val idpCode = idpCode

        // Reading into locals once means the null checks and the request use the same values.
        if (userId == null || accessToken == null || idpCode == null) {
            Logger.d(TAG, "Login is required.")
            return
        }

        val request = HeartbeatRequest(
            userId, accessToken, idpCode, thirdIdpCode ?: ""
        )
        gamebaseWebSocket.request(request, object : ResponseCallback {
            override fun onResponse(request: MessageChannel, response: WebSocketResponse?, e: GamebaseException?) {
                handleHeartbeatResponse(response, e)
            }
        })

        // The time is recorded when the request is issued, not when it is answered, and
        // startSchedule uses it to compute the remaining wait.
        lastHeartbeatTime = System.currentTimeMillis()
    }

    private fun startSchedule() {
        Logger.d(TAG, "startSchedule()")
        // Registering here is what lets onEnterBackground and onEnterForeground drive stop and
        // start.
        LifecycleTracker.addListener(this)

        // Example: a heartbeat 50,000 ms ago gives 120,000 + 200 - 50,000 = 70,200 ms. One 130,000
        // ms ago gives a negative value, which is clamped to 0.
        val interval =
            (HEARTBEAT_INTERVAL + HEARTBEAT_GRACE_TIME - (System.currentTimeMillis() - lastHeartbeatTime))
                .coerceAtLeast(0L)

        heartbeatJob = BackgroundJobs.launch("startHeartbeatSchedule") {
            delay(interval)

            // The loop ends only when stopSchedule cancels the job, and the delay call is where
            // the cancellation takes effect.
            while (true) {
                sendHeartbeat()
                delay(HEARTBEAT_INTERVAL)
            }
        }
    }

    private fun stopSchedule() {
        Logger.d(TAG, "stopSchedule()")

        if (heartbeatJob == null) {
            return
        }

        heartbeatJob?.cancel()
        heartbeatJob = null
    }

    private fun handleHeartbeatResponse(response: WebSocketResponse?, gamebaseException: GamebaseException?) {
        // Socket errors are only logged and produce no observer notification.
        if (gamebaseException != null) {
            Logger.v(TAG, "Request heartbeat socket error: " + Log.getStackTraceString(gamebaseException))
            return
        }

        ArgumentValidator.checkNotNull(response, "response")

        // The result code below is checked whether or not the response reports success.
        if (response!!.isSuccessful) {
            Logger.v(TAG, "Request heartbeat successful.")
        } else {
            Logger.v(TAG, "Request heartbeat failed (" + response.rawJson + ")")
        }

        val errorCode: Int
        var message: String?
        when (val responseCode = response.resultCode) {
            -4010003 -> {
                // Handed over to the logout manager.
                GamebaseLogoutManager.onHeartbeat(response)
                return
            }
            -4010205 -> {
                // Banned user: use the localized ban message when available.
                message = "YOU ARE BANNED USER."
                // If the lookup throws, the fixed English message is kept.
                try {
                    message = GamebaseSystemInfo.getInstance().gamebaseLanguage.getLocalizedStringValue("ban_user_message")
                } catch (e: Exception) {
                }
                errorCode = GamebaseError.newClientErrorCode(responseCode, "")
            }
            -4010204 -> {
                message = null
                errorCode = GamebaseError.newClientErrorCode(responseCode, "")
            }
            else -> {
                // -1 is the sentinel that skips the notification block below.
                errorCode = -1 // Nothing to report.
                message = null
            }
        }

        // Notify the observer manager and listeners only for the reported codes.
        if (errorCode != -1) {
            val observerDataBuilder = ObserverData.ObserverDataBuilder(TYPE_HEARTBEAT)
                .setCode(errorCode)

            // A null or empty message is left off the builder.
            if (!StringUtils.isEmpty(message)) {
                observerDataBuilder.setMessage(message)
            }
            val observerData = observerDataBuilder.build()
            // The observer manager is notified first, then the listeners.
            observerManager.sendData(observerData)
            notifyListeners(observerData)
        }
    }

    override fun onAuthTokenReceived(authToken: AuthToken, idpCode: String?, thirdIdpCode: String?) {
        // The previous token is kept to detect a token change below.
        val oldAccessToken = this.authToken?.accessToken

        this.authToken = authToken
        this.idpCode = idpCode
        this.thirdIdpCode = thirdIdpCode

        // The fields are overwritten even when the data is unusable, so a later start also refuses
        // to run.
        if (!isValidToken(authToken) || this.idpCode == null) {
            stop()
            return
        }

        val newAccessToken = this.authToken?.accessToken
        // A changed token, compared ignoring case, restarts the schedule with a reset time, so the
        // new token is sent right away.
        if (isScheduled && !newAccessToken.equals(oldAccessToken, true)) {
            stop()
            resetHeartbeatTime()
        }

        // If the token is unchanged and a job is running, start returns early and keeps the
        // current timing.
        start()
    }

    override fun onEnterBackground() {
        Logger.d(TAG, "onEnterBackground()")
        // lastHeartbeatTime is kept, so returning to the foreground waits only for the rest of the
        // interval.
        stop()
    }

    override fun onEnterForeground() {
        Logger.d(TAG, "onEnterForeground()")
        start()
    }
}
