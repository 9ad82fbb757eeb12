/*
 * Builds a process list by scanning numeric directories under /proc and naming each from its
 * command line. It then fills user, system and start times from each process's stat data,
 * converted from clock ticks to milliseconds. getProcessList returns null when the scan finds no
 * readable process.
 */
package com.cynovio.android.process;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ProcessInfoReader {

    public static List<ProcessInfo> getProcessList(Context context) {
        final List<ProcessInfo> processList = readProcesses(context);
        // An empty scan is reported as null rather than as an empty list, so callers must check
        // for null.
        if (processList == null || processList.isEmpty()) {
            return null;
        }

        for (ProcessInfo processInfo : processList) {
            // A failure here keeps the process in the list, with any times not yet set left at
            // zero.
            try {
                ProcStat stat = ProcStat.read(processInfo.getPid());
                processInfo.userTime = convertTicksToMillis(stat.getUserTime());
                processInfo.systemTime = convertTicksToMillis(stat.getSystemTime());
                processInfo.startTime = convertTicksToMillis(stat.getStartTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return processList;
    }

    private static long convertTicksToMillis(long ticks) {
        // Multiplying before dividing keeps sub-second precision. For example, 250 ticks at 100
        // ticks per second gives 250000 / 100 = 2500 ms.
        return ticks * 1000 / ClockTicks.getTicksPerSecond();
    }

    public static class ProcessInfo {
        private final int pid;
        private String name;
        private long startTime;
        private long userTime;
        private long systemTime;

        ProcessInfo(int pid) {
            this.pid = pid;
        }

        public long getSystemTime() {
            return systemTime;
        }

        public long getUserTime() {
            return userTime;
        }

        public int getPid() {
            return pid;
        }

        public long getStartTime() {
            return startTime;
        }

        public String getName() {
            return name;
        }
    }

    private static List<ProcessInfo> readProcessDirectory() {
        File[] procDirFiles = (new File("/proc")).listFiles();
        List<ProcessInfo> processList = new ArrayList<ProcessInfo>();
        for (File file : procDirFiles) {
            if (file.isDirectory()) {
                try {
                    // Non-numeric directory names throw here and are skipped. A process whose
                    // command line cannot be read is skipped too, since the add below is never
                    // reached.
                    int pid = Integer.parseInt(file.getName());
                    ProcCmdLine cmdLine = ProcCmdLine.read(pid);
                    ProcessInfo processInfo = new ProcessInfo(pid);
                    processInfo.name = cmdLine.getProcessName();

                    processList.add(processInfo);
                } catch (Exception ignored) {
                }
            }
        }
        return processList;
    }

    private static List<ProcessInfo> readProcesses(Context context) {
        return readProcessDirectory();
    }
}
