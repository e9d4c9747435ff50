package com.google.android.gms.auth;

/**
 * Stand-in for Play services' GoogleAuthException: the token service refused to give a token.
 */
public class GoogleAuthException extends Exception {

    public GoogleAuthException(String message) {
        super(message);
    }
}
