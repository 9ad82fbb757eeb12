/*
 * Push module adapter that reports its version from FcmVersionInfo. Through validate, it checks
 * that every string resource named in a comma-separated manifest value exists, and returns an
 * error or null.
 */
package com.pridalio.android.gamebase.push.fcm

import android.content.Context
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.push.Pushable
import com.pridalio.android.gamebase.base.util.getManifestString
import com.pridalio.android.gamebase.push.fcm.info.FcmVersionInfo
import com.pridalio.android.gamebase.util2.Utility

object PushFcm : Pushable {
    override fun getAdapterVersion(): String {
        return FcmVersionInfo.adapterVersion
    }

    override fun validate(context: Context): GamebaseException? {
        try {
            // With no manifest value, nothing is checked and validate returns null; for example,
            // "a,b" checks resources a and b in that order.
            val resources = getManifestString(context, "com.gamebase.sdk.push.firebase.resources_validate", null).first
            if (resources != null) {
                for (resource in resources.split(",")) {
                    // The first name whose resource id Utility.isNonZero rejects stops the loop
                    // with error code 5999 naming that resource.
                    if (!Utility.isNonZero(Utility.getResourceId(context, resource, "string"))) {
                        return GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.push.fcm.PushFcm", 5999, "While using the Push-FCM module, the '$resource' value is not defined.")
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception during the lookup is wrapped with the same 5999 code rather than
            // thrown.
            return GamebaseException("com.pridalio.android.gamebase.push.fcm.PushFcm", 5999, e)
        }
        return null
    }
}
