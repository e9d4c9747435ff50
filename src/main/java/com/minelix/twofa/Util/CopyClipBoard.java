/*
 * Copies a text to the system clipboard and confirms it with a short Snackbar anchored to a view.
 */
package com.minelix.twofa.Util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/**
 * Puts a text on the clipboard and says so under the given view.
 */
public class CopyClipBoard {

    /**
     * The label names the clip and text is what gets pasted. The view must sit in a layout where
     * Snackbar can find a parent.
     */
    public static void copy(Activity activity, String label, String text, View view) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
        Snackbar.make(view, "Copied to clipboard", Snackbar.LENGTH_SHORT).show();
    }
}
