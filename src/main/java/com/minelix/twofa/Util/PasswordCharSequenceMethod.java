/*
 * Masks a view's text by returning a wrapper in which every character reads as a bullet, in place
 * of PasswordTransformationMethod's transformation.
 */
package com.minelix.twofa.Util;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

/**
 * Shows every character of a secret as a dot, without revealing the last one typed.
 */
public class PasswordCharSequenceMethod extends PasswordTransformationMethod {

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        return new MaskedCharSequence(source);
    }

    private static class MaskedCharSequence implements CharSequence {
        private final CharSequence source;

        MaskedCharSequence(CharSequence source) {
            this.source = source;
        }

        @Override
        public char charAt(int index) {
            // Every index gives the same bullet, so even the newest typed character stays hidden.
            return '\u2022';
        }

        @Override
        public int length() {
            // The length follows the source, so the dot count and cursor positions match the real
            // text.
            return source.length();
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            return source.subSequence(start, end);
        }
    }
}
