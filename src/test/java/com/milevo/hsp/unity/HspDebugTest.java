package com.milevo.hsp.unity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;

import start.Start;

@RunWith(RobolectricTestRunner.class)
public class HspDebugTest {
    @Test
    public void debug() throws Exception {
        System.setProperty("start.quiet", System.getProperty("dbg.quiet", "3000"));
        final long t0 = System.currentTimeMillis();
        ShadowLog.stream = new java.io.PrintStream(System.out, true) {
            @Override
            public void println(String x) {
                super.println((System.currentTimeMillis() - t0) + " " + x);
            }
        };
        android.content.pm.PackageManager pm = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager();
        for (String name : new String[] {"android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE", "android.permission.ACCESS_WIFI_STATE"}) {
            android.content.pm.PermissionInfo info = new android.content.pm.PermissionInfo();
            info.name = name;
            info.packageName = "android";
            org.robolectric.Shadows.shadowOf(pm).addPermissionInfo(info);
            org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(name);
        }
        android.content.pm.PackageInfo pi = org.robolectric.Shadows.shadowOf(pm).getInternalMutablePackageInfo(org.robolectric.RuntimeEnvironment.getApplication().getPackageName());
        pi.signatures = new android.content.pm.Signature[] {new android.content.pm.Signature(new byte[] {1, 2, 3, 4})};
        Start.launch();
        for (String line : Files.readAllLines(Paths.get("/tmp/hsp-input.txt"))) {
            if (!line.trim().isEmpty()) {
                System.out.println(">>> " + line);
                if (line.startsWith("press ")) {
                    android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
                    System.out.println("dialog " + org.robolectric.Shadows.shadowOf(dialog).getMessage() + " showing=" + dialog.isShowing());
                    for (int which : new int[] {android.content.DialogInterface.BUTTON_POSITIVE, android.content.DialogInterface.BUTTON_NEGATIVE}) {
                        android.widget.Button b = dialog.getButton(which);
                        if (b != null && b.getText().toString().equals(line.substring(6).trim())) {
                            b.performClick();
                        }
                    }
                    Start.run("grant android.permission.VIBRATE");
                    continue;
                }
                Start.run(line.trim());
            }
        }
    }
}
