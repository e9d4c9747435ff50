/*
 * Token kinds: counter-based HOTP, refreshed by hand, and time-based TOTP, counted down.
 */
package com.minelix.twofa.TokenData;

public enum TokenEnumType {
    HOTP,
    TOTP
}
