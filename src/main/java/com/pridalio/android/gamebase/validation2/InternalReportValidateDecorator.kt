/*
 * Reports a failed parameter validation. validate works out where the exception was raised from
 * and sends that text, along with the exception, to reportValidateFailure.
 */
package com.pridalio.android.gamebase.validation2

import com.pridalio.android.gamebase.GamebaseInternalReport
import com.pridalio.android.gamebase.reportValidateFailure
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.validation.Validator

/**
 * 유효성 검사 실패 정보를 내부 리포트로 전송하는 [Validator]입니다.
 */
class InternalReportValidateDecorator(val internalReport: GamebaseInternalReport) :
        Validator() {
    override fun validate(exception: Exception) {
        val validateFailedPositionInfo = try {
            // Frame 1 is the caller of the method that created the exception, giving text such as
            // "com.example.Foo.bar(line : 42)". A trace shorter than two frames throws here, and
            // the fallback text is used instead.
            exception.stackTrace[1]!!.run { "$className.$methodName(line : $lineNumber)" }
        } catch (ignored: Exception) {
            "exception.stackTrace[1] is null"
        }

        reportValidateFailure(
            "InternalReportValidateDecorator",
            "Validation of parameter failed.",
            GamebaseError.newError(
                validateFailedPositionInfo,
                3,
                exception
            )
        )
    }
}
