/*
 * Robolectric tests of SettingScreen. The first test clicks each row and reads the intent it
 * started, checking either the target activity or the action, extras and data of outside links; it
 * also checks that the back arrows of SettingScreen and GoogleExportScreen finish them. The second
 * test shows the premium row only while the lifetime flag in PrefUtil is unset. The third test
 * checks that the screenshot switch toggles FLAG_SECURE on the current window right away, and that
 * the saved choice also applies to screens created later, here HelpCenterScreen.
 */
package com.minelix.twofa.ActScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Checkable;

import com.minelix.twofa.AppAds.Utils.AppConstant;
import com.minelix.twofa.AppAds.Utils.PrefUtil;
import com.minelix.twofa.AppBackupRestore.GoogleBackupRestoreScreen;
import com.minelix.twofa.R;
import com.minelix.twofa.TwoFAGuide.ActScreen.GuideScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingScreenTest {

    /**
     * getNextStartedActivity removes the intent it returns, so each click is checked against its
     * own intent. It returns null when nothing was started.
     */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Throws on a click that started nothing, because getComponent is called on null.
     */
    private static String screen(Activity activity, int id) {
        return click(activity, id).getComponent().getClassName();
    }

    /**
     * A set FLAG_SECURE bit means the window blocks screenshots.
     */
    private static boolean isSecure(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
    }

    @Test
    public void everyRowOpensItsScreenOrAction() {
        ActivityController<SettingScreen> controller = Robolectric.buildActivity(SettingScreen.class).setup();
        SettingScreen settings = controller.get();
        assertEquals(GuideScreen.class.getName(), screen(settings, R.id.layout2fa_guide));
        assertEquals(HelpCenterScreen.class.getName(), screen(settings, R.id.layoutHow_to_use));
        assertEquals(LanguageScreen.class.getName(), screen(settings, R.id.layoutLanguage));
        assertEquals(PurchaseScreen.class.getName(), screen(settings, R.id.get_premium_btn));
        assertEquals(ImportExportScreen.class.getName(), screen(settings, R.id.layoutImportExport));
        assertEquals(GoogleExportScreen.class.getName(), screen(settings, R.id.googleExportGuide));
        // The password generator is the one row checked for FLAG_ACTIVITY_CLEAR_TOP as well as its
        // target.
        Intent password = click(settings, R.id.layoutPassword);
        assertEquals(PasswordGeneratorScreen.class.getName(), password.getComponent().getClassName());
        assertTrue((password.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals(GoogleBackupRestoreScreen.class.getName(), screen(settings, R.id.layoutBackupRestore));

        // Sharing wraps the send intent in a chooser; the inner intent, which carries the store
        // link as text, sits in EXTRA_INTENT.
        Intent share = click(settings, R.id.layoutShare_withFriend);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent shared = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.minelix.twofa", shared.getStringExtra(Intent.EXTRA_TEXT));
        // Privacy, more apps and rate each start an intent whose data is the link; only the URI is
        // checked.
        assertEquals(settings.getString(R.string.privacy_url), click(settings, R.id.layoutPrivacy_policy).getDataString());
        assertEquals("market://search?q=pub:com.minelix.twofa", click(settings, R.id.layoutMore_apps).getDataString());
        assertEquals("market://details?id=com.minelix.twofa", click(settings, R.id.layoutRate_us).getDataString());

        // The Google-export guide it opens explains the steps and goes back with its arrow.
        ActivityController<GoogleExportScreen> guide = Robolectric.buildActivity(GoogleExportScreen.class).setup();
        // The guide's toolbar arrow finishes it.
        guide.get().findViewById(R.id.toolbar_back).performClick();
        assertTrue(guide.get().isFinishing());
        guide.pause().stop().destroy();

        // The settings back arrow finishes the screen.
        settings.findViewById(R.id.img_back).performClick();
        assertTrue(settings.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void premiumRowOnlyShowsToUnpaidUsers() {
        ActivityController<SettingScreen> controller = Robolectric.buildActivity(SettingScreen.class).setup();
        // With nothing purchased, the premium row is visible.
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.premium_layout).getVisibility());
        controller.pause().stop().destroy();

        // The flag is written before a new SettingScreen is built, because the row's visibility is
        // checked on that new instance, not on the one destroyed above.
        PrefUtil.getInstance().putBoolean(AppConstant.KEY_LIFETIME_PURCHASE, true);
        controller = Robolectric.buildActivity(SettingScreen.class).setup();
        assertEquals(View.GONE, controller.get().findViewById(R.id.premium_layout).getVisibility());
        controller.pause().stop().destroy();
    }

    @Test
    public void screenshotSwitchIsSavedAndAppliedToTheNextScreens() {
        ActivityController<SettingScreen> controller = Robolectric.buildActivity(SettingScreen.class).setup();
        SettingScreen settings = controller.get();
        View allow = settings.findViewById(R.id.switch_allow);
        // Screens are secure by default, so screenshots are blocked.
        assertTrue(isSecure(settings));

        // A single click lifts the flag on the current window at once.
        allow.performClick();
        assertFalse(isSecure(settings));
        controller.pause().stop().destroy();

        // After a restart the switch shows the saved choice and new screens allow screenshots.
        controller = Robolectric.buildActivity(SettingScreen.class).setup();
        settings = controller.get();
        allow = settings.findViewById(R.id.switch_allow);
        // The recreated switch is checked, so the choice was saved and not only applied to the
        // window.
        assertTrue(((Checkable) allow).isChecked());
        assertFalse(isSecure(settings));
        // A different screen created afterwards follows the saved setting too.
        ActivityController<HelpCenterScreen> help = Robolectric.buildActivity(HelpCenterScreen.class).setup();
        assertFalse(isSecure(help.get()));
        help.pause().stop().destroy();

        // Switching back secures the current window and every screen created after it.
        allow.performClick();
        assertTrue(isSecure(settings));
        help = Robolectric.buildActivity(HelpCenterScreen.class).setup();
        assertTrue(isSecure(help.get()));
        help.pause().stop().destroy();
        controller.pause().stop().destroy();
    }
}
