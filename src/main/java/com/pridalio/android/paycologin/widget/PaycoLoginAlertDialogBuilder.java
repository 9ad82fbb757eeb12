package com.pridalio.android.paycologin.widget;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The login screens' alert dialogs, in the device's light alert theme.
 */
public class PaycoLoginAlertDialogBuilder extends AlertDialog.Builder {
    public PaycoLoginAlertDialogBuilder(Context context) {
        // The theme is fixed here, so the dialogs look the same whatever the host app's theme is.
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
    }
}
