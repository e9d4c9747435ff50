package com.google.android.gms.ads;

// SKELETON: compile surface only; its issue replaces this body.
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
