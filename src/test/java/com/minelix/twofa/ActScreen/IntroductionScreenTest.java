/*
 * Drives the introduction pager through its pages with the next button, checking the page index,
 * the button label, the first-launch flag and the final hand-off to the token list. The main
 * looper is idled after every click so that posted page changes and the activity start run before
 * the asserts. The clicks must come in this order, because each assert depends on the page the
 * previous click left.
 */
package com.minelix.twofa.ActScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.minelix.twofa.AppAds.Utils.AppPref;
import com.minelix.twofa.FragView.TokenListFragment;
import com.minelix.twofa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class IntroductionScreenTest {

    @Test
    public void nextWalksThePagesAndStartOpensTheTokenList() {
        ActivityController<IntroductionScreen> controller = Robolectric.buildActivity(IntroductionScreen.class).setup();
        IntroductionScreen activity = controller.get();
        // Granted before the walk, so every page runs with the notification permission already
        // held.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ViewPager pager = activity.findViewById(R.id.viewPager);
        TextView second = activity.findViewById(R.id.txt_second);
        TextView next = activity.findViewById(R.id.txtNext);

        activity.findViewById(R.id.btnNext).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first click moves from page 0 to page 1, and the label still reads Next.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Next", next.getText().toString());

        activity.findViewById(R.id.btnNext).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        // On page 2 the first-launch flag is still set, so reaching the last page alone does not
        // clear it.
        assertTrue(AppPref.isFirstTimeLaunch(activity));

        // A click on page 2 ends the introduction: the label becomes Start, the flag is cleared,
        // the token list is started and this activity finishes.
        activity.findViewById(R.id.btnNext).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Start", next.getText().toString());
        assertEquals("Secure All Your Accounts", second.getText().toString());
        assertFalse(AppPref.isFirstTimeLaunch(activity));
        assertEquals(TokenListFragment.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }
}
