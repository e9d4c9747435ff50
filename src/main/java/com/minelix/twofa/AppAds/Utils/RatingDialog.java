package com.minelix.twofa.AppAds.Utils;

import android.app.Activity;
import android.app.Dialog;

// SKELETON: compile surface only; its issue replaces this body.
public class RatingDialog extends Dialog {

    public RatingDialog(Activity activity) {
        super(activity);
    }
}
