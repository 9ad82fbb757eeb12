/*
 * Reports native crashes. register prepares a dump directory, deletes leftover .dmp files and
 * initializes the native crash API with the directory's canonical path and a listener. When the
 * native side reports a crash, the listener sets the in-progress flag, builds a CrashReport marked
 * as a native, breakpad-symbolized crash from the dump text, passes it to the report sender and
 * then clears the flag. newDefaultReporter wires in the JNI implementation and a context-based
 * dump directory.
 */
package com.cynovio.android.crash.ndk;

import android.content.Context;

import com.cynovio.android.CynoVioLog;
import com.cynovio.android.crash.CrashReport;
import com.cynovio.android.crash.CrashReportSender;
import com.cynovio.android.crash.CrashReporter;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 네이티브 오류 처리 리포터
 */
public class NativeCrashReporter implements CrashReporter {
    private static final String LOG_TAG = "NativeCrashReporter";

    /**
     * 네이티브 오류 처리 API
     */
    private final NativeCrashApi nativeApi;

    /**
     * 덤프 디렉터리 정보 제공
     */
    private final DumpDirectoryProvider dumpDirectoryProvider;

    /**
     * 충돌 보고 전송기
     */
    private final CrashReportSender reportSender;

    /**
     * 처리 중 여부
     */
    private final AtomicBoolean crashInProgress;

    NativeCrashReporter(
            NativeCrashApi nativeApi,
            DumpDirectoryProvider dumpDirectoryProvider,
            CrashReportSender reportSender) {

        this.nativeApi = nativeApi;
        this.dumpDirectoryProvider = dumpDirectoryProvider;
        this.reportSender = reportSender;
        // Starts false; the native crash listener is the only code that changes it.
        this.crashInProgress = new AtomicBoolean(false);
    }

    /**
     * 기본 충돌 처리기를 생성한다.
     *
     * @param context        컨텍스트
     * @param reportSender 충돌 보고 전송기
     * @return 네이티브 충돌 처리기
     */
    public static CrashReporter newDefaultReporter(Context context, CrashReportSender reportSender) {
        NativeStorage.Storage storage = new NativeStorage.ContextStorage(context);
        NativeCrashApi nativeApi = new JniNativeCrashApi();
        // The provider resolves dump paths under the root directory of the context storage.
        DumpDirectoryProvider dumpDirectoryProvider = new NativeDumpDirectoryProvider(storage);

        return new NativeCrashReporter(nativeApi, dumpDirectoryProvider, reportSender);
    }

    @Override
    public boolean isCrashInProgress() {
        return crashInProgress.get();
    }

    @Override
    public void register() {
        File dumpDirectory = dumpDirectoryProvider.getDumpDirectory();
        if (dumpDirectory == null) {
            // Without a dump directory, native crash handling is not set up and isCrashInProgress
            // stays false.
            return;
        }

        try {
            // Dumps left from earlier runs are cleared before the native handler starts writing
            // into the directory.
            deleteOldDumps(dumpDirectory);
            NativeCrashListener listener = new NativeCrashListener() {
                @Override
                public void onNativeCrash(String dumpData) {
                    // The flag is true while the report is being built and sent, which is what
                    // isCrashInProgress reports.
                    crashInProgress.set(true);
                    reportNativeCrash(dumpData);
                    crashInProgress.set(false);
                }
            };

            // getCanonicalPath can throw IOException, which lands in the catch below and leaves
            // the native handler uninitialized.
            nativeApi.initialize(dumpDirectory.getCanonicalPath(), listener);
        } catch (IOException e) {
            CynoVioLog.e(LOG_TAG, "Failed to initialize native crash reporter.", e);
        }
    }

    private void deleteOldDumps(File dumpDirectory) {
        for (File file : dumpDirectory.listFiles()) {
            // Only regular entries ending in .dmp are removed; subdirectories and other files
            // stay.
            if (!file.isDirectory() && file.getName().endsWith(".dmp")) {
                if (file.delete()) {
                    CynoVioLog.d(LOG_TAG, "Dump file has been deleted: " + file.getName());
                } else {
                    CynoVioLog.e(LOG_TAG, "Failed to delete dump file.");
                }
            }
        }
    }

    private void reportNativeCrash(String dumpData) {
        final CrashReport crashReport = CrashReport.newBuilder()
                .setMessage("Native uncaught exception.")
                .setStyle("android-cpp")
                .setSymbolMethod("breakpad")
                .setDumpData(dumpData)
                .build();

        reportSender.sendCrashReport(crashReport);
    }
}
