// Stand-in for Play services' GoogleSignInResult (a library that no registry here serves): a
// sign-in's account, or its failure status.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInResult {
    private final GoogleSignInAccount signInAccount;
    private final int statusCode;

    public GoogleSignInResult(GoogleSignInAccount signInAccount, int statusCode) {
        this.signInAccount = signInAccount;
        this.statusCode = statusCode;
    }

    public boolean isSuccess() {
        // Success here means holding an account, whatever the status code.
        return signInAccount != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return signInAccount;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public com.google.android.gms.common.api.Status getStatus() {
        return new com.google.android.gms.common.api.Status(statusCode, GoogleSignInStatusCodes.getStatusCodeString(statusCode));
    }
}
