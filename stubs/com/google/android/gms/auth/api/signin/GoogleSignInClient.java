// Stand-in for Play services' GoogleSignInClient (a library that no registry here serves). The
// sign-in screen is Play services' own (SignInHubActivity): its intent goes out, and the result
// comes back to the caller's onActivityResult. Silent sign-in answers the account signed in before
// on this device.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN).setClassName(context, SignInHubActivity.class.getName())
                .putExtra("idTokenClientId", options.idTokenClientId)
                .putExtra("serverAuthCodeClientId", options.serverAuthCodeClientId);
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        TaskCompletionSource<GoogleSignInAccount> source = new TaskCompletionSource<>();
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (account != null) {
            source.setResult(account);
        } else {
            source.setException(new ApiException(CommonStatusCodes.SIGN_IN_REQUIRED, "Sign in required"));
        }
        return source.getTask();
    }

    public Task<Void> signOut() {
        GoogleSignIn.forget();
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }

    public Task<Void> revokeAccess() {
        // Revoking only signs out in this stub; Play services also withdraws the access the app
        // was granted.
        return signOut();
    }
}
