/*
 * Shows a session of popup image notices one after another over a full-screen backdrop that
 * absorbs touches. show registers a new session in NoticeSessionRegistry, URL-decodes each page
 * and drops pages the user chose to hide. showRestImageNotices then pushes one popup view per
 * remaining page onto popupStack. Each popup's close callback calls showNextPopup, which pops and
 * shows the next view; the backdrop is removed once the stack is empty or the session has ended
 * elsewhere. onError dismisses the current notice of the latest session and ends that session with
 * the error.
 */
package com.pridalio.android.gamebase.imagenotice

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.imagenotice.data.ImageNoticeInfo
import com.pridalio.android.gamebase.imagenotice.data.ImageNoticeType
import com.pridalio.android.gamebase.imagenotice.util.ImageNoticeHideManager
import com.pridalio.android.gamebase.imagenotice.view.ImageNoticePopupView
import com.pridalio.android.gamebase.imagenotice.view.ImageNoticeView
import com.pridalio.android.gamebase.imagenotice2.ImageNoticeLauncher
import com.pridalio.android.gamebase.noticesupport.NoticeSessionRegistry
import com.pridalio.android.gamebase.util2.BackgroundJobs
import kotlinx.coroutines.Dispatchers
import java.net.URLDecoder
import java.util.EmptyStackException
import java.util.Stack

internal class PopupImageNoticeManager : ImageNoticeLauncher {
    private val imageNoticeType = ImageNoticeType.POPUP
    /**
     * Holds the popups not yet shown; the top of the stack is the next one to display.
     */
    private val popupStack = Stack<ImageNoticeView>()

    /**
     * 팝업형 공지팝업 기능을 위해 `popupStack` 설정
     * 필요에 따라 팝업들을 보여줄 배경 레이아웃 추가
     * 첫번째 팝업의 show()를 호출하여 순차적으로 다음 팝업 호출
     * - 모든 팝업이 닫혔으면 배경 레이아웃 제거
     * - 익셉션 발생하거나 외부에서 닫힘 콜백을 받았으면, 배경 레이아웃 제거
     *  */
    override fun show(
        activity: Activity,
        configuration: ImageNoticeConfiguration?,
        imageNoticeInfo: ImageNoticeInfo,
        closeCallback: GamebaseCallback,
        eventCallback: GamebaseDataCallback<String?>
    ) {
        Logger.v(TAG, "showImageNotice() - popup")

        val pageList = imageNoticeInfo.pageList
        // A null or empty page list closes right away with a null result and never opens a
        // session.
        if (pageList.isNullOrEmpty()) {
            Logger.v(TAG, "imageNoticeInfo.pageList.isNullOrEmpty()")
            closeCallback.onCallback(null)
            return
        }

        // Each call takes a fresh session index, and later steps look up the stored callbacks
        // under it; putConfiguration returns the configuration those steps use.
        val sessionIndex = NoticeSessionRegistry.currentSessionIndex.incrementAndGet()
        NoticeSessionRegistry.putCallbacks(sessionIndex, closeCallback, eventCallback)
        val sessionConfiguration = NoticeSessionRegistry.putConfiguration(sessionIndex, configuration)

        // 이미지 경로, 링크 주소를 URL 디코딩함
        pageList.forEach { pageInfo ->
            pageInfo.path = try {
                // The path is joined to the base address before decoding, so address a/ and path
                // b%20c.png become a/b c.png; if decoding throws, only the raw relative path is
                // kept.
                URLDecoder.decode(imageNoticeInfo.address + pageInfo.path, CHARSET)
            } catch (e: Exception) {
                pageInfo.path
            }

            // A click scheme that fails to decode becomes an empty string instead of keeping its
            // encoded form.
            pageInfo.clickScheme = try {
                URLDecoder.decode(pageInfo.clickScheme, CHARSET)
            } catch (e: Exception) {
                ""
            }
        }

        // Hide data is migrated and updated with this notice's ids before filterPageListToShow2
        // picks the remaining pages.
        ImageNoticeHideManager.migrateToNewFormatIfOldKeyExist2()
        ImageNoticeHideManager.updateLocalNextTimeData2(imageNoticeType, pageList.map { it.imageNoticeId })
        val pageListToShow = ImageNoticeHideManager.filterPageListToShow2(imageNoticeType, pageList)
        // When every page is hidden, the session ends with no error and no backdrop is ever added.
        if (pageListToShow.isEmpty()) {
            Logger.v(TAG, "pageListToShow.isEmpty()")
            // 배경 레이아웃 없음.
            NoticeSessionRegistry.finishSession(sessionIndex, null)
            return
        }

        showRestImageNotices(
            activity,
            sessionConfiguration,
            sessionIndex,
            imageNoticeInfo.footerHeight,
            imageNoticeInfo.nextPopupTimeMillis,
            pageListToShow
        )
    }

