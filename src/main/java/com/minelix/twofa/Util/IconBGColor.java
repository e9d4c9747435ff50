/*
 * Builds a letter avatar for a title. The constructor derives up to two initials and a seed from
 * the text, and apply paints a TextView with a color pair chosen through a Random seeded from that
 * text, so equal titles feed the same seed.
 */
package com.minelix.twofa.Util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.Pair;
import android.widget.TextView;

import java.util.Random;

public class IconBGColor {

    private int int_bg_color = 0, int_fg_color = 0;
    private long long_seed;
    private String str_short_title;

    public IconBGColor(String text) {
        this.long_seed = stringToSeed(text);
        try {
            // Two initials come from the first two space-separated words, e.g. "red fox" gives
            // "Rf" since only the first is uppercased. Null or empty text, or a double space that
            // makes the second word empty, throws and falls back to "#".
            this.str_short_title = String.valueOf(text.charAt(0)).toUpperCase();
            String _title_input = text.trim();
            if (_title_input.contains(" ")){
                String[] split = _title_input.split(" ");
                if (split.length>1){
                    String char_0 = String.valueOf(split[0].charAt(0));
                    String char_1 = String.valueOf(split[1].charAt(0));
                    this.str_short_title = char_0.toUpperCase()+char_1;
                }
            }
        } catch (Exception e) {
            this.str_short_title = "#";
        }
    }

    private static long stringToSeed(String str) {
        if (str == null) return 0;
        long hash = 0;
        for (char s : str.toCharArray()) {
            hash = 31L * hash + s;
        }
        return hash;
    }

    public void apply(TextView textView) {
        Context context = textView.getContext();
        // Both colors at zero means they are not yet fetched, so the pair is looked up once and
        // reused by later apply calls.
        if (int_fg_color == 0 && int_bg_color == 0) {
            Pair<Integer, Integer> colors = CommonColor.fetchColorPair(context, new Random(long_seed));
            int_bg_color = colors.first;
            int_fg_color = colors.second;
        }
        textView.setTextColor(int_fg_color);
        textView.setBackgroundTintList(ColorStateList.valueOf(int_bg_color));
        textView.setText(this.str_short_title);
    }
}
