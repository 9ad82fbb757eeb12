// Stand-in for Play services' GoogleSignInApi (a library that no registry here serves): the old
// sign-in calls, handed on to the GoogleSignIn client of the same options.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

public final class GoogleSignInApi {
    public static final String EXTRA_SIGN_IN_ACCOUNT = "signInAccount";

    public GoogleSignInApi() {
    }

    private static GoogleSignInClient client(GoogleApiClient apiClient) {
        GoogleSignInOptions options = apiClient.getApiOptions(Auth.GOOGLE_SIGN_IN_API);
        return GoogleSignIn.getClient(apiClient.getContext(), options != null ? options : GoogleSignInOptions.DEFAULT_SIGN_IN);
    }

    public Intent getSignInIntent(GoogleApiClient apiClient) {
        return client(apiClient).getSignInIntent();
    }

    /** The sign-in screen's result: the account that its extras carry, or the cancel. */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        if (task.isSuccessful()) {
            return new GoogleSignInResult(task.getResult(), GoogleSignInStatusCodes.SUCCESS);
        }
        // Any failed result is reported as cancelled in this stub; Play services reports the
        // failure's own status code.
        return new GoogleSignInResult(null, GoogleSignInStatusCodes.SIGN_IN_CANCELLED);
    }

    public PendingResult<Status> signOut(GoogleApiClient apiClient) {
        client(apiClient).signOut();
        return new PendingResult<Status>(new Status(GoogleSignInStatusCodes.SUCCESS));
    }

    public PendingResult<Status> revokeAccess(GoogleApiClient apiClient) {
        client(apiClient).revokeAccess();
        return new PendingResult<Status>(new Status(GoogleSignInStatusCodes.SUCCESS));
    }
}
