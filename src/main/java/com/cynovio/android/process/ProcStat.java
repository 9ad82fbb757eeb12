package com.cynovio.android.process;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * A process's /proc/&lt;pid&gt;/stat: its CPU times and start time, in clock ticks.
 */
final class ProcStat {
    private final String[] fields;

    private ProcStat(String[] fields) {
        this.fields = fields;
    }

    static ProcStat read(int pid) throws IOException {
        String stat = new String(Files.readAllBytes(Paths.get("/proc/" + pid + "/stat")), StandardCharsets.UTF_8);
        // The command name (field 2) is in parentheses and may hold spaces; the fields after it
        // start at field 3.
        int end = stat.lastIndexOf(')');
        if (end < 0) {
            throw new IOException("Unreadable stat of process " + pid);
        }
        // Skips ") " so fields[0] is field 3. This holds even when the command name has spaces or
        // parentheses, since the last ')' is used.
        return new ProcStat(stat.substring(end + 2).trim().split("\\s+"));
    }

    private long field(int number) {
        // Maps field numbers to the array: field 14 is fields[11]. A short line throws
        // ArrayIndexOutOfBoundsException, and a non-numeric field throws NumberFormatException.
        return Long.parseLong(fields[number - 3]);
    }

    long getUserTime() {
        return field(14);
    }

    long getSystemTime() {
        return field(15);
    }

    long getStartTime() {
        return field(22);
    }
}
