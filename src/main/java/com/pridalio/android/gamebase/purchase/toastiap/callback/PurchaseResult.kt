package com.pridalio.android.gamebase.purchase.toastiap.callback

/**
 * 구매 요청 처리 결과를 나타내는 클래스.
 *
 * @property code 결과 코드
 * @property message 결과 메시지
 * @property cause 실제 발생한 예외. 예외가 발생한 경우에만 값이 저장된다.
 */
internal class PurchaseResult @JvmOverloads constructor(
    val code: Int,
    val message: String,
    val cause: Throwable? = null,
) {

    /**
     * 결과가 성공인지 여부를 반환한다.
     *
     * @return 성공했으면 `true`, 실패 했으면 `false`
     */
    val isSuccess: Boolean
        get() = code == SUCCESS_CODE

    /**
     * 결과가 실패인지 여부를 반환한다.
     *
     * @return 실패했으면 `true`, 성공했으면 `false`
     */
    val isFailure: Boolean
        get() = !isSuccess

    /**
     * Code values are compared by isSuccess; only SUCCESS_CODE (0) counts as success, so
     * CANCELED_CODE also reports isFailure.
     */
    companion object {

        const val ERROR_CODE = -1

        const val SUCCESS_CODE = 0

        const val CANCELED_CODE = 1

        /**
         * 사용자가 구매 요청을 취소했을 때의 결과 객체를 생성한다.
         *
         * - 코드: [CANCELED_CODE]
         * - 메시지: "User Canceled."
         *
         * @return 구매 취소 결과 객체, 호출할 때마다 새로 생성한다.
         */
        @JvmStatic
        val canceled
            get() = PurchaseResult(CANCELED_CODE, "User Canceled.")

        /**
         * Always yields ERROR_CODE with the fixed message "Error."; the real reason is kept only
         * in cause.
         */
        @JvmStatic
        fun fromThrowable(throwable: Throwable): PurchaseResult {
            return PurchaseResult(ERROR_CODE, "Error.", throwable)
        }
    }
}
