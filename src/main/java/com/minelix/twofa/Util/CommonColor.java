/*
 * Picks colours for letter icons from a fixed palette using the caller's Random, so a Random with
 * the same seed repeats its choices.
 */
package com.minelix.twofa.Util;

import android.content.Context;
import android.util.Pair;

import androidx.core.content.ContextCompat;

import com.minelix.twofa.R;

import java.util.Random;

/**
 * Background and text colours for letter icons. The same seed always picks the same pair.
 */
public class CommonColor {

    private static final int[] BACKGROUNDS = {
            R.color.blue_color, R.color.green_color, R.color.pink_color, R.color.purple_color,
            R.color.brown_color, R.color.orange, R.color.teal, R.color.deep_purple
    };

    /**
     * Only the background varies: nextInt picks one of the eight palette entries, and the text
     * colour is always white. Each call advances the caller's Random.
     */
    public static Pair<Integer, Integer> fetchColorPair(Context context, Random random) {
        int background = ContextCompat.getColor(context, BACKGROUNDS[random.nextInt(BACKGROUNDS.length)]);
        return new Pair<>(background, ContextCompat.getColor(context, R.color.white));
    }
}
