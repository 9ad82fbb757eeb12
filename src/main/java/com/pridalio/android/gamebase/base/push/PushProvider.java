package com.pridalio.android.gamebase.base.push;

import com.pridalio.android.gamebase.base.ReflectionException;

public class PushProvider {

    /**
     * String constants are used rather than an enum; the value is passed through as the adapter's
     * provider key.
     */
    public static class Type {
        public static final String FCM = "FCM";
        public static final String NONE = "NONE";
    }

    /**
     * 푸시 구현 모듈을 가져옵니다.
     *
     * @return 푸시 모듈 인터페이스
     * @throws ReflectionException 푸시 모듈을 찾지 못한 경우 발생합니다.
     */
    public static GamebaseToastPushable newToastPushable(String pushType) throws ReflectionException {

        // Any failure to find or construct the adapter surfaces as ReflectionException.
        return PushAdapterLoader.load(pushType);
    }
}
