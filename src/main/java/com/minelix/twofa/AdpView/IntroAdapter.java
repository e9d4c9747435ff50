/*
 * Pager adapter for a three-page intro: position 0 and 1 come from their factory methods, and any
 * other position yields a new third page.
 */
package com.minelix.twofa.AdpView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.minelix.twofa.FragView.IntroFirst;
import com.minelix.twofa.FragView.IntroSecond;
import com.minelix.twofa.FragView.IntroThird;

public class IntroAdapter extends FragmentStatePagerAdapter {


    public IntroAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return IntroFirst.newInstance();
        } else if (position == 1) {
            return IntroSecond.newInstance();
        } else {
            return new IntroThird();
        }
    }

    @Override
    public int getCount() {
        // The fixed count limits the pager to positions 0 to 2.
        return 3;
    }
}
