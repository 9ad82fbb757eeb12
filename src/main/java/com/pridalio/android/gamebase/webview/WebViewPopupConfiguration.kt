package com.pridalio.android.gamebase.webview

import android.graphics.Color
import com.pridalio.android.gamebase.R
import com.pridalio.android.gamebase.base.ValueObject
import kotlinx.coroutines.Job

/**
 * [GamebasePopupWebView] 팝업의 설정 정보를 관리하는 클래스
 *
 * 팝업의 크기, 배경 색상, 닫기 버튼 설정 등 다양한 속성을 포함하며,
 * Builder 패턴을 사용하여 설정값을 구성할 수 있습니다.
 */
class WebViewPopupConfiguration private constructor(

    /**
     * 팝업 크기 계산 방식
     * - [PopupWebViewCalcRule.DP]: 고정 DP 크기 사용
     * - [PopupWebViewCalcRule.RATIO]: 비율 크기 사용
     */
    val calcRule: Int,

    /**
     * 팝업 너비 비율
     * - `calcRule`이 [PopupWebViewCalcRule.RATIO]일 때 적용
     */
    val widthRatio: Float,

    /**
     * 팝업 높이 비율
     * - `calcRule`이 [PopupWebViewCalcRule.RATIO]일 때 적용
     */
    val heightRatio: Float,

    /**
     * 팝업 너비 (DP 단위)
     * - `calcRule`이 [PopupWebViewCalcRule.DP]일 때 적용
     */
    val widthDp: Int,

    /**
     * 팝업 높이 (DP 단위)
     * - `calcRule`이 [PopupWebViewCalcRule.DP]일 때 적용
     */
    val heightDp: Int,

    /**
     * 팝업 이벤트 리스너
     */
    val webViewListener: GamebasePopupWebView.PopupEventListener?,

    /**
     * 팝업 뒤 배경 색상
     */
    val dimmedBackgroundColor: Int,

    /**
     * 플로팅 닫기 버튼 사용 여부
     */
    val floatingCloseButtonEnabled: Boolean,

    /**
     * 플로팅 닫기 버튼 이미지 리소스 ID
     */
    val floatingCloseButtonImageResource: Int,

    /**
     * 플로팅 닫기 버튼 위치
     */
    val floatingCloseButtonPosition: WebViewPopupFloatingCloseButtonPosition,

    /**
     * 플로팅 닫기 버튼 크기 (DP 단위)
     */
    val floatingCloseButtonSizeDp: Int,

    /**
     * 플로팅 닫기 버튼 오프셋 (DP 단위)
     */
    val floatingCloseButtonOffsetDp: Int,

    /**
     * 웹 응답에 http 에러가 있을 경우 팝업을 닫을지 여부
     */
    val closeOnHttpError: Boolean,

    /**
     * 팝업 바깥 영역 터치 시 닫기 여부
     */
    val closeOnTouchOutside: Boolean,

    /**
     * 로딩 중 프로그래스 표시 여부
     */
    val showProgressOnLoading: Boolean,

    // Custom timeout job
    val customTimeoutJob: Job?
) : ValueObject() {

    /**
     * [WebViewPopupConfiguration]의 빌더
     *
     * 빌더를 통해 설정값을 단계적으로 구성하고 최종적으로 [WebViewPopupConfiguration]을 생성합니다.
     */
    class Builder {

        /** 팝업 크기 계산 방식 (기본값: RATIO) */
        private var calcRule = PopupWebViewCalcRule.RATIO

        /** 너비 비율 */
        private var widthRatio: Float = 1.0f

        /** 높이 비율 */
        private var heightRatio: Float = 1.0f

        /** 너비 (DP 단위) */
        private var widthDp: Int = -1

        /** 높이 (DP 단위) */
        private var heightDp: Int = -1

        /** 팝업 이벤트 리스너 */
        private var webViewListener: GamebasePopupWebView.PopupEventListener? = null

        /** 팝업 뒤 배경 색상 */
        private var dimmedBackgroundColor: Int = Color.parseColor("#80000000")

        /** 플로팅 닫기 버튼 사용 여부 */
        private var floatingCloseButtonEnabled: Boolean = false

        /** 플로팅 닫기 버튼 이미지 리소스 ID */
        private var floatingCloseButtonImageResource: Int = R.drawable.gamebase_community_close_button_image

        /** 플로팅 닫기 버튼 위치 */
        private var floatingCloseButtonPosition: WebViewPopupFloatingCloseButtonPosition =
            WebViewPopupFloatingCloseButtonPosition.TOP_RIGHT

        /** 플로팅 닫기 버튼 크기 (DP 단위) */
        private var floatingCloseButtonSizeDp: Int = 0

        /** 플로팅 닫기 버튼 오프셋 (DP 단위) */
        private var floatingCloseButtonOffsetDp: Int = 0

        /** HTTP 오류 발생 시 팝업 닫기 여부 */
        private var closeOnHttpError: Boolean = false

        /** 팝업 바깥 영역 터치 시 닫기 여부 */
        private var closeOnTouchOutside: Boolean = false

        /** 로딩 중 프로그래스 표시 여부 */
        private var showProgressOnLoading: Boolean = true

        /**
         * When no custom job is set, this stays null.
         */
        private var customTimeoutJob: Job? = null

        /**
         * 설정값으로 [WebViewPopupConfiguration] 객체 생성
         */
        fun build(): WebViewPopupConfiguration {
            // The arguments are positional and must follow the constructor's order; swapping two
            // of the same type, such as widthDp and heightDp or the two Boolean close flags, still
            // compiles but gives wrong settings.
            return WebViewPopupConfiguration(calcRule, widthRatio, heightRatio, widthDp, heightDp, webViewListener, dimmedBackgroundColor, floatingCloseButtonEnabled, floatingCloseButtonImageResource, floatingCloseButtonPosition, floatingCloseButtonSizeDp, floatingCloseButtonOffsetDp, closeOnHttpError, closeOnTouchOutside, showProgressOnLoading, customTimeoutJob)
        }

        /**
         * 팝업 크기 계산 방식 설정
         * @param calcRule [PopupWebViewCalcRule.DP] 또는 [PopupWebViewCalcRule.RATIO]
         */
        fun setCalcRule(calcRule: Int): Builder {
            // The value is not checked, so any Int is accepted, not only DP or RATIO.
            this.calcRule = calcRule
            return this
        }

        /**
         * 팝업 너비 비율 설정 (calcRule이 RATIO일 때 적용)
         * @param widthRatio 비율 값
         */
        fun setWidthRatio(widthRatio: Float): Builder {
            // No range check is made here, so values above 1 or below 0 are passed through as
            // given.
            this.widthRatio = widthRatio
            return this
        }

        /**
         * 팝업 높이 비율 설정 (calcRule이 RATIO일 때 적용)
         * @param heightRatio 비율 값
         */
        fun setHeightRatio(heightRatio: Float): Builder {
            // Like the width ratio, this is stored as given, and the default 1.0 applies when it
            // is never set.
            this.heightRatio = heightRatio
            return this
        }

        /**
         * 팝업 너비 설정 (DP 단위, calcRule이 DP일 때 적용)
         * @param widthDp DP 단위 너비
         */
        fun setWidthDp(widthDp: Int): Builder {
            // The default -1 stays when this is not called, even under the DP rule.
            this.widthDp = widthDp
            return this
        }

        /**
         * 팝업 높이 설정 (DP 단위, calcRule이 DP일 때 적용)
         * @param heightDp DP 단위 높이
         */
        fun setHeightDp(heightDp: Int): Builder {
            // The default -1 stays when this is not called, even under the DP rule.
            this.heightDp = heightDp
            return this
        }

        /**
         * 팝업 이벤트 리스너 설정
         * @param webViewListener 팝업 이벤트 콜백을 처리할 리스너
         */
        fun setWebViewListener(webViewListener: GamebasePopupWebView.PopupEventListener?): Builder {
            // Passing null removes a listener set earlier.
            this.webViewListener = webViewListener
            return this
        }

        /**
         * 팝업 뒤 배경 색상 설정
         * @param dimmedBackgroundColor [Int] 배경 색상
         */
        fun setDimmedBackgroundColor(dimmedBackgroundColor: Int): Builder {
            // The default 50 percent transparent black ("#80000000") is replaced entirely.
            this.dimmedBackgroundColor = dimmedBackgroundColor
            return this
        }

        /**
         * 플로팅 닫기 버튼 사용 여부 설정
         * @param enableFloatingCloseButton [Boolean] true이면 플로팅 닫기 버튼 사용
         */
        fun enableFloatingCloseButton(enableFloatingCloseButton: Boolean): Builder {
            // With the button disabled, its image, position, size and offset settings are still
            // stored.
            this.floatingCloseButtonEnabled = enableFloatingCloseButton
            return this
        }

        /**
         * 플로팅 닫기 버튼 이미지 리소스 설정
         * @param floatingCloseButtonImageResource 닫기 버튼에 사용할 drawable 리소스 ID
         */
        fun setFloatingCloseButtonImageResource(floatingCloseButtonImageResource: Int): Builder {
            // This replaces the default close button drawable.
            this.floatingCloseButtonImageResource = floatingCloseButtonImageResource
            return this
        }

        /**
         * 플로팅 닫기 버튼 위치 설정
         * @param floatingCloseButtonPosition 닫기 버튼 위치
         */
        fun setFloatingCloseButtonPosition(floatingCloseButtonPosition: WebViewPopupFloatingCloseButtonPosition): Builder {
            // The default position is TOP_RIGHT.
            this.floatingCloseButtonPosition = floatingCloseButtonPosition
            return this
        }

        /**
         * 플로팅 닫기 버튼 크기 설정
         * @param floatingCloseButtonSizeDp DP 단위 크기
         */
        fun setFloatingCloseButtonSizeDp(floatingCloseButtonSizeDp: Int): Builder {
            // If this is never called, the size stays 0.
            this.floatingCloseButtonSizeDp = floatingCloseButtonSizeDp
            return this
        }

        /**
         * 플로팅 닫기 버튼 오프셋 설정
         * @param floatingCloseButtonOffsetDp DP 단위 오프셋
         */
        fun setFloatingCloseButtonOffsetDp(floatingCloseButtonOffsetDp: Int): Builder {
            // If this is never called, the offset stays 0.
            this.floatingCloseButtonOffsetDp = floatingCloseButtonOffsetDp
            return this
        }

        /**
         * HTTP 오류 발생 시 팝업 닫기 여부 설정
         * @param closeOnHttpError [Boolean] true이면 HTTP 오류 발생 시 팝업을 닫음
         */
        fun setCloseOnHttpError(closeOnHttpError: Boolean): Builder {
            // The default is false, so the popup stays open on HTTP errors unless this is enabled.
            this.closeOnHttpError = closeOnHttpError
            return this
        }

        /**
         * 팝업 바깥 영역 터치 시 닫기 여부 설정
         * @param closeOnTouchOutside [Boolean] true이면 터치 시 팝업을 닫음
         */
        fun setCloseOnTouchOutside(closeOnTouchOutside: Boolean): Builder {
            // The default is false, so touches outside the popup do not close it.
            this.closeOnTouchOutside = closeOnTouchOutside
            return this
        }

        /**
         * 로딩 중 프로그래스 표시 여부 설정
         *
         * @param showProgressOnLoading
         */
        fun setShowProgressOnLoading(showProgressOnLoading: Boolean): Builder {
            // Disabling this also makes dismiss skip dismissing the loading progress.
            this.showProgressOnLoading = showProgressOnLoading
            return this
        }

        /**
         * 커스텀 타임아웃 작업 설정
         *
         * @param customTimeoutJob
         */
        fun setCustomTimeoutJob(customTimeoutJob: Job?): Builder {
            // Passing null clears a job set earlier.
            this.customTimeoutJob = customTimeoutJob
            return this
        }
    }

    companion object {

        /**
         * [WebViewPopupConfiguration]의 빌더 인스턴스 생성
         *
         * @return [Builder] 새로운 빌더 인스턴스
         */
        @JvmStatic
        fun newBuilder(): Builder {
            // Each call returns a new builder holding the defaults, so settings are never shared
            // between builds.
            return Builder()
        }
    }
}
