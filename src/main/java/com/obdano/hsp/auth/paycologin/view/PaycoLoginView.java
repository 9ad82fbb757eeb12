/*
 * Opens the Payco login screen as soon as the view is built, by starting PaycoLoginActivity for a
 * result from the current activity.
 */
package com.obdano.hsp.auth.paycologin.view;

import android.app.Activity;
import android.content.Intent;

import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.obdano.hsp.auth.paycologin.PaycoLoginActivity;
import com.cynebex.hsp.auth.login.view.ToastLoginView;

public class PaycoLoginView extends ToastLoginView {

    private static final String TAG = PaycoLoginView.class.getSimpleName();
    /**
     * The current activity gets this code back in onActivityResult when PaycoLoginActivity
     * returns.
     */
    private static final int REQUEST_CODE = 1001;

    public PaycoLoginView(HSPUiUri uri) {
        super(uri);
        Log.d(TAG, "PaycoLoginView");

        Intent intent = new Intent(ResourceUtil.getContext(), PaycoLoginActivity.class);
        Activity activity = ResourceUtil.getActivity();
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
