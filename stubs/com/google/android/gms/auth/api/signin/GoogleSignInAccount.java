package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

/**
 * Stand-in for Play services' signed-in Google account: here it only carries the email the
 * sign-in stand-in was answered with.
 */
public class GoogleSignInAccount {

    private final String email;

    GoogleSignInAccount(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    // A Google account on the device is named by its email.
    public Account getAccount() {
        return new Account(email, "com.google");
    }
}
