package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's LoadAdError (no ad server here): why an ad did not load.
 */
public class LoadAdError {

    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    /**
     * AdMob's getCode() is missing here, so the code is never read.
     */
    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
