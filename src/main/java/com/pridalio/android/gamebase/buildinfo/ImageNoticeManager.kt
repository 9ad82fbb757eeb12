/*
 * Fetches image-notice data from the server over the WebSocket and shows it as a popup or rolling
 * UI. requestImageNotice builds an ImageNoticeCallback, and fetchImageNotices sends an
 * ImageNoticesRequest through request2. handleImageNoticeResponse turns the reply into either an
 * ImageNoticeInfo or an exception and hands it to that callback. The callback picks
 * PopupImageNoticeManager or RollingImageNoticeManager from the info's type, stores it in
 * currentManager and shows it, with wrappers that log the close and event callbacks and then
 * forward them to the caller. stop() acts only on a launcher that such a display has already
 * stored.
 */
package com.pridalio.android.gamebase.buildinfo

import android.app.Activity
import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.GamebaseWebSocket
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.channel.MessageChannel
import com.pridalio.android.gamebase.imagenotice.ImageNoticeConfiguration
import com.pridalio.android.gamebase.imagenotice.PopupImageNoticeManager
import com.pridalio.android.gamebase.imagenotice.RollingImageNoticeManager
import com.pridalio.android.gamebase.imagenotice.data.ImageNoticeInfo
import com.pridalio.android.gamebase.imagenotice2.ImageNoticeLauncher
import com.pridalio.android.gamebase.imagenoticeapi.ImageNoticesRequest
import com.pridalio.android.gamebase.errorcheck.isFailure
import com.pridalio.android.gamebase.websocket2.ResponseCallback
import com.pridalio.android.gamebase.websocket2.WebSocketResponse

/**
 * ImageNotice를 가져와서 UI로 표시하는 기능을 담당합니다.
 *
 * @param mWebSocket 서버에 ImageNotice 정보를 요청하기 위한 WebSocket
 */
class ImageNoticeManager(private val mWebSocket: GamebaseWebSocket) {
    /**
     * Set only by ImageNoticeCallback when a POPUP or ROLLING notice is shown. Nothing in this
     * class resets it to null, so it keeps the most recently shown launcher.
     */
    private var currentManager: ImageNoticeLauncher? = null

    /**
     * 현재 ImageNotice 관리자가 있으면 null 로 onError 를 전달합니다.
     */
    fun stop() {
        // Does nothing before any notice has been shown, because currentManager is still null
        // then.
        currentManager?.onError(null)
    }

    /**
     * ImageNotice 정보를 서버에서 가져와 type 에 맞는 UI를 표시합니다.
     *
     * @param activity  ImageNotice 창을 표시할 부모의 Activity.
     * @param configuration ImageNotice 설정 값
     * @param onCloseCallback ImageNotice 가 닫히거나 요청이 실패했을 때 호출되는 callback
     * @param onEventCallback ImageNotice 에서 발생한 이벤트를 전달받는 callback
     */
    fun requestImageNotice(
        activity: Activity,
        configuration: ImageNoticeConfiguration?,
        onCloseCallback: GamebaseCallback?,
        onEventCallback: GamebaseDataCallback<String?>?,
    ) {
        Logger.d("GamebaseImageNotice", "requestImageNoticeInfo()")
        // A null configuration gives null categoryNames, which are passed unchanged into the
        // request.
        val categoryNames = configuration?.categoryNames
        // Passing this manager lets the callback store the chosen launcher in currentManager.
        val callback =
            ImageNoticeCallback(onCloseCallback, this, activity, configuration, onEventCallback)
        fetchImageNotices(categoryNames, callback)
    }

    /**
     * 서버에서 ImageNotice 정보를 가져옵니다.
     *
     * @param categoryNames 서버에서 이미지를 가져올 대상 카테고리
     * @param callback 결과를 전달받는 callback
     */
    private fun fetchImageNotices(
        categoryNames: List<String>?,
        callback: GamebaseDataCallback<ImageNoticeInfo?>,
    ) {
        Logger.d("GamebaseImageNotice", "requestImageNoticeInfoInternal($categoryNames)")
        val onResponseCallback =
            ResponseCallback { channel: MessageChannel, response: WebSocketResponse?, exception: GamebaseException? ->
                handleImageNoticeResponse(callback, channel, response, exception)
            }

        val imageNoticesRequest =
            ImageNoticesRequest(categoryNames)
        // The outcome reaches callback only through onResponseCallback, never through a return
        // value.
        mWebSocket.request2(imageNoticesRequest, onResponseCallback)
    }

