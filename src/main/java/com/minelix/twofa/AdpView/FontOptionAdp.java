/*
 * Spinner adapter over the string-array resource whose id is passed as Option; both the closed
 * view and the drop-down rows get the FontUtil typeface, and only the closed view is also
 * recoloured blue.
 */
package com.minelix.twofa.AdpView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.minelix.twofa.R;
import com.minelix.twofa.Util.FontUtil;

public class FontOptionAdp extends ArrayAdapter<String> {

    public FontOptionAdp(@NonNull Context context, int Option) {
        super(context, R.layout.font_spinner_item, context.getResources().getStringArray(Option));

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because ArrayAdapter built with only a layout id uses that layout's root
        // as the TextView.
        TextView textView = (TextView) super.getView(position, convertView, parent);
        textView.setTextColor(getContext().getResources().getColor(R.color.colorTextBlue));
        FontUtil.setTypeface(textView);
        return textView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) super.getDropDownView(position, convertView, parent);
        FontUtil.setTypeface(textView);
        return textView;
    }
}
