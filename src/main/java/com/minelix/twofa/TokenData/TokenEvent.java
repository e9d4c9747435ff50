/*
 * Event holding a token string in uri and a numeric id, which is -1 when only uri is given.
 */
package com.minelix.twofa.TokenData;

public class TokenEvent {
    public final String uri;
    public final long long_id;

    public TokenEvent(String uri) {
        this.uri = uri;
        long_id = -1;
    }

    public TokenEvent(String uri, long long_id) {
        this.uri = uri;
        this.long_id = long_id;
    }
}
