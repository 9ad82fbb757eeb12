/*
 * Reports uncaught Java exceptions. register installs a listener on the hook; for each exception
 * it receives, the dump generator produces bytes that are Base64-encoded into a CrashReport marked
 * as a Java, ProGuard-symbolized crash. That report is then handed to the report sender.
 */
package com.cynovio.android.crash;

import android.util.Base64;

import com.cynovio.android.CynoVioLog;

/**
 * Java 예외 처리 리포터
 */
public class UncaughtExceptionReporter implements CrashReporter {
    private static final String LOG_TAG = "UncaughtExceptionReporter";

    /**
     * 예외 처리 훅
     */
    private final UncaughtExceptionHook hook;

    /**
     * 덤프 생성기
     */
    private final DumpGenerator dumpGenerator;

    /**
     * 충돌 보고 전송기
     */
    private final CrashReportSender reportSender;

    public UncaughtExceptionReporter(UncaughtExceptionHook hook, DumpGenerator dumpGenerator, CrashReportSender reportSender) {
        this.hook = hook;
        this.dumpGenerator = dumpGenerator;
        this.reportSender = reportSender;
    }

    @Override
    public boolean isCrashInProgress() {
        // Progress is read from the hook's enabled state; the reporter keeps no flag of its own.
        return hook.isEnabled();
    }

    @Override
    public void register() {
        hook.register(new UncaughtExceptionHook.Listener() {
            @Override
            public void onUncaughtException(Throwable ex) {
                reportException(ex);
            }
        });
    }

    private void reportException(Throwable ex) {
        byte[] dumpData = dumpGenerator.generate(ex);
        CynoVioLog.d(LOG_TAG, "Dump data size: " + dumpData.length + " bytes");

        // NO_WRAP yields a single line with no line breaks in the encoded dump.
        String base64 = Base64.encodeToString(dumpData, Base64.NO_WRAP);
        CynoVioLog.d(LOG_TAG, "Base64 dump data size: " + base64.length() + " bytes");

        final CrashReport crashReport = CrashReport.newBuilder()
                .setMessage(ex.toString())
                .setStyle("android-java")
                .setSymbolMethod("proguard")
                .setDumpData(base64)
                .build();
        reportSender.sendCrashReport(crashReport);
    }

    /**
     * Factory pairing the given generator and sender with a DefaultUncaughtExceptionHook.
     */
    public static UncaughtExceptionReporter create(DumpGenerator dumpGenerator, CrashReportSender reportSender) {
        return new UncaughtExceptionReporter(new DefaultUncaughtExceptionHook(), dumpGenerator, reportSender);
    }
}
