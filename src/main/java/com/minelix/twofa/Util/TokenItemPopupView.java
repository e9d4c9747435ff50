package com.minelix.twofa.Util;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;

// SKELETON: compile surface only; its issue replaces this body.
public class TokenItemPopupView {

    public TokenItemPopupView(Activity activity, int layout, MenuItem.OnMenuItemClickListener listener) {
    }

    public void display(View anchor) {
    }
}