    /**
     * ImageNotice 요청의 응답을 처리하여 callback 으로 결과를 전달합니다.
     *
     * 응답이 null 이거나 실패이면 예외를 만들어 callback 으로 넘깁니다.
     *
     * @param callback 결과 값을 전달하기 위한 callback
     * @param channel 요청에 사용된 채널 (사용하지 않음)
     * @param response ImageNotice 요청에 대한 응답 값
     * @param exception ImageNotice 요청에 대한 예외 값
     */
    private fun handleImageNoticeResponse(
        callback: GamebaseDataCallback<ImageNoticeInfo?>,
        channel: MessageChannel?,
        response: WebSocketResponse?,
        exception: GamebaseException?,
    ) {
        // Shadows the parameter so that a null or unsuccessful response can supply an exception.
        // An incoming non-null exception is forwarded as it is, with null info.
        var exception: GamebaseException? = exception
        var imageNoticeInfo: ImageNoticeInfo? = null
        if (exception == null) {
            if (response == null) {
                Logger.w(
                    "GamebaseImageNotice", "Request getImageNotices failed (response:null)",
                )
                // Reports a missing response as an error rather than as empty info.
                exception =
                    GamebaseError.newErrorWithAppendMessage(
                        "com.pridalio.android.gamebase.GamebaseImageNotice",
                        8999,
                        "response is null",
                    )
            } else if (response.isSuccessful()) {
                Logger.v("GamebaseImageNotice", "Request getImageNotices successful.")
                // If parsing yields null, the callback gets null info and a null exception, which
                // ImageNoticeCallback treats as nothing to show.
                imageNoticeInfo =
                    ValueObject.fromJson(
                        response.getImageNoticeWeb(),
                        ImageNoticeInfo::class.java,
                    )
            } else {
                Logger.w(
                    "GamebaseImageNotice",
                    "Request getImageNotices failed (" + response.getRawJson() + ")",
                )
                exception = response.toGamebaseException("com.pridalio.android.gamebase.GamebaseImageNotice", "getImageNotices")
            }
        }
        // Reached on every path exactly once; this method never sets both info and exception.
        callback.onCallback(imageNoticeInfo, exception)
    }

    /**
     * 가져온 ImageNotice 정보의 type 에 맞는 관리자를 만들어 표시하는 callback 입니다.
     *
     * 닫힘과 이벤트 callback 은 로그를 남긴 뒤 호출자의 callback 으로 전달합니다.
     */
    class ImageNoticeCallback
        (
        private val onCloseCallback: GamebaseCallback?,
        private val manager: ImageNoticeManager,
        private val activity: Activity,
        private val configuration: ImageNoticeConfiguration?,
        private val onEventCallback: GamebaseDataCallback<String?>?,
    ) :
        GamebaseDataCallback<ImageNoticeInfo?> {
        override fun onCallback(
            imageNoticeInfo: ImageNoticeInfo?,
            requestImageNoticeException: GamebaseException?,
        ) {
            // Failure is judged by isFailure, not by a null check, so any exception that isFailure
            // does not flag falls through to the info checks below.
            if (isFailure(requestImageNoticeException)) {
                Logger.w(
                    "GamebaseImageNotice",
                    "requestImageNoticeInfo failed : $requestImageNoticeException",
                )
                onCloseCallback?.onCallback(requestImageNoticeException)
                return
            }

            // Null info with no failure counts as an ordinary close, so the close callback gets
            // null.
            if (null == imageNoticeInfo) {
                onCloseCallback?.onCallback(null)
                return
            }

            Logger.v("GamebaseImageNotice", "imageNoticeInfo : $imageNoticeInfo")
            // When the server reports no notice, close is signalled with no error and no UI or
            // launcher is created.
            if (false == imageNoticeInfo.hasImageNotice) {
                onCloseCallback?.onCallback(null)
                return
            }

            // Both wrappers are built before the type check, but only the POPUP and ROLLING
            // branches use them.
            val gameCallback = registerGameCallback()

            val gameEventCallback = forwardEventCallback()

            val gameClickEvent = imageNoticeInfo.type
            // The type match is exact and case-sensitive. For example, "popup" goes to the else
            // branch and closes with error 8003.
            if ("POPUP" == gameClickEvent) {
                // The launcher is assigned before show, so stop() can reach it while it is
                // displayed. A new request replaces any earlier launcher here without stopping it
                // first.
                manager.currentManager = PopupImageNoticeManager()
                manager.currentManager?.show(
                    activity,
                    configuration,
                    imageNoticeInfo,
                    gameCallback,
                    gameEventCallback,
                )
            } else if ("ROLLING" == gameClickEvent) {
                manager.currentManager = RollingImageNoticeManager()
                manager.currentManager?.show(
                    activity,
                    configuration,
                    imageNoticeInfo,
                    gameCallback,
                    gameEventCallback,
                )
            } else {
                Logger.w(
                    "GamebaseImageNotice",
                    "type " + imageNoticeInfo.type + " is not one of ROLLING or POPUP",
                )
                // An unknown type ends the request through the close callback, and currentManager
                // keeps whatever launcher it held before.
                onCloseCallback?.onCallback(
                    GamebaseError.newError(
                        "com.pridalio.android.gamebase.GamebaseImageNotice",
                        8003,
                    ),
                )
            }
        }

        // Each call makes a new wrapper. It logs the close error's code and message, which print
        // as null on a normal close, and then forwards to the caller.
        private fun registerGameCallback(): GamebaseCallback =
            GamebaseCallback { exception ->
                Logger.d(
                    "GamebaseImageNotice",
                    "requestImageNoticeInfo.onClose(" + exception?.code + " " + exception?.message + ")",
                )
                onCloseCallback?.onCallback(exception)
                Unit
            }

        // Passes each event's data and exception through unchanged. With no onEventCallback,
        // events are only logged.
        private fun forwardEventCallback(): GamebaseDataCallback<String?> =
            GamebaseDataCallback { data, exception ->
                Logger.d("GamebaseImageNotice", "requestImageNoticeInfo.onEvent($data)")
                onEventCallback?.onCallback(data, exception)
            }
    }
}
