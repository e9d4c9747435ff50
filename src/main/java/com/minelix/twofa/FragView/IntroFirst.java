/*
 * Fragment that only inflates fragment_intro_first without attaching it to the container, since
 * the fragment manager adds the returned view. It reads no arguments and holds no state.
 */
package com.minelix.twofa.FragView;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.minelix.twofa.R;

/**
 * Picture of the first introduction page; its texts are set by IntroductionScreen.
 */
public class IntroFirst extends Fragment {

    public static IntroFirst newInstance() {
        return new IntroFirst();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_intro_first, container, false);
    }
}
