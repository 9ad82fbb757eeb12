package com.cynovio.android.crash.ndk;

import java.io.File;

/**
 * 네이티브 덤프 파일이 생성될 경로 제공자
 */
class NativeDumpDirectoryProvider implements DumpDirectoryProvider {
    /**
     * 네이티브 디렉터리명
     */
    private static final String DIRECTORY_NAME = "toast/native";

    private final NativeStorage.Storage storage;

    NativeDumpDirectoryProvider(NativeStorage.Storage storage) {
        this.storage = storage;
    }

    /**
     * 네이티브 전용 디렉터리를 반환한다.
     *
     * @return 네이티브 전용 디렉터리
     */
    private File getNativeDirectory() {
        // Resolves to <root>/toast/native under the storage root.
        return new File(storage.getRootDirectory(), DIRECTORY_NAME);
    }

    /**
     * 덤프 디렉터리를 반환한다.
     *
     * @return 오류 시 null 반환, 디렉터리 생성 실패 시 null 반환
     */
    @Override
    public File getDumpDirectory() {
        File nativeDir = getNativeDirectory();
        // Either directory level is created on demand; a failed mkdirs returns null instead of
        // throwing.
        if (!nativeDir.isDirectory()) {
            if (!nativeDir.mkdirs()) {
                return null;
            }
        }

        // Final path is <root>/toast/native/crash/dump.
        File dumpDir = new File(nativeDir, "crash/dump");
        if (!dumpDir.exists()) {
            if (!dumpDir.mkdirs()) {
                return null;
            }
        }

        return dumpDir;
    }
}
