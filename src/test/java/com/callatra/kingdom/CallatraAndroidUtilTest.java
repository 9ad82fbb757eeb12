package com.callatra.kingdom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import start.Start;

@RunWith(RobolectricTestRunner.class)
public class CallatraAndroidUtilTest {
    private static final String UTIL = "com.callatra.kingdom.CallatraAndroidUtil ";
    private static final String TO_UNITY = "UnitySendMessage NativeLayerFunctionListener ";

    @Before
    public void launch() throws Exception {
        System.setProperty("start.quiet", "200");
        Activity activity = Start.launch();
        assertTrue(activity instanceof GameActivity);
        assertEquals(activity, UnityPlayer.currentActivity);
    }

    @Test
    public void messageComesBackThroughUnitySendMessage() throws Exception {
        assertTrue(Start.run(UTIL + "SendMessageToUnity OnHello a b").contains(TO_UNITY + "OnHello a b"));
        assertFalse(Start.run(UTIL + "SendMessageToUnity \"\" ignored").contains("UnitySendMessage"));
    }

    @Test
    public void storagePermissionIsAskedAndAnswered() throws Exception {
        assertTrue(Start.run(UTIL + "CheckAndAskExternalStoragePermission").contains(TO_UNITY + "OnCompletePermissionCheckExternalStorage 0"));
        Start.run("grant android.permission.WRITE_EXTERNAL_STORAGE");
        assertTrue(Start.run(UTIL + "CheckAndAskExternalStoragePermission").contains(TO_UNITY + "OnCompletePermissionCheckExternalStorage 1"));
    }

    @Test
    public void emulatorIsReported() throws Exception {
        ShadowBuild.setFingerprint("generic/sdk_gphone64/emu64:15/AP3A/1:user/release-keys");
        assertTrue(Start.run(UTIL + "StartCheckEmulator").contains(TO_UNITY + "OnDetectedEmulator 500"));
    }
}
