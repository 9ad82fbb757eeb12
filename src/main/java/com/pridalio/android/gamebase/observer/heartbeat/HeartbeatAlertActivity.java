/*
 * Shows an alert that the user cannot dismiss. Its title, message, button text and stamp arrive as
 * intent extras, and the stamp is reported back when the activity goes away. The positive button
 * is the only way to close it, and it finishes the activity. onDestroy then passes the stamp to
 * the static callback exposed by HeartbeatObservableActionHandler, which releases the observer
 * callback waiting on that stamp.
 */
package com.pridalio.android.gamebase.observer.heartbeat;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;

import com.pridalio.android.gamebase.base.log.Logger;

public class HeartbeatAlertActivity extends ComponentActivity {
    private AlertDialog dialog;
    /**
     * Identifies the pending request this alert belongs to; it is kept so that onDestroy can
     * report it.
     */
    private String stamp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent showAlertIntent = getIntent();
        String title = showAlertIntent.getStringExtra("alertTitle");
        String text = showAlertIntent.getStringExtra("alertMessage");
        String button = showAlertIntent.getStringExtra("alertButtonText");
        stamp = showAlertIntent.getStringExtra("stamp");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // The dialog is not cancelable, so neither the back key nor a touch outside closes it,
        // leaving the positive button as the only way out.
        builder.setTitle(title)
                .setMessage(text)
                .setCancelable(false)
                .setPositiveButton(button, (dialog, which) -> {
                    dialog.dismiss();
                    // Finishing leads to onDestroy, which is where the stamp is reported.
                    finish();
                });

        dialog = builder.create();
        dialog.show();

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // 아무일도 일어나지 않습니다. 사용자가 백 버튼을 통해 알림을 닫을 수 없습니다.
            }
        });
    }

    @Override
    protected void onDestroy() {
        Logger.d("HeartbeatAlertActivity", "Heartbeat Alert Activity is destroyed.");

        // Dismissing here keeps the dialog window from outliving its activity.
        if(dialog != null) {
            dialog.dismiss();
        }
        // This runs on every destruction of the activity. The handler removes a stamp from its
        // pending map the first time it sees it, so a repeated report for the same stamp delivers
        // nothing.
        notifyCallback();

        super.onDestroy();
    }

    private void notifyCallback() {
        if(HeartbeatObservableActionHandler.getCallback() != null) {
            HeartbeatObservableActionHandler.getCallback().onResult(stamp);
        }
    }

}
