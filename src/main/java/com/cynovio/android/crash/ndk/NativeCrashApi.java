package com.cynovio.android.crash.ndk;

/**
 * 네이티브 오류 처리를 위한 API
 */
public interface NativeCrashApi {
    /**
     * 네이티브 오류 처리 핸들러에 할당된 리소스를 해제한다.
     */
    void dispose();

    /**
     * 네이티브 오류 처리 핸들러를 초기화한다.
     *
     * @param dumpDir  덤프가 저장될 디렉터리 경로
     * @param listener 네이티브 오류 처리기
     * @return 초기화 성공 여부
     */
    boolean initialize(String dumpDir, NativeCrashListener listener);
}
