// Stand-in for Play services' InstanceID of GCM (the push service is not rebuilt): hands out the
// installation's push token, the one the Firebase stand-in keeps.
package com.google.android.gms.iid;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;

public final class InstanceID {
    private InstanceID(Context context) {
        FirebaseApp.initializeApp(context);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    /**
     * @param authorizedEntity the sender ID
     * @param scope            "GCM"
     */
    public String getToken(String authorizedEntity, String scope) throws IOException {
        // Sender and scope are ignored; one token serves all.
        return FirebaseInstanceId.getInstance().getToken();
    }
}
