package com.cynovio.android.crash;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

/**
 * Writes the dump of a Java crash: the exception's stack trace, then the device's state.
 */
public class DumpGenerator {
    private final SystemInfoSource systemInfo;

    public DumpGenerator(SystemInfoSource systemInfo) {
        this.systemInfo = systemInfo;
    }

    /**
     * @param throwable the uncaught exception
     * @return the dump, UTF-8 text
     */
    public byte[] generate(Throwable throwable) {
        StringWriter writer = new StringWriter();
        PrintWriter printer = new PrintWriter(writer);
        // The trace includes the causes and suppressed exceptions.
        throwable.printStackTrace(printer);
        // A blank line separates the trace from the device sections, which follow in a fixed
        // order.
        printer.println();
        printer.println(systemInfo.describeMemoryInfo());
        printer.println(systemInfo.describeDisplay());
        printer.println(systemInfo.describeRuntimeMemory());
        printer.println(systemInfo.describeDebugMemory());
        printer.println(systemInfo.describeDiskInfo());
        printer.flush();
        // Encoded as UTF-8, so the bytes match the text whatever the platform default.
        return writer.toString().getBytes(StandardCharsets.UTF_8);
    }
}
