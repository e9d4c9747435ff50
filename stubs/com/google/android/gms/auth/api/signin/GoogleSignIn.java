package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Google Sign-In (Play services), a sign-in service this host does not have. The account picker is an
 * activity this host does not have: whoever answers the sign-in intent puts the chosen account's
 * email in the result under "googleSignInAccount". The signed-in account is kept in the app's own
 * preferences ("GoogleSignIn") until the client signs out.
 */
public final class GoogleSignIn {

    static final String PREFS = "GoogleSignIn";
    static final String KEY_EMAIL = "googleSignInAccount";
    // GoogleSignInStatusCodes.SIGN_IN_CANCELLED: the picker came back without an account.
    private static final int SIGN_IN_CANCELLED = 12501;

    // Set by getClient, which every sign-in flow calls before the picker can answer.
    private static Context appContext;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        appContext = activity.getApplicationContext();
        return new GoogleSignInClient(appContext, options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String email = prefs(context).getString(KEY_EMAIL, null);
        return email == null ? null : new GoogleSignInAccount(email);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(KEY_EMAIL);
        if (email == null || appContext == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        }
        prefs(appContext).edit().putString(KEY_EMAIL, email).commit();
        return Tasks.forResult(new GoogleSignInAccount(email));
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
