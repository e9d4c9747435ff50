/*
 * Checks the language list from end to end: picking a row saves its code and position to PrefUtil
 * and moves the selection mark. The chosen locale then reaches activities created afterwards and
 * survives reopening the list. The @After hook restores the JVM default locale and the static
 * LanguageSelectPos, because both outlive a single test and would leak into the next one.
 */
package com.minelix.twofa.ActScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.minelix.twofa.AppAds.Utils.PrefUtil;
import com.minelix.twofa.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LanguageScreenTest {

    /**
     * Captured when the test instance is built, before anything changes the default, so that
     * resetLanguage can put it back.
     */
    private final Locale defaultLocale = Locale.getDefault();

    @After
    public void resetLanguage() {
        Locale.setDefault(defaultLocale);
        LanguageScreen.LanguageSelectPos = 0;
    }

    /**
     * Returns the selection mark of one row. The row must already be laid out, since
     * findViewHolderForAdapterPosition returns null for a position that is not bound.
     */
    private static View mark(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imgSelectLang);
    }

    @Test
    public void chosenLanguageIsSavedMarkedAndAppliedToTheNextScreens() {
        // Opened from the settings, which the list recreates when it closes.
        ActivityController<SettingScreen> settings = Robolectric.buildActivity(SettingScreen.class).setup();
        ActivityController<LanguageScreen> controller = Robolectric.buildActivity(LanguageScreen.class).setup();
        LanguageScreen screen = controller.get();
        RecyclerView list = screen.findViewById(R.id.languageRecyclerView);
        // Fifteen languages are offered, and with LanguageSelectPos at 0, row 0 carries the mark.
        assertEquals(15, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, mark(list, 0).getVisibility());

        // Tapping row 2 stores the code es under lang and position 2 under pos, both read back
        // through the same PrefUtil instance.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("es", PrefUtil.getInstance().getString("lang", null));
        assertEquals(2, PrefUtil.getInstance().getInt("pos", -1));
        assertEquals(View.VISIBLE, mark(list, 2).getVisibility());
        // Only one row is marked at a time, so row 0 loses its mark when row 2 gains it.
        assertEquals(View.INVISIBLE, mark(list, 0).getVisibility());

        // Back finishes the list, and settings is then torn down as well, so the locale is checked
        // only on a screen created afterwards.
        screen.findViewById(R.id.toolbar_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        controller.pause().stop().destroy();
        settings.pause().stop().destroy();

        ActivityController<HelpCenterScreen> next = Robolectric.buildActivity(HelpCenterScreen.class).setup();
        // A screen created after the choice carries es as the first locale of its configuration.
        assertEquals("es", next.get().getResources().getConfiguration().getLocales().get(0).getLanguage());
        next.pause().stop().destroy();

        // Reopened, the list still marks the saved language.
        controller = Robolectric.buildActivity(LanguageScreen.class).setup();
        list = controller.get().findViewById(R.id.languageRecyclerView);
        assertEquals(View.VISIBLE, mark(list, 2).getVisibility());
        assertEquals(View.INVISIBLE, mark(list, 0).getVisibility());
        controller.pause().stop().destroy();
    }
}
