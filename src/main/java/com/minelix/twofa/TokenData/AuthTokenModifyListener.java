/*
 * Receives a token to store, remove or share; AuthTokenAdp sends every token change here.
 */
package com.minelix.twofa.TokenData;

public interface AuthTokenModifyListener {
        void onTokenStore(Token token);

        void onTokenRemove(Token token);

        void onTokenShare(Token token);
    }
