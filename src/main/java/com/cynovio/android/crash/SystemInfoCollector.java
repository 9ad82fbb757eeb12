/*
 * Builds one-line text summaries of device state: system memory, default display size and
 * rotation, Java heap use, per-process memory from Debug, and internal storage space. Each method
 * reads a platform service or static API at call time and formats the values behind a bracketed
 * label. When a system service or the data directory is unavailable, the method returns a fixed
 * "No Information" text instead.
 */
package com.cynovio.android.crash;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Point;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.io.File;

public class SystemInfoCollector implements SystemInfoSource {

    private final Context context;

    public SystemInfoCollector(Context context) {
        this.context = context;
    }

    @Override
    public String describeMemoryInfo() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(memoryInfo);
            // availMem is in bytes and is divided by 1024 with integer truncation, so 2,097,152
            // bytes reads as 2048kB.
            return "[MemoryInfo] " + "availMem: " + memoryInfo.availMem / 1024 + "kB, " + "lowMemory: " + memoryInfo.lowMemory;
        } else {
            return "[MemoryInfo] No Information";
        }
    }

    @Override
    public String describeDisplay() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();

            Point point = new Point();
            // getSize fills the point with the display width in x and the height in y.
            display.getSize(point);

            int displayId = display.getDisplayId();
            // Each field is prefixed with the display id, giving text such as "0.height: 1920,
            // 0.width: 1080, 0.rotation: ROTATION_0".
            return "[Display] " + displayId + ".height: " + point.y + ", " + displayId + ".width: " + point.x + ", " + displayId + ".rotation: " + describeRotation(display);
        } else {
            return "[Display] No Information";
        }
    }

    /**
     * Maps the four Surface rotation constants to their names; any other value is written as its
     * number.
     */
    private static String describeRotation(Display display) {
        int rotation = display.getRotation();
        switch (rotation) {
            case Surface.ROTATION_90:
                return "ROTATION_90";
            case Surface.ROTATION_180:
                return "ROTATION_180";
            case Surface.ROTATION_270:
                return "ROTATION_270";
            case Surface.ROTATION_0:
                return "ROTATION_0";
            default:
                return String.valueOf(rotation);
        }
    }

    @Override
    public String describeRuntimeMemory() {
        long total = Runtime.getRuntime().totalMemory();
        long free = Runtime.getRuntime().freeMemory();
        total = total / 1024L;
        free = free / 1024L;
        // used is computed from the already truncated kB values: a total of 8,388,608 bytes and
        // 2,097,152 free give 8192kB, 2048kB and a used figure of 6144kB.
        long used = total - free;
        return "[Runtime memory] " + "total: " + total + "kB, " + "used: " + used + "kB, " + "free: " + free + "kB";
    }

    @Override
    @SuppressWarnings("deprecation")
    public String describeDebugMemory() {
        Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memoryInfo);
        // Debug.MemoryInfo fields are already in kB, so they are appended without conversion.
        return "[Debug.MemoryInfo] " + "dalvikPss: " + memoryInfo.dalvikPss + "kB, " + "dalvikPrivateDirty: " + memoryInfo.dalvikPrivateDirty + "kB, " + "dalvikSharedDirty: " + memoryInfo.dalvikSharedDirty + "kB, " + "nativePss: " + memoryInfo.nativePss + "kB, " + "nativePrivateDirty: " + memoryInfo.nativePrivateDirty + "kB, " + "nativeSharedDirty: " + memoryInfo.nativeSharedDirty + "kB, " + "otherPss: " + memoryInfo.otherPss + "kB, " + "otherPrivateDirty: " + memoryInfo.otherPrivateDirty + "kB, " + "otherSharedDirty: " + memoryInfo.otherSharedDirty + "kB";
    }

    @Override
    @SuppressWarnings("deprecation")
    public String describeDiskInfo() {
        File dataDirectory = Environment.getDataDirectory();
        if (dataDirectory != null) {
            StatFs diskStats = new StatFs(dataDirectory.getPath());
            long blockSize = diskStats.getBlockSize();
            long totalBlocks = diskStats.getBlockCount();
            long freeBlocks = diskStats.getAvailableBlocks();
            // Multiplying before dividing keeps block counts exact until the final kB step: 1000
            // blocks of 4096 bytes give 4000kB.
            long totalBytes = totalBlocks * blockSize / 1024;
            // With 250 of those blocks free, used is 750 * 4096 / 1024 = 3000kB and free is
            // 1000kB.
            long usedBytes = (totalBlocks - freeBlocks) * blockSize / 1024;
            long freeBytes = freeBlocks * blockSize / 1024;
            return "[DiskInfo.Internal Disk] " + "total: " + totalBytes + "kB, " + "used: " + usedBytes + "kB, " + "free: " + freeBytes + "kB";
        } else {
            return "[DiskInfo] Internal Disk No information";
        }
    }
}
