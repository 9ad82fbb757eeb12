/*
 * Shows one rolling image notice session, in which a single view carries all pages. show opens a
 * new session in NoticeSessionRegistry, URL-decodes each page's click scheme and checks the
 * rolling notice id against stored hide data. It ends the session early with an error when the id
 * is null, or without one when the notice is hidden. Otherwise ImageNoticeRollingView is shown,
 * and its completion lambda ends the session with whatever exception it reports. onError dismisses
 * the current notice of the latest session and ends that session with the error.
 */
package com.pridalio.android.gamebase.imagenotice

import android.app.Activity
import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.imagenotice.data.ImageNoticeInfo
import com.pridalio.android.gamebase.imagenotice.data.ImageNoticeType
import com.pridalio.android.gamebase.imagenotice.util.ImageNoticeHideManager
import com.pridalio.android.gamebase.imagenotice.view.ImageNoticeRollingView
import com.pridalio.android.gamebase.imagenotice2.ImageNoticeLauncher
import com.pridalio.android.gamebase.noticesupport.NoticeSessionRegistry
import java.net.URLDecoder

internal class RollingImageNoticeManager : ImageNoticeLauncher {
    private val imageNoticeType = ImageNoticeType.ROLLING

    override fun show(
        activity: Activity,
        configuration: ImageNoticeConfiguration?,
        imageNoticeInfo: ImageNoticeInfo,
        closeCallback: GamebaseCallback,
        eventCallback: GamebaseDataCallback<String?>
    ) {
        Logger.v(TAG, "showNotice() - Rolling")

        // The session is registered before any check, so every early exit below ends it through
        // finishSession instead of calling closeCallback directly.
        val sessionIndex = NoticeSessionRegistry.currentSessionIndex.incrementAndGet()
        NoticeSessionRegistry.putCallbacks(sessionIndex, closeCallback, eventCallback)
        val sessionConfiguration = NoticeSessionRegistry.putConfiguration(sessionIndex, configuration)

        // 링크 주소를 URL 디코딩함
        imageNoticeInfo.pageList.forEach { pageInfo ->
            pageInfo.clickScheme = try {
                // Only click schemes are decoded here, and page paths pass on as received; a
                // scheme that fails to decode becomes empty.
                URLDecoder.decode(pageInfo.clickScheme, CHARSET)
            } catch (e: Exception) {
                ""
            }
        }

        val rollingImageNoticeId = imageNoticeInfo.rollingImageNoticeId
        if (rollingImageNoticeId == null) {
            // A null id ends the session with error code 8003, and no view is created.
            NoticeSessionRegistry.finishSession(
                sessionIndex,
                GamebaseError.newErrorWithAppendMessage(
                    this::class.java.name,
                    8003,
                    "rollingImageNoticeId should not be null."
                )
            )
            return
        }

        // Hide data is refreshed for this id first, and a hidden notice ends the session with no
        // error.
        ImageNoticeHideManager.updateLocalNextTimeData2(imageNoticeType, listOf(rollingImageNoticeId))
        if (!ImageNoticeHideManager.shouldShowCurrentId2(imageNoticeType, rollingImageNoticeId)) {
            NoticeSessionRegistry.finishSession(sessionIndex, null)
            return
        }

        showRollingNotice(
            activity,
            sessionConfiguration,
            sessionIndex,
            imageNoticeInfo
        )
    }

    override fun onError(gamebaseException: GamebaseException?) {
        // Reads the current index, so it targets whichever session started last.
        val sessionIndex = NoticeSessionRegistry.currentSessionIndex.get()
        // 현재 떠있는 팝업 지움.
        NoticeSessionRegistry.getCurrentImageNotice(sessionIndex)?.dismiss()

        NoticeSessionRegistry.finishSession(sessionIndex, gamebaseException)
    }

    private fun showRollingNotice(
        activity: Activity,
        configuration: ImageNoticeConfiguration,
        sessionIndex: Long,
        imageNoticeInfo: ImageNoticeInfo
    ) {
        // The completion lambda hands the view's exception, or null, straight to finishSession for
        // this session.
        val rollingViewLifeOperator = ImageNoticeRollingView(
            activity,
            sessionIndex,
            configuration.backgroundColor,
            imageNoticeInfo
        ) { e ->
            NoticeSessionRegistry.finishSession(sessionIndex, e)
        }
        rollingViewLifeOperator.show()
    }

    companion object {
        private const val TAG = "RollingImageNoticeManager"
        private const val CHARSET = "utf-8"
    }
}
