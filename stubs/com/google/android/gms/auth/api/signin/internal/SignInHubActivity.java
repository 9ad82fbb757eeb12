// Stand-in for Play services' sign-in screen (a library that no registry here serves; the manifest
// declares it as the library's manifest would). The device's Google account is chosen at once: the
// screen closes with that account and the tokens the sign-in asked for, which GoogleSignIn reads
// from the result's extras. The server auth code names the account ("<account id>.<random>"), as
// the other sign-in stand-ins' tokens name their user.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import java.util.UUID;

public class SignInHubActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String idTokenClientId = getIntent().getStringExtra("idTokenClientId");
        String serverAuthCodeClientId = getIntent().getStringExtra("serverAuthCodeClientId");
        GoogleIdTokenCredential account = GoogleIdTokenCredential.forDeviceAccount(this,
                idTokenClientId != null ? idTokenClientId : String.valueOf(serverAuthCodeClientId), null);
        Intent data = new Intent()
                .putExtra("id", account.getId())
                .putExtra("email", "user" + account.getId() + "@gmail.com")
                .putExtra("displayName", account.getDisplayName())
                .putExtra("givenName", account.getGivenName())
                .putExtra("familyName", account.getFamilyName());
        if (idTokenClientId != null) {
            data.putExtra("idToken", account.getIdToken());
        }
        if (serverAuthCodeClientId != null) {
            data.putExtra("serverAuthCode", account.getId() + "." + UUID.randomUUID().toString().replace("-", ""));
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
