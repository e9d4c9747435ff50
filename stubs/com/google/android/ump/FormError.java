package com.google.android.ump;

/**
 * Stand-in for the error of Google's User Messaging Platform (UMP) consent SDK, which is not
 * served here.
 */
public class FormError {

    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
