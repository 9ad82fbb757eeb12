// Stand-in for Play services' GoogleSignInOptions (a library that no registry here serves): what a
// Google sign-in asks for.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.List;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new Builder().build();

    final String idTokenClientId;
    final String serverAuthCodeClientId;
    final List<Scope> scopes;

    private GoogleSignInOptions(Builder builder) {
        idTokenClientId = builder.idTokenClientId;
        serverAuthCodeClientId = builder.serverAuthCodeClientId;
        scopes = new ArrayList<>(builder.scopes);
    }

    public static final class Builder {
        private String idTokenClientId;
        private String serverAuthCodeClientId;
        private final List<Scope> scopes = new ArrayList<>();

        /**
         * Private in this stub, unlike the library, where the no-argument Builder constructor is
         * public.
         */
        private Builder() {
        }

        public Builder(GoogleSignInOptions options) {
            idTokenClientId = options.idTokenClientId;
            serverAuthCodeClientId = options.serverAuthCodeClientId;
            scopes.addAll(options.scopes);
        }

        public Builder requestIdToken(String serverClientId) {
            idTokenClientId = serverClientId;
            return this;
        }

        public Builder requestServerAuthCode(String serverClientId) {
            serverAuthCodeClientId = serverClientId;
            return this;
        }

        public Builder requestScopes(Scope scope, Scope... scopes) {
            this.scopes.add(scope);
            for (Scope more : scopes) {
                this.scopes.add(more);
            }
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(this);
        }
    }
}
