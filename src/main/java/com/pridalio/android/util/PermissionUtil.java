package com.pridalio.android.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

/**
 * 권한(Permission) 관련 유틸리티 클래스입니다.
 */
public class PermissionUtil {
    /**
     * 권한을 가지고 있는지 반환합니다.
     * @param context Context 클래스
     * @param permission 권한 이름
     * @return 대상 권한을 가지고 있는 여부
     */
    public static boolean hasPermission(@NonNull Context context, @NonNull String permission) {
        // Checks against this process's own pid and uid, so it reports what this app holds, not
        // what a binder caller holds.
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Do not instantiate.
     */
    private PermissionUtil() {
        // Intentionally empty
    }
}
