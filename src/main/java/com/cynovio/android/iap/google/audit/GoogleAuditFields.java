package com.cynovio.android.iap.google.audit;

import com.cynovio.android.iap.audit.IapAuditFields;

/**
 * Google audit log 필드 이름입니다.
 */
class GoogleAuditFields extends IapAuditFields {
    /**
     * 난독화된 유저 정보
     */
    static final String OBFUSCATED_ACCOUNT_ID = "obfuscatedAccountId";

    /**
     * 프로파일 아이디
     */
    static final String TXT_PROFILE_ID = "txtProfileId";

    /**
     * Billing Library 버전 정보
     */
    static final String BILLING_LIBRARY_VERSION = "billingLibraryVersion";
}
