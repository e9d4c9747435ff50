package com.google.android.gms.auth.api.signin;

// SKELETON: compile surface only; its issue replaces this body.
public class GoogleSignInAccount {
}
