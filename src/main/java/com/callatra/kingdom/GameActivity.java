/*
 * Connects CallatraAndroidUtil to this activity. onCreate publishes a main-thread handler to it
 * through a weak reference, and a message with arg1 of 0 starts the storage permission check. The
 * result goes back through OnCompletePermissionCheckExternalStorage, either at once when the
 * permission is already granted or from onRequestPermissionsResult after the system dialog.
 */
package com.callatra.kingdom;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.pridalio.android.gamebase.activity.GamebaseMainGameActivity;

import java.lang.ref.WeakReference;

/**
 * The game's activity. It handles the messages that CallatraAndroidUtil pushes and the answers to
 * the permissions it asks for.
 */
public class GameActivity extends GamebaseMainGameActivity {
    /**
     * These request codes let onRequestPermissionsResult tell the answers apart: 12 goes to the
     * storage callback, and 13, when granted, leads to the notification channel.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 12;
    private static final int REQUEST_POST_NOTIFICATIONS = 13;

    /**
     * The handler is bound to the main looper, so the check and any dialog start on the UI thread
     * whatever thread sends the message; other arg1 values are ignored.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 == 0) {
                checkExternalStoragePermission();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static field holds only a weak reference, so it does not keep this activity alive
        // through the handler, which as an inner class refers to it.
        CallatraAndroidUtil.messageHandler = new WeakReference<Handler>(handler);
    }

    private void checkExternalStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            CallatraAndroidUtil.OnCompletePermissionCheckExternalStorage(true);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as Android gives when the request is interrupted, counts as
        // denied.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (requestCode == REQUEST_EXTERNAL_STORAGE) {
            CallatraAndroidUtil.OnCompletePermissionCheckExternalStorage(granted);
        } else if (requestCode == REQUEST_POST_NOTIFICATIONS && granted) {
            CallatraAndroidUtil.RequestCreateNotificationChannel();
        }
    }
}
