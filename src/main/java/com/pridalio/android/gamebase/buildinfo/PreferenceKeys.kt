package com.pridalio.android.gamebase.buildinfo

/**
 * Gamebase SDK 에서 사용하는 저장 키 상수를 정의합니다.
 *
 * 주의:
 * - 키 값 변경 시 기존 사용자의 데이터 호환성을 고려해야 합니다.
 */
class PreferenceKeys {
    /**
     * These are stored keys; renaming any value orphans data already saved under the old name.
     */
    companion object {
        // ===== Device / Player 관련 =====

        /**
         * 디바이스 고유 키
         */
        const val deviceKey = "device_key"

        /**
         * Guest UUID (비회원 식별자)
         */
        const val guestUuid = "guest_uuid"

        // ===== Authentication 관련 =====

        /**
         * Gamebase 인증 토큰
         */
        const val authGamebaseToken = "auth_gamebase_token"

        /**
         * 마지막 로그인 Provider
         */
        const val authLastLoggedInProvider = "auth_last_logged_in_provider"

        /**
         * 마지막 로그인 서드파티 IDP 코드
         */
        const val authLastLoggedInThirdIdpCode = "auth_last_logged_in_third_idp_code"

        /**
         * 마지막 로그인 userId
         */
        const val authLastLoggedInUserId = "auth_last_logged_in_user_id"

        /**
         * 마지막 로그인 IDP
         */
        const val authLastLoggedInIdp = "auth_last_logged_in_idp"

        /**
         * 추가 인증 파라미터
         */
        const val authExtraParams = "authExtraParams"

        // ===== ImageNotice 관련 =====

        /**
         * 비활성화된 ImageNotice ID 목록
         */
        const val imageNoticeDisableIdList = "gamebase.imagenotice.disable.id.list"

        /**
         * ImageNotice 다음 표시 시간 ID 목록
         */
        const val imageNoticeNextShowTimeIdList = "gamebase.imagenotice.next.show.time.id.list"

        // ===== Terms 관련 =====

        /**
         * Terms 버전
         */
        const val termsVersion = "terms_version"

        /**
         * Terms 시퀀스
         */
        const val termsSequence = "terms_sequence"

        /**
         * Terms 업데이트 payload
         */
        const val termsUpdatePayload = "terms_update_payload"

        // ===== Init 관련 =====

        /**
         * 초기화 실패 후 서비스 종료 여부
         */
        const val initFailedMaybeTerminatedService = "init_failed_maybe_terminated_service"

        /**
         * 마지막 초기화 시 유저 존 타입
         */
        const val initLastUserZoneType = "init_last_user_zone_type"

        /**
         * 내부 리포트 설정
         */
        const val internalReportConfiguration = "internal_report_configuration"

        // ===== Launching 관련 =====

        /**
         * 마지막으로 공지사항을 확인한 시간
         */
        const val launchingLastCheckedNoticeTime = "launching_last_checked_notice_time"

        // ===== Common 관련 =====

        /**
         * Gamebase 서브 코드
         */
        const val gamebaseSubCode = "gamebase_sub_code"

        // ===== Purchase 관련 =====
        /**
         * 결제 SDK 초기화 설정값
         */
        const val purchaseInitSettings = "purchase_init_settings"

        /**
         * 결제 SDK 초기화 에러 로그
         */
        const val purchaseInitErrorLog = "purchase_init_error_log"
    }
}
