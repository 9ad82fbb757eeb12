/*
 * Static debugging helpers. They cover a settable debug index and a string-to-log-level switch
 * that also turns on profiling. They also keep a bounded in-memory list of error lines that can be
 * written to an app-private file, build a short caller trace, and log connectivity changes.
 * buildErrorInfo fills the shared error list, and saveErrorInfo reads it later on a pool thread.
 */
package com.ixrorio.hsp.debug;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.ui.ResourceUtil;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class DebugManager {
    private static final String TAG = "DebugUtil";
    /**
     * Holds formatted lines "[tag] desc\n" in arrival order, capped at MAX_LIST_SIZE entries.
     */
    private static final ArrayList<String> errorLogList = new ArrayList<String>();
    private static String logFileName;
    private static int MAX_LIST_SIZE = 100;
    private static int debugIndex = 0;

    public static void setDebugIndex(int extraDebug) {
        debugIndex = extraDebug;
    }

    public static int getDebugIndex() {
        return debugIndex;
    }

    public static void initDebugIndex() {
        debugIndex = 0;
    }

    @SuppressWarnings("unused")
    public static void setDebugLevel(String level) {
        Log.w(TAG, "HSP Set Debug Level: " + level);

        // Names match case-insensitively: HIGH maps to verbose, MIDDLE to debug, LOW to error,
        // NONE to assert, and any other string leaves the level as it was.
        if ("HIGH".equalsIgnoreCase(level)) {
            setLoggingLevel(Log.VERBOSE);
        } else if ("MIDDLE".equalsIgnoreCase(level)) {
            setLoggingLevel(Log.DEBUG);
        } else if ("LOW".equalsIgnoreCase(level)) {
            setLoggingLevel(Log.ERROR);
        } else if ("NONE".equalsIgnoreCase(level)) {
            setLoggingLevel(Log.ASSERT);
        }

        // Setting any debug level also turns on profiling
        ProfilingManager.enable();
    }


    public static void buildErrorInfo(String tag, String desc) {
        String textLine = "[" + tag + "] " + desc + "\n";
        if (errorLogList.size() > 1) {
            // Once the list holds 100 lines, the oldest is dropped before appending, so the newest
            // 100 remain; the 101st call removes the first line.
            if (errorLogList.size() >= MAX_LIST_SIZE)
                errorLogList.remove(0);

            errorLogList.add(textLine);
        } else {
            errorLogList.add(textLine);
        }

    }

    public static void saveErrorInfo() {
        long now = System.currentTimeMillis();
        Date date = new Date(now);

        SimpleDateFormat time = new SimpleDateFormat("yyyyMMddHHmmss");
        String date_time = time.format(date);

        // The name joins errorLog, game number, game id and a yyyyMMddHHmmss timestamp with
        // underscores, ending in .txt.
        logFileName = "errorLog_" + HSPCore.getInstance().getGameNo()
                + "_" + HSPCore.getInstance().getGameID()
                + "_" + date_time + ".txt";

        // Writing happens on the thread pool, so this method returns before the file exists; the
        // task reads logFileName and errorLogList only when it runs.
        HSPThreadPoolManager.execute(new Runnable() {
            public void run() {
                try {
                    // Mode 0 opens a private file in the app's files directory, replacing any
                    // earlier contents.
                    FileOutputStream fos = ResourceUtil.getContext().openFileOutput(logFileName,
                            0);
                    // ObjectOutputStream writes its stream header first, then the raw bytes of
                    // each line in the platform default charset.
                    ObjectOutputStream bos = new ObjectOutputStream(fos);
                    for (String log : errorLogList) {
                        bos.write(log.getBytes());
                    }
                    bos.close();
                } catch (Exception e) {
                    com.ixrorio.hsp.util.Log.d(TAG, e.toString(), e);
                }
            }
        });
    }

    private static void setLoggingLevel(int loggingLevel) {
        com.ixrorio.hsp.util.Log.setLoggingLevel(loggingLevel);
    }

    @SuppressWarnings("unused")
    public static String getCallerTrace() {
        StackTraceElement[] stackElements = new Throwable()
                .getStackTrace();
        StringBuffer sbStrace = new StringBuffer();
        // Index 0 is this method's own frame, so the trace starts at the caller and shows at most
        // four frames, nearest first, each followed by " <- ".
        for (int i = 1; i < Math.min(stackElements.length, 5); i++) {
            sbStrace.append(stackElements[i].toString());
            sbStrace.append(" <- ");
        }
        return sbStrace.toString();
    }

    public static void monitorNetwork(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        // Logs each connectivity broadcast with the current network info, prefixed "NO " when the
        // broadcast reports no connectivity.
        BroadcastReceiver mConnReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                boolean noConnectivity = intent.getBooleanExtra(
                        ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                NetworkInfo currentNetworkInfo = (NetworkInfo) intent
                        .getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                NetworkInfo otherNetworkInfo = (NetworkInfo) intent
                        .getParcelableExtra(ConnectivityManager.EXTRA_OTHER_NETWORK_INFO);

                com.ixrorio.hsp.util.Log.i("NETWORK-MONITOR", (noConnectivity ? "NO " : "") + "CONNECT: "
                        + currentNetworkInfo);

            }
        };

        context.registerReceiver(mConnReceiver, intentFilter);
    }

}
