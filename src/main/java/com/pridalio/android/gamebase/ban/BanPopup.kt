package com.pridalio.android.gamebase.ban

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent

import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.auth.data.BanInfo
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.ui.SimpleAlertDialog

/**
 * 유저가 정지되었을 때 보여주는 팝업
 */
internal class BanPopup {
    /**
     * One detail page per popup, so that activity results can be routed to the page that started
     * the detail activity.
     */
    private val detailPage = BanDetailPage()

    /**
     * 정지 정보 팝업을 보여준다.
     * @param activity 현재 액티비티
     * @param banInfo 정지 정보
     * @param listener 팝업이 닫힌 뒤 호출될 리스너
     */
    fun show(activity: Activity, banInfo: BanInfo, listener: CloseListener) {
        Logger.d(TAG, "showBanPopup()")

        // The final false argument goes to SimpleAlertDialog; each button callback also receives
        // the dialog.
        SimpleAlertDialog.show(
            activity,
            banTitle,
            banMessage,
            showDetailButton,
            { dialog, _ ->
                onDetailClicked(activity, banInfo, listener, dialog)
            },
            closeButton,
            { dialog, _ ->
                onCloseClicked(listener, dialog)
            },
            false
        )
    }

    /**
     * 액티비티 결과
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The host activity must forward its results here, or the detail page never reports
        // closing and the popup is never shown again.
        detailPage.onActivityResult(requestCode, resultCode, data)
    }

    /** 상세 보기 버튼을 누르면 호출된다. */
    private fun onDetailClicked(activity: Activity, banInfo: BanInfo, listener: CloseListener, dialog: DialogInterface) {
        detailPage.show(activity, banInfo) {
            // Closing the detail page shows the ban popup again, so the user can only leave
            // through the close button.
            onDetailClosed(activity, banInfo, listener)
        }
    }

    /** 상세 화면이 닫히면 호출된다. */
    private fun onDetailClosed(activity: Activity, banInfo: BanInfo, listener: CloseListener) {
        Logger.v(TAG, "Ban detail page closed.")

        // Strings are read again through the getters, so a language change is picked up when the
        // popup is reopened.
        show(activity, banInfo, listener)
    }

    /** 닫기 버튼을 누르면 호출된다. */
    private fun onCloseClicked(listener: CloseListener, dialog: DialogInterface) {
        Logger.v(TAG, "Ban popup closed.")
        // This is the only path that reports the ban popup as closed.
        listener.onClosed()
    }

    /**
     * 정지 정보 팝업이 닫혔을 때의 콜백
     */
    fun interface CloseListener {
        fun onClosed()
    }

    companion object {
        /** 로깅 태그 */
        private const val TAG = "AuthSystemPopup"

        /** 정지 정보 팝업 제목 */
        private val banTitle get() = GamebaseSystemInfo.getInstance().gamebaseLanguage.getLocalizedStringValue("ban_title")

        /** 정지 정보 팝업 설명 */
        private val banMessage get() = GamebaseSystemInfo.getInstance().gamebaseLanguage.getLocalizedStringValue("ban_user_message")

        /** 상세 보기 버튼 */
        private val showDetailButton get() = GamebaseSystemInfo.getInstance().gamebaseLanguage.getLocalizedStringValue("common_show_detail_button")

        /** 닫기 버튼 */
        private val closeButton get() = GamebaseSystemInfo.getInstance().gamebaseLanguage.getLocalizedStringValue("common_close_button")
    }
}
