/*
 * Gets a push token from whichever messaging library is present at runtime. It probes the GCM
 * InstanceID class first and uses it with the sender ID. If that class is missing, it falls back
 * to Firebase InstanceId, which ignores the sender ID. It returns null when neither library is
 * found or GCM throws IOException, and wraps other failures in RuntimeException.
 */
package com.pridalio.android.pushsdk;

import android.content.Context;
import android.support.annotation.WorkerThread;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;

public class TcInstanceId {
    private static final String GCM_CLASS_NAME = "com.google.android.gms.iid.InstanceID";

    private static final String FCM_CLASS_NAME = "com.google.firebase.iid.FirebaseInstanceId";

    @WorkerThread
    public static String getToken(Context context, String senderId) {
        String token = null;
        try {
            // Class.forName only probes availability; a ClassNotFoundException sends control to
            // the Firebase branch.
            Class.forName(GCM_CLASS_NAME);

            InstanceID instanceID = InstanceID.getInstance(context);
            token = instanceID.getToken(senderId, "GCM");
        } catch (ClassNotFoundException e) {
            try {
                Class.forName(FCM_CLASS_NAME);

                // The default FirebaseApp is initialized before getInstance.
                FirebaseApp.initializeApp(context);
                FirebaseInstanceId firebaseInstanceID = FirebaseInstanceId.getInstance();
                token = firebaseInstanceID.getToken();
            } catch (ClassNotFoundException e1) {
                Log.e("PUSH_SDK", "Failed to load FCM class, you should reference GCM or FCM library");
            } catch (Exception e1) {
                Log.e("PUSH_SDK", "TCInstanceID.getToken," + e1.getMessage(), e1);
                Log.e("PUSH_SDK", "TCInstanceID.getToken,stacktrace : " + Log.getStackTraceString(e1));
                throw new RuntimeException("Failed to get a instance id", e1);
            }
        } catch (IOException e) {
            // A GCM IOException is not thrown on; the caller receives null and stores it as the
            // token.
            Log.e("PUSH_SDK", "Failed to get the token of GCM : " + Log.getStackTraceString(e));
            return null;
        } catch (Exception e) {
            throw new RuntimeException("Failed to get a instance id", e);
        }
        return token;
    }
}
