package com.google.android.gms.auth.api.signin;

import android.content.Context;

// SKELETON: compile surface only; its issue replaces this body.
public final class GoogleSignIn {

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return null;
    }
}
