/*
 * Asks Android for the permissions named in the launching intent and returns the outcome as an
 * activity result. The matching permission callback, or a missing permission list, ends in
 * finishWithResult, which always sets RESULT_OK.
 */
package com.pridalio.android.gamebase.base.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.pridalio.android.gamebase.R
import com.pridalio.android.gamebase.base.log.Logger

/**
 * Blank activity used to interact with the Android permissions APIs.
 */
class SimplePermissionsActivity : Activity() {
    companion object {
        const val EXTRA_PERMISSIONS = "permissions"
        const val EXTRA_GRANT_RESULTS = "grantResults"
        const val EXTRA_REQUEST_CODE = "requestCode"
    }

    /**
     * Kept so the callback can be matched against the code used in onCreate; it is 11 unless the
     * intent supplies one.
     */
    var requestCode = 11

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_get_permissions)

        Logger.d("SimplePermissionsActivity", "SimplePermissionsActivity.onCreate()")

        val permissions = intent.getStringArrayExtra(EXTRA_PERMISSIONS)
        requestCode = intent.getIntExtra(EXTRA_REQUEST_CODE, 11)

        val rc = requestCode
        if (permissions != null) {
            requestPermissions(permissions, rc)
        } else {
            // With nothing to request, the activity closes at once and returns an intent with no
            // extras.
            finishWithResult(null, null)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>,
                                            grantResults: IntArray) {
        Logger.d("SimplePermissionsActivity", "onRequestPermissionResult requestCode $requestCode")

        // Callbacks under any other code are ignored, and the activity stays open.
        if (requestCode == this.requestCode) {
            finishWithResult(permissions, grantResults)
        }
    }

    private fun finishWithResult(permissions: Array<out String>?, grantResults: IntArray?) {
        val intent = Intent()
        if (permissions != null) {
            intent.putExtra(EXTRA_PERMISSIONS, permissions)
        }
        if (grantResults != null) {
            intent.putExtra(EXTRA_GRANT_RESULTS, grantResults)
        }

        // RESULT_OK is set even when permissions are denied, so callers must read the grant
        // results extra.
        setResult(RESULT_OK, intent)
        finish()
    }
}
