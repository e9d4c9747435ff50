/*
 * Checks the password hub and the generator screen. The hub test follows both entry buttons, then
 * sets the lifetime purchase flag in PrefUtil and shows that a pause and resume hide the banner
 * area. The generator tests drive the length SeekBar and the character switches. Through shown,
 * they check that each change regenerates the password at once, using characters only from the
 * kinds switched on, and that the strength label always matches
 * PasswordLength.measurePasswordStrength for the shown text.
 */
package com.minelix.twofa.ActScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.minelix.twofa.AppAds.Utils.AppConstant;
import com.minelix.twofa.AppAds.Utils.PrefUtil;
import com.minelix.twofa.R;
import com.minelix.twofa.Util.PasswordLength;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PasswordGeneratorTest {

    @Test
    public void hubOpensManagerAndGeneratorAndHidesBannerOncePaid() {
        ActivityController<PasswordGeneratorScreen> controller = Robolectric.buildActivity(PasswordGeneratorScreen.class).setup();
        PasswordGeneratorScreen activity = controller.get();
        // The banner area is visible while no purchase is recorded.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adContainerView).getVisibility());

        activity.findViewById(R.id.img_manage_password).performClick();
        assertEquals(ManagePasswordScreen.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.img_generate_password).performClick();
        assertEquals(CreatePasswordScreen.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A purchase made on another screen hides the banner area on return.
        PrefUtil.getInstance().putBoolean(AppConstant.KEY_LIFETIME_PURCHASE, true);
        // A pause and resume are enough for the flag to take effect, and the activity is not
        // rebuilt.
        controller.pause().resume();
        assertEquals(View.GONE, activity.findViewById(R.id.adContainerView).getVisibility());

        activity.findViewById(R.id.ivBack).performClick();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void generatesFromSliderAndSwitchesCopiesAndRefreshes() {
        ActivityController<CreatePasswordScreen> controller = Robolectric.buildActivity(CreatePasswordScreen.class).setup();
        CreatePasswordScreen activity = controller.get();
        TextView password = activity.findViewById(R.id.txt_show_password);
        TextView length = activity.findViewById(R.id.txt_lentgh);
        // The starting state is length 8 with lower case only.
        assertTrue(shown(activity).matches("[a-z]{8}"));
        assertEquals(activity.getString(R.string.length) + ": 8", length.getText().toString());

        ((SeekBar) activity.findViewById(R.id.sb_length)).setProgress(30);
        // Moving the slider to 30 regenerates the password at once, and the length label shows the
        // same number.
        assertTrue(shown(activity).matches("[a-z]{30}"));
        assertEquals(activity.getString(R.string.length) + ": 30", length.getText().toString());

        activity.findViewById(R.id.swh_number).performClick();
        // With numbers switched on, every password must contain a digit, not merely allow one, and
        // the length stays 30.
        assertTrue(shown(activity).matches(".*[0-9].*"));
        assertEquals(30, shown(activity).length());

        // Copy puts the shown password on the clipboard; refresh makes a new one of the same length.
        activity.findViewById(R.id.img_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(shown(activity), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        String before = shown(activity);
        activity.findViewById(R.id.img_dialog_copy).performClick();
        // Lower case and digits give 36 symbols, so an exact repeat of 30 characters is about 36
        // to the power of -30 likely.
        assertNotEquals(before, shown(activity));
        assertEquals(30, shown(activity).length());

        // With every switch off there is nothing to draw from.
        activity.findViewById(R.id.swh_number).performClick();
        activity.findViewById(R.id.swh_lower_case).performClick();
        // Numbers and lower case were the only kinds on, so the text is empty and is rated
        // very_low.
        assertEquals("", password.getText().toString());
        assertEquals(activity.getString(R.string.very_low), strength(activity));
        controller.pause().stop().destroy();
    }

    @Test
    public void eachCharacterComesOnlyFromTheSwitchedOnKinds() {
        ActivityController<CreatePasswordScreen> controller = Robolectric.buildActivity(CreatePasswordScreen.class).setup();
        CreatePasswordScreen activity = controller.get();
        ((SeekBar) activity.findViewById(R.id.sb_length)).setProgress(30);
        // Each pair of clicks turns one kind on and the previous one off, so exactly one kind is
        // on after each pair. Here only A to Z remain.
        activity.findViewById(R.id.swh_upper_case).performClick();
        activity.findViewById(R.id.swh_lower_case).performClick();
        assertTrue(shown(activity).matches("[A-Z]{30}"));
        activity.findViewById(R.id.swh_number).performClick();
        activity.findViewById(R.id.swh_upper_case).performClick();
        assertTrue(shown(activity).matches("[0-9]{30}"));
        activity.findViewById(R.id.swh_special_character).performClick();
        activity.findViewById(R.id.swh_number).performClick();
        // The special set is exactly !_@#$%^&+=], so any other symbol would fail the match.
        assertTrue(shown(activity).matches("[!_@#$%^&+=\\]]{30}"));
        activity.findViewById(R.id.swh_lower_case).performClick();
        String two = shown(activity);
        // With two kinds on, every character comes from their union and each kind appears at least
        // once.
        assertTrue(two.matches("[a-z!_@#$%^&+=\\]]{30}") && two.matches(".*[a-z].*") && two.matches(".*[!_@#$%^&+=\\]].*"));
        controller.pause().stop().destroy();
    }

    /**
     * Every read of the password goes through here, so each step also checks the strength label
     * against the shown text.
     */
    private static String shown(CreatePasswordScreen activity) {
        String text = ((TextView) activity.findViewById(R.id.txt_show_password)).getText().toString();
        // The strength label always follows the password on screen.
        assertEquals(PasswordLength.measurePasswordStrength(activity, text), strength(activity));
        return text;
    }

    /**
     * Returns the label as displayed, so comparisons are made against the resource strings.
     */
    private static String strength(CreatePasswordScreen activity) {
        return ((TextView) activity.findViewById(R.id.txt_show_pwd_length)).getText().toString();
    }
}
