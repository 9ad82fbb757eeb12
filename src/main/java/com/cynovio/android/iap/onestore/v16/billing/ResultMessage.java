/*
 * Fixed message texts that BillingResponses and the client pair with result codes when they build
 * their own responses rather than using ones from the plugin.
 */
package com.cynovio.android.iap.onestore.v16.billing;

/**
 * 원스토어 응답 메시지 상수 값
 */
final class ResultMessage {
    static final String SUCCESS = "Success.";
    static final String NULL_CLIENT = "Billing client can't be null.";
    /**
     * When no response arrives, the thrown BillingException carries the text "0006:No response.",
     * built as code plus colon plus this message.
     */
    static final String NO_RESPONSE = "No response.";
    static final String NO_RESULT = "No result.";
    static final String NO_DATA = "No data.";
    static final String VERIFICATION_ERROR = "Receipt verification error.";
}
