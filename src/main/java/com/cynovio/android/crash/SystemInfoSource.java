package com.cynovio.android.crash;

/**
 * Describes the device's state, one line per section, for a crash dump.
 */
public interface SystemInfoSource {
    /**
     * Printed after the stack trace in this order: memory, display, runtime, debug, disk.
     */
    String describeMemoryInfo();

    String describeDisplay();

    String describeRuntimeMemory();

    String describeDebugMemory();

    String describeDiskInfo();
}
