package com.pridalio.android.gamebase.imagenotice2

import android.app.Activity

import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.imagenotice.ImageNoticeConfiguration
import com.pridalio.android.gamebase.imagenotice.data.ImageNoticeInfo

/** 공지사항 이미지를 띄워주는 런처 */
interface ImageNoticeLauncher {

    /**
     * 이미지 공지사항을 보여준다.
     *
     * @param activity 웹 뷰를 표시할 액티비티
     * @param config 화면 구성 설정
     * @param notice 공지사항 정보
     * @param closeCallback 닫힐 때 호출되는 콜백
     * @param eventCallback 웹 뷰를 통해 전달되는 이벤트를 받는 콜백
     */
    fun show(
        activity: Activity,
        config: ImageNoticeConfiguration?,
        notice: ImageNoticeInfo,
        closeCallback: GamebaseCallback,
        eventCallback: GamebaseDataCallback<String?>,
    )

    /**
     * 오류가 났을 때 호출된다.
     *
     * @param exception 발생한 오류
     */
    fun onError(exception: GamebaseException?)
}
