package com.cynovio.android.iap.google.audit;

import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.google.IapAccount;
import com.cynovio.android.iap.google.GoogleIapClient;

/**
 * 결제 로깅 인터페이스입니다.
 */
@SuppressWarnings("WeakerAccess")
public abstract class GoogleAudit {
    /**
     * 결제 로깅 인터페이스 생성
     *
     * @param config Google IAP 설정 객체
     * @return 결제 로깅 인터페이스
     */
    public static GoogleAudit create(GoogleIapClient config) {
        // Only GoogleAuditLogger is ever returned, so every call made through this interface ends
        // up in the shared AuditLogger for the config's context.
        return new GoogleAuditLogger(config);
    }

    /**
     * 결제 로깅
     *
     * @param reservationStep 예약 단계 (선택 사항)
     * @param taskName        작업명 (선택 사항)
     * @param msg             메시지 (필수)
     * @param account         로그에 포함할 유저 정보 (선택 사항)
     */
    public abstract void log(String reservationStep, String taskName, String msg,
                             IapAccount account);

    /**
     * 에러 로깅
     *
     * @param reservationStep 예약 단계 (선택 사항)
     * @param taskName        작업명 (선택 사항)
     * @param msg             메시지 (필수)
     * @param account         로그에 포함할 유저 정보 (선택 사항)
     * @param error           로그에 포함할 발생한 에러 정보 (선택 사항)
     */
    public abstract void log(String reservationStep, String taskName, String msg,
                             IapAccount account, IapException error);

    /**
     * 에러 로깅
     *
     * @param reservationStep 예약 단계 (선택 사항)
     * @param taskName        작업명 (선택 사항)
     * @param msg             메시지 (필수)
     * @param account         로그에 포함할 유저 정보 (선택 사항)
     * @param error           로그에 포함할 발생한 에러 정보 (선택 사항)
     * @param data            로그에 포함할 다양한 인앱결제 데이터 (선택 사항)
     */
    public abstract void log(String reservationStep, String taskName, String msg,
                             IapAccount account, IapException error, AuditData data);

    /**
     * 결제 로깅
     *
     * @param reservationStep 예약 단계 (선택 사항)
     * @param taskName        작업명 (선택 사항)
     * @param msg             메시지 (필수)
     * @param account         로그에 포함할 유저 정보 (선택 사항)
     * @param data            로그에 포함할 다양한 인앱결제 데이터 (선택 사항)
     */
    public abstract void log(String reservationStep, String taskName, String msg,
                             IapAccount account, AuditData data);
}
