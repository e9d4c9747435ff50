package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's AdRequest (no ad server here): a request with no targeting.
 */
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
