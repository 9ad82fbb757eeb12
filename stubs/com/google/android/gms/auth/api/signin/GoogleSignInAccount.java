// Stand-in for Play services' GoogleSignInAccount (a library that no registry here serves): the
// signed-in Google account and the tokens asked for it.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {
    private final String id;
    private final String email;
    private final String displayName;
    private final String givenName;
    private final String familyName;
    private final String idToken;
    private final String serverAuthCode;

    GoogleSignInAccount(String id, String email, String displayName, String givenName, String familyName,
                        String idToken, String serverAuthCode) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
        this.givenName = givenName;
        this.familyName = familyName;
        this.idToken = idToken;
        this.serverAuthCode = serverAuthCode;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }

    /**
     * Always null in this stub, unlike the library, which gives the account's profile photo URL
     * when the account has one.
     */
    public Uri getPhotoUrl() {
        return null;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getServerAuthCode() {
        return serverAuthCode;
    }
}
