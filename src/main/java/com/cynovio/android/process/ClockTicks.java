package com.cynovio.android.process;

import android.system.Os;
import android.system.OsConstants;

/**
 * The kernel's clock ticks per second, the unit of the times in /proc.
 */
final class ClockTicks {
    private ClockTicks() {
    }

    static long getTicksPerSecond() {
        long ticks = Os.sysconf(OsConstants._SC_CLK_TCK);
        // A non-positive answer falls back to 100 ticks per second.
        return ticks > 0 ? ticks : 100;
    }
}
