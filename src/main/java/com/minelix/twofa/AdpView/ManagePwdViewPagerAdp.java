/*
 * Pager adapter for two tabs, the website list at position 0 and notes at position 1, with titles
 * and tab count given by the caller. A position beyond 1 falls back to a new website page, and
 * getPageTitle indexes the title array directly, so the array needs at least numOfTabs entries.
 */
package com.minelix.twofa.AdpView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.minelix.twofa.FragView.NotesFragment;
import com.minelix.twofa.FragView.WebsiteFragment;

public class ManagePwdViewPagerAdp extends FragmentStatePagerAdapter {
    CharSequence[] charSequences;
    int int_num_of_tab;

    public ManagePwdViewPagerAdp(FragmentManager fm, CharSequence[] charTitles, int numOfTabs) {
        super(fm);
        this.charSequences = charTitles;
        this.int_num_of_tab = numOfTabs;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                // A new page is built each time the pager asks for one.
                return new WebsiteFragment().init();
            case 1:
                return new NotesFragment().init();
            default:
                return new WebsiteFragment().init();

        }
    }

    public CharSequence getPageTitle(int position) {
        return this.charSequences[position];
    }

    @Override
    public int getCount() {
        return this.int_num_of_tab;
    }
}
