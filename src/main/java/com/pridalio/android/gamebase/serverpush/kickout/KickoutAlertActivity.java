/*
 * Shows a non-cancelable alert built from the title, message and button text passed as intent
 * extras. When the activity is destroyed, it reports its stamp back to KickoutEventHandler. The
 * normal path is button, then dismiss and finish, then onDestroy, which resolves the pending
 * kickout callback for that stamp.
 */
package com.pridalio.android.gamebase.serverpush.kickout;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;

import com.pridalio.android.gamebase.base.log.Logger;

public class KickoutAlertActivity extends ComponentActivity {

    private String stamp;
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        final String alertTitle = intent.getStringExtra("alertTitle");
        final String alertMessage = intent.getStringExtra("alertMessage");
        final String alertButtonText = intent.getStringExtra("alertButtonText");
        // Kept in a field because onDestroy needs it to tell KickoutEventHandler which pending
        // callback to resolve.
        stamp = intent.getStringExtra("stamp");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(alertTitle)
                .setMessage(alertMessage)
                .setCancelable(false)
                .setPositiveButton(alertButtonText, (dialog, which) -> {
                    dialog.dismiss();
                    finish();
                });
        dialog = builder.create();
        dialog.show();

        // Back presses are swallowed so the alert can only be closed with its button
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        Logger.d("KickoutAlertActivity", "Kickout Alert Activity is destroyed.");

        // Dismissing before destruction keeps the dialog window from outliving its activity.
        if (dialog != null) {
            dialog.dismiss();
        }
        // Runs on every destruction, not only after the button is pressed. A repeat call for an
        // already resolved stamp finds nothing in the pending map.
        invokeCallback();
        super.onDestroy();
    }

    private void invokeCallback() {
        if (KickoutEventHandler.getCurrentCallback() != null) {
            KickoutEventHandler.getCurrentCallback().onResolved(stamp);
        }
    }
}