    override fun onError(gamebaseException: GamebaseException?) {
        // Acts on the most recently started session, because it reads the current index and not
        // one saved by show.
        val sessionIndex = NoticeSessionRegistry.currentSessionIndex.get()
        // 현재 떠있는 팝업 지움.
        NoticeSessionRegistry.getCurrentImageNotice(sessionIndex)?.dismiss()

        NoticeSessionRegistry.finishSession(sessionIndex, gamebaseException)
    }

    /**
     * 공지팝업을 모두 보여줌
     *  */
    private fun showRestImageNotices(
        activity: Activity,
        configuration: ImageNoticeConfiguration,
        sessionIndex: Long,
        imageFooterHeight: Int,
        nextPopupTimeMs: Long?,
        pageList: List<ImageNoticeInfo.PageInfo>
    ) {
        // 배경 레이아웃 생성
        val backgroundLayout = FrameLayout(activity).apply {
            // The listener always returns true, so touches on the backdrop never reach the views
            // beneath it.
            setOnTouchListener { view, event -> consumeTouch(view, event) }
        }
        // Pages are pushed in reverse so the first page ends on top: for A, B, C the pushes are C,
        // B, A, and A is popped first.
        pageList.reversed().forEach { pageInfo ->
            val imageNoticePopupView = ImageNoticePopupView(
                activity = activity,
                sessionIndex = sessionIndex,
                currentPageInfo = pageInfo,
                imageFooterHeight = imageFooterHeight,
                nextPopupTimeMs = nextPopupTimeMs,
                onCloseImageNotice = { e ->
                    if (e == null) {
                        // Closing with or without an error is only logged; either way the callback
                        // goes on to showNextPopup.
                        Logger.v(TAG, "ImageNoticePopupView closed successfully.")
                    } else {
                        Logger.e(TAG, "ImageNoticePopupView closed with exception: ${e.code} ${e.message}")
                    }

                    showNextPopup(activity, sessionIndex, backgroundLayout)
                }
            )
            popupStack.push(imageNoticePopupView)
        }

        // Attaching the backdrop is posted to the main dispatcher, and the first popup is
        // requested right after without waiting for it.
        BackgroundJobs.launch("ImageNoticeHelper.showRestImageNotices", Dispatchers.Main) {
            backgroundLayout.setBackgroundColor(configuration.backgroundColor)
            activity.addContentView(
                backgroundLayout,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
        }
        showNextPopup(activity, sessionIndex, backgroundLayout)
    }

    /**
     * `popupStack` 에서 다음 팝업을 꺼내 `show()` 호출
     * 남은 팝업이 없거나 세션이 종료되었으면 배경 레이아웃 제거
     *
     * @see ImageNoticePopupView.show
     * @see consumeTouch
     */
    private fun showNextPopup(activity: Activity, sessionIndex: Long, backgroundLayout: FrameLayout?) {
        // An empty stack means every popup of this session has closed, so the session finishes and
        // the backdrop is taken away.
        if (popupStack.isEmpty()) {
            // 팝업들의 닫힘으로 모두 닫으려는 경우
            NoticeSessionRegistry.finishSession(sessionIndex)
            removeBackgroundLayout(activity, backgroundLayout)
            return
        }

        // A missing close callback for this index counts as an already finished session, so
        // remaining popups stay unshown and only the backdrop is removed.
        if (NoticeSessionRegistry.getCloseCallbackMap()[sessionIndex] == null) {
            // 세션이 이미 종료된 경우.
            // 외부 콜백이 닫힘 전에 호출된 경우
            removeBackgroundLayout(activity, backgroundLayout)
            return
        }

        try {
            popupStack.pop()?.show()
        } catch (e: EmptyStackException) {
            // 위 empty 체크 후 모든 팝업이 동시에 닫힌 경우
            NoticeSessionRegistry.finishSession(sessionIndex)
            removeBackgroundLayout(activity, backgroundLayout)
        }
    }

    /** 배경 레이아웃이 있으면 제거합니다. */
    private fun removeBackgroundLayout(activity: Activity, backgroundLayout: FrameLayout?) {
        // Nothing is removed while the activity is finishing.
        if (activity.isFinishing) {
            return
        }
        // A backdrop that was never attached has no parent and is skipped; errors during removal
        // are swallowed.
        val parent = backgroundLayout?.parent as ViewGroup?
        if (backgroundLayout != null && parent != null) {
            try {
                parent.removeView(backgroundLayout)
            } catch (e: Exception) {
                // ignore
            }
        }
    }

    /**
     * 배경 레이아웃의 터치 이벤트를 항상 소비하여
     * 아래에 있는 다른 뷰나 Activity 로 전달되지 않도록 하는 터치 리스너입니다.
     *
     * @see [ImageNoticePopupView]
     */
    private fun consumeTouch(view: View?, event: MotionEvent): Boolean = true

    companion object {
        private const val TAG = "ImageNoticeHelper"
        private const val CHARSET = "utf-8"
    }
}
