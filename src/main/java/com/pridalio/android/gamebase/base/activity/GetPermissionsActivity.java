/*
 * Asks for the permissions listed in its intent and sends one result to
 * PermissionsUtil.onRequestPermissionResult. onCreate starts the request.
 * onRequestPermissionsResult turns the grant array into SUCCESS or FAIL through answer, which also
 * finishes the screen. onDestroy reports DESTROY only if answer never ran.
 */
package com.pridalio.android.gamebase.base.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.util.PermissionsUtil;

import java.util.ArrayList;

/**
 * Asks the user for the permissions that PermissionsUtil.requestPermissions puts in its intent and
 * hands the answer back to PermissionsUtil: SUCCESS when all are granted, FAIL otherwise, DESTROY
 * when the screen closes first.
 */
public class GetPermissionsActivity extends Activity {
    private static final int REQUEST_CODE = 11;
    /**
     * This is set before the result is sent, so the onDestroy that follows finish() does not send
     * a second, DESTROY result.
     */
    private boolean answered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> permissions = getIntent().getStringArrayListExtra(PermissionsUtil.PERMISSIONS_KEY);
        Logger.d("GetPermissionsActivity", "onCreate(" + permissions + ")");
        // With nothing to ask, FAIL is reported at once and the screen closes without calling the
        // system.
        if (permissions == null || permissions.isEmpty()) {
            answer(PermissionsUtil.RequestResultType.FAIL, new IllegalArgumentException("No permissions to request."));
            return;
        }
        requestPermissions(permissions.toArray(new String[0]), REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // The first denied permission ends the check: with results {granted, denied}, FAIL names
        // the second permission.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                answer(PermissionsUtil.RequestResultType.FAIL, new SecurityException("Permission denied: " + permissions[i]));
                return;
            }
        }
        // An empty result array, which Android gives when the request is interrupted, counts as
        // FAIL, not SUCCESS.
        answer(grantResults.length > 0 ? PermissionsUtil.RequestResultType.SUCCESS : PermissionsUtil.RequestResultType.FAIL,
                grantResults.length > 0 ? null : new SecurityException("The permission request was cancelled."));
    }

    @Override
    protected void onDestroy() {
        if (!answered) {
            answered = true;
            PermissionsUtil.onRequestPermissionResult(PermissionsUtil.RequestResultType.DESTROY,
                    new IllegalStateException("The permission screen was closed."));
        }
        super.onDestroy();
    }

    private void answer(PermissionsUtil.RequestResultType type, Exception result) {
        answered = true;
        PermissionsUtil.onRequestPermissionResult(type, result);
        finish();
    }
}
