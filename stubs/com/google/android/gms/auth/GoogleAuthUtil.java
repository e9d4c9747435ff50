package com.google.android.gms.auth;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Play services' GoogleAuthUtil (play-services-auth-base, not served here), the part
 * of Google's sign-in service that hands out OAuth access tokens. It gives a token only for the
 * account the sign-in stand-in holds as signed in and refuses any other. A token is kept per account
 * and scope until it is cleared; the next request then gets a new one.
 */
public final class GoogleAuthUtil {

    private static final Map<String, String> tokens = new HashMap<>();

    private GoogleAuthUtil() {
    }

    public static synchronized String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        GoogleSignInAccount signedIn = GoogleSignIn.getLastSignedInAccount(context);
        if (signedIn == null || !signedIn.getEmail().equals(accountName)) {
            throw new GoogleAuthException("No signed-in account " + accountName);
        }
        String key = accountName + " " + scope;
        if (!tokens.containsKey(key)) {
            tokens.put(key, UUID.randomUUID().toString());
        }
        return tokens.get(key);
    }

    public static synchronized void clearToken(Context context, String token)
            throws GooglePlayServicesAvailabilityException, GoogleAuthException, IOException {
        // values().remove drops the first entry holding the token, and an unknown token leaves the
        // map unchanged.
        tokens.values().remove(token);
    }
}
