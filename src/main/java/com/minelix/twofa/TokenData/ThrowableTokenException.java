/*
 * Checked exception for token errors, carrying a message and, optionally, the cause behind it.
 */
package com.minelix.twofa.TokenData;

public class ThrowableTokenException extends Exception  {
    public ThrowableTokenException(String detailMessage) {
        super(detailMessage);
    }

    public ThrowableTokenException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

}
