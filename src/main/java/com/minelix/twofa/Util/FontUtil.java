/*
 * Applies the bundled proximanova font to a TextView.
 */
package com.minelix.twofa.Util;

import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.minelix.twofa.R;

/**
 * Sets the app's font on a text view.
 */
public class FontUtil {

    /**
     * Loads the font through the view's own context on each call.
     */
    public static void setTypeface(TextView textView) {
        textView.setTypeface(ResourcesCompat.getFont(textView.getContext(), R.font.proximanova));
    }
}
