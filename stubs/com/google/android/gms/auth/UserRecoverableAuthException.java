package com.google.android.gms.auth;

import android.content.Intent;

/**
 * Stand-in for Play services' UserRecoverableAuthException: a refusal the user can mend through the
 * screen its intent opens. Named by the Drive credential code; the token stand-in never throws it.
 */
public class UserRecoverableAuthException extends GoogleAuthException {

    private final Intent intent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
