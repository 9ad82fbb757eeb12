/*
 * Reads a process's command line by pid from the proc file named below and returns it trimmed. A
 * missing file fails the factory with IOException.
 */
package com.pridalio.android.process;

import android.support.annotation.NonNull;

import java.io.IOException;

class ProcCmdLine extends ProcFile {
    public static ProcCmdLine forPid(int pid) throws IOException {
        return new ProcCmdLine("proc/" + pid + "/cmdline");
    }

    private ProcCmdLine(@NonNull String fileName) throws IOException {
        super(fileName);
    }

    String getCmdLine() {
        String ret = getContent();
        // trim drops characters up to and including space, which covers the NUL that ends cmdline.
        // NULs between arguments remain.
        return (ret != null) ? ret.trim() : null;
    }
}
