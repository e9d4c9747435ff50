package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play services' sign-in options. The sign-in stand-in grants whatever is asked, so
 * the options are only kept.
 */
public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false, new ArrayList<Scope>());

    final boolean requestEmail;
    final List<Scope> scopes;

    private GoogleSignInOptions(boolean requestEmail, List<Scope> scopes) {
        this.requestEmail = requestEmail;
        this.scopes = scopes;
    }

    public static final class Builder {

        private boolean requestEmail;
        private final List<Scope> scopes;

        public Builder(GoogleSignInOptions options) {
            requestEmail = options.requestEmail;
            scopes = new ArrayList<>(options.scopes);
        }

        public Builder requestEmail() {
            requestEmail = true;
            return this;
        }

        public Builder requestScopes(Scope scope, Scope... more) {
            scopes.add(scope);
            for (Scope s : more) {
                scopes.add(s);
            }
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(requestEmail, scopes);
        }
    }
}
