package com.pridalio.android.gamebase.terms.data

import com.pridalio.android.gamebase.base.ValueObject

/**
* 약관 동의 동의 정보
* @property termsSeq 약관 SEQ
* @property termsVersion 약관 버전
* @property contents 약관 내용 목록
* @property termsSeq Int 타입의 약관 SEQ
* @property termsVersion String 타입의 약관 버전
* @property contents [GamebaseTermsContent] 타입의 약관 내용 목록
*/
data class GamebaseUpdateTermsConfiguration internal constructor(
    val termsSeq: Int,
    val termsVersion: String,
    val contents: List<GamebaseTermsContent>
) : ValueObject() {

    /**
     * Falls back to the literal text "null" when the JSON form is unavailable, so this never
     * returns a null string.
     */
    override fun toString(): String {
        return toJsonString() ?: "null"
    }

    /**
     * Updateterms configuration Builder 입니다.
     * @property termsSeq 약관 SEQ
     * @property termsVersion 약관 버전
     * @property contents 약관 내용 목록
     * @property termsSeq Int 타입의 약관 SEQ
     * @property termsVersion String 타입의 약관 버전
     * @property contents [GamebaseTermsContent] 타입의 약관 내용 목록
     */
    class Builder internal constructor(
        var termsSeq: Int,
        var termsVersion: String,
        var contents: List<GamebaseTermsContent>
    ) {

        /**
         * Every call builds a new configuration from the builder's current fields; later edits to
         * the builder do not change objects already built.
         */
        fun build(): GamebaseUpdateTermsConfiguration {
            return GamebaseUpdateTermsConfiguration(
                termsSeq = termsSeq,
                termsVersion = termsVersion,
                contents = contents
            )
        }
    }

    companion object {

        /**
         * Exposed as a static method so Java callers can reach it without going through the
         * companion.
         */
        @JvmStatic
        fun newBuilder(
            termsSeq: Int,
            termsVersion: String,
            contents: List<GamebaseTermsContent>
        ): Builder {
            return Builder(termsSeq, termsVersion, contents)
        }
    }
}
