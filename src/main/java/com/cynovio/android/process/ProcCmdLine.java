/*
 * Reads a process's /proc/<pid>/cmdline and keeps the trimmed text before its first NUL; read is
 * the only way to build one and throws IOException when the file can't be read.
 */
package com.cynovio.android.process;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * A process's /proc/&lt;pid&gt;/cmdline.
 */
final class ProcCmdLine {
    private final String processName;

    private ProcCmdLine(String processName) {
        this.processName = processName;
    }

    static ProcCmdLine read(int pid) throws IOException {
        String cmdLine = new String(Files.readAllBytes(Paths.get("/proc/" + pid + "/cmdline")), StandardCharsets.UTF_8);
        // Arguments are NUL-separated, so "app\0-x" gives "app"; with no NUL the whole text is
        // kept.
        int end = cmdLine.indexOf('\0');
        return new ProcCmdLine((end < 0 ? cmdLine : cmdLine.substring(0, end)).trim());
    }

    /**
     * @return the first word of the command line, the process's name
     */
    String getProcessName() {
        return processName;
    }
}
