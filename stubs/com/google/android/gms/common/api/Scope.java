package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' OAuth scope: its URI.
 */
public final class Scope {

    private final String scopeUri;

    public Scope(String scopeUri) {
        this.scopeUri = scopeUri;
    }
}
