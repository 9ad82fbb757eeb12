package com.pridalio.android.gamebase.termscallback

import com.pridalio.android.gamebase.base.GamebaseException

import org.json.JSONObject

/**
 * Reports the outcome of a terms update; on failure gbException is non-null and the other values
 * may be null.
 */
internal interface TermsCallback : TermsCallbackBase {
    /**
     * 약관 동의 항목의 결과
     *
     * @param termsSeq 약관 시퀀스 번호
     * @param termsVersion 약관 버전
     * @param updateTermsPayload 약관 동의 payload
     * @param gbException 오류 정보를 담은 [GamebaseException] 객체
     */
    fun onTermsUpdated(
        termsSeq: Int, termsVersion: String?, updateTermsPayload: JSONObject?, gbException: GamebaseException?
    )
}
