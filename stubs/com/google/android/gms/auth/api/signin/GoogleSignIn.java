// Stand-in for Play services' GoogleSignIn (a library that no registry here serves): makes the
// client and reads the sign-in screen's result. The account in a result is the device's Google
// account, which the result's extras carry.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class GoogleSignIn {
    private static GoogleSignInAccount lastSignedInAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    public static synchronized GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedInAccount;
    }

    static synchronized void forget() {
        lastSignedInAccount = null;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        TaskCompletionSource<GoogleSignInAccount> source = new TaskCompletionSource<>();
        String id = data == null ? null : data.getStringExtra("id");
        // Any result without an id counts as cancelled; the library reads the status the result
        // carries.
        if (id == null) {
            source.setException(new ApiException(GoogleSignInStatusCodes.SIGN_IN_CANCELLED, "Sign in action cancelled"));
            return source.getTask();
        }
        GoogleSignInAccount account = new GoogleSignInAccount(id, data.getStringExtra("email"),
                data.getStringExtra("displayName"), data.getStringExtra("givenName"),
                data.getStringExtra("familyName"), data.getStringExtra("idToken"),
                data.getStringExtra("serverAuthCode"));
        synchronized (GoogleSignIn.class) {
            lastSignedInAccount = account;
        }
        source.setResult(account);
        return source.getTask();
    }
}
