/*
 * Shows a token row's actions in a popup anchored to the row and reports the chosen one through a
 * MenuItem listener. Each display call inflates the layout and builds a new PopupWindow. It then
 * links every row it finds to a MenuItem from a throwaway MenuBuilder and shows the popup.
 */
package com.minelix.twofa.Util;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.content.ContextCompat;

import com.minelix.twofa.R;

/**
 * The long-press menu of a token row. Its layout holds the rows action_edit, action_delete and
 * action_show_qr; a tap on a row closes the popup and hands the listener a menu item with that
 * row's id.
 */
public class TokenItemPopupView {

    /**
     * Only these ids get click handlers; other views in the layout do nothing when tapped.
     */
    private static final int[] ROW_IDS = {R.id.action_edit, R.id.action_delete, R.id.action_show_qr};

    Activity activity;
    int layout;
    MenuItem.OnMenuItemClickListener listener;
    /**
     * Replaced on every display call, so click handlers dismiss the most recently shown popup.
     */
    PopupWindow popupWindow;

    public TokenItemPopupView(Activity activity, int layout, MenuItem.OnMenuItemClickListener listener) {
        this.activity = activity;
        this.layout = layout;
        this.listener = listener;
    }

    public void display(View anchor) {
        View content = LayoutInflater.from(activity).inflate(layout, null);
        // Created focusable, so the popup takes key input such as back while open.
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(activity, R.color.popup_background)));
        popupWindow.setAnimationStyle(R.style.popupNew);
        popupWindow.setElevation(8);

        MenuBuilder menu = new MenuBuilder(activity);
        for (int id : ROW_IDS) {
            View row = content.findViewById(id);
            // A layout without one of the rows is accepted; that action is simply not offered.
            if (row != null) {
                final MenuItem item = menu.add(Menu.NONE, id, Menu.NONE, "");
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissing first means a listener that opens a dialog or removes the row
                        // does so with the popup already gone.
                        popupWindow.dismiss();
                        listener.onMenuItemClick(item);
                    }
                });
            }
        }
        // Shifted right by half the anchor's width and up by half its height from the anchor's
        // bottom-left, so the popup starts near the row's middle.
        popupWindow.showAsDropDown(anchor, anchor.getWidth() / 2, -anchor.getHeight() / 2);
    }
}
