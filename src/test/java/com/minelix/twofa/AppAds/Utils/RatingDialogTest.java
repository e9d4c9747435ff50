/*
 * Exercises the rating dialog's send and postpone paths on a plain activity. The rate helper opens
 * a fresh dialog for each attempt, sets the stars and presses send, so every case starts from the
 * same state, and each step reads only the intent that its own attempt started.
 */
package com.minelix.twofa.AppAds.Utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.RatingBar;

import com.minelix.twofa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RatingDialogTest {

    /**
     * Returns the intent the send started, or null when nothing was started. On every call it
     * checks that the dialog closes for any non-zero rating and stays open at zero stars.
     */
    private static Intent rate(Activity activity, int stars) {
        RatingDialog dialog = new RatingDialog(activity);
        dialog.show();
        ((RatingBar) dialog.findViewById(R.id.bt_ratingBar)).setRating(stars);
        dialog.findViewById(R.id.bt_ratingSend).performClick();
        assertEquals(stars == 0, dialog.isShowing());
        // getNextStartedActivity removes the intent it returns, so the next call to rate cannot
        // see an earlier attempt's intent.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void highRatingGoesToTheStoreLowToAFeedbackMailAndMaybeLaterCloses() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();

        assertEquals("market://details?id=com.minelix.twofa", rate(activity, 4).getDataString());

        // Four stars went straight to the store. Three stars instead yields a chooser whose
        // EXTRA_INTENT is the feedback mail.
        Intent chooser = rate(activity, 3);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"support@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Rating: 3/5"));

        // Sending without a star only asks for one.
        assertNull(rate(activity, 0));
        assertEquals(activity.getString(R.string.select_5_star_rating), ShadowToast.getTextOfLatestToast());

        // A fresh dialog, so that pressing "maybe later" is tested on its own: it must close the
        // dialog and start nothing.
        RatingDialog dialog = new RatingDialog(activity);
        dialog.show();
        dialog.findViewById(R.id.bt_maybeLater).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        controller.pause().stop().destroy();
    }
}
