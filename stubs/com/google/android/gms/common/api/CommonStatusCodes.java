package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' common status codes: the one the app uses.
 */
public class CommonStatusCodes {

    public static final int SIGN_IN_REQUIRED = 4;
}
