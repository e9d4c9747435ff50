/*
 * Checks under Robolectric that PasswordLength.measurePasswordStrength returns each of the five
 * strength labels, from very low to very hard, for a matching sample password, comparing with the
 * app's string resources rather than with literal text.
 */
package com.minelix.twofa.Util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.minelix.twofa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PasswordLengthTest {

    @Test
    public void scoresFallIntoTheirBands() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(context.getString(R.string.very_low), PasswordLength.measurePasswordStrength(context, "abc"));
        assertEquals(context.getString(R.string.low), PasswordLength.measurePasswordStrength(context, "abcdef"));
        assertEquals(context.getString(R.string.good), PasswordLength.measurePasswordStrength(context, "abcdefgh"));
        assertEquals(context.getString(R.string.hard), PasswordLength.measurePasswordStrength(context, "abcdefghijklmn12"));
        // This sample is shorter than the one before it, yet it is expected in the top band; it
        // has a capital letter and a digit.
        assertEquals(context.getString(R.string.very_hard), PasswordLength.measurePasswordStrength(context, "Password1"));
    }
}
