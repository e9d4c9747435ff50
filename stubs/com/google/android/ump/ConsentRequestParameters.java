package com.google.android.ump;

/**
 * Stand-in for the parameters of Google's User Messaging Platform (UMP) consent SDK, which is not
 * served here. It carries nothing, as the stand-in has no consent server to send it to.
 */
public class ConsentRequestParameters {

    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
