/*
 * Single callback asking to toggle hidden items, given a Boolean flag.
 */
package com.minelix.twofa.TokenData;

public interface AuthTokenHiddenHandler {

    public void onToggleHiddenItemsRequested(Boolean toogle);
}
