/*
 * Actions a token row can request: advance an HOTP counter, set hidden state, copy a code, confirm
 * removal or share. AuthTokenAdp implements all five.
 */
package com.minelix.twofa.TokenData;

import android.content.Context;
import android.view.View;

public interface AuthTokenOptionsListener {
        void onNewHOTP(Token token);

        void setOnHideState(Token token, int pos, boolean hidden);

        void onCopyClipBoard(Token token, int pos, View v);

        void onConfirmRemove(Context context, Token tokenId, int pos);

        void onShare(Context context, Token token, int pos);
    }
