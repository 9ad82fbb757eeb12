package com.cynovio.android.push.api;

import com.cynovio.android.push.CynoVioPushException;

/**
 * Push API 비동기 호출의 결과를 통지받기 위해 이용됩니다.
 *
 * @param <T> 처리 결과 유형
 */
public interface ResultCallback<T> {

    /**
     * 처리 성공 시 호출됩니다.
     *
     * @param result 처리 결과
     */
    void onSuccess(T result);

    /**
     * 처리 실패 시 호출됩니다.
     *
     * @param e 실패 원인 예외
     */
    void onFailure(CynoVioPushException e);
}
