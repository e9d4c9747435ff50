/*
 * Binds a list of Website objects to rows and routes row gestures: a tap starts WebsiteScreen with
 * the row's id, and a long press opens a yes/no dialog whose yes calls notifyAdapter, which
 * deletes through ManagePwdHelper and then removes the item. The list is kept by reference, not
 * copied, so the adapter and whoever passed it see the same removals.
 */
package com.minelix.twofa.AdpView;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.minelix.twofa.ActScreen.WebsiteScreen;
import com.minelix.twofa.Model.Website;
import com.minelix.twofa.R;
import com.minelix.twofa.TokenData.SQLiteData.ManagePwdHelper;

import java.util.List;

/**
 * Lists saved websites by name and login. A tap opens the website's details screen, and a long
 * press asks before deleting the website from both the database and the list.
 */
public class WebsiteAdp extends RecyclerView.Adapter<WebsiteAdp.ViewHolder> {
    Activity activity;
    List<Website> websiteList;
    /**
     * Used in this adapter only to delete websites from the database.
     */
    ManagePwdHelper managePwdHelper;

    public WebsiteAdp(Activity activity, List<Website> websiteList, ManagePwdHelper managePwdHelper) {
        this.activity = activity;
        this.websiteList = websiteList;
        this.managePwdHelper = managePwdHelper;
    }

    @Override
    public WebsiteAdp.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.websites_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final WebsiteAdp.ViewHolder holder, final int position) {
        if (websiteList != null) {
            Website website = websiteList.get(position);

            holder.txt_website_name.setText(website.getName());
            holder.txt_login_url.setText(website.getLoginName());

            holder.lin_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // bound position goes stale after a website is removed
                    int currentPosition = holder.getAdapterPosition();
                    if (currentPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // WebsiteScreen opens its details view for any type other than "create" or
                    // "edit", and loads the website itself from the id.
                    Intent websiteIntent = new Intent(activity, WebsiteScreen.class);
                    websiteIntent.putExtra("type", "details");
                    websiteIntent.putExtra("id", websiteList.get(currentPosition).getId());
                    activity.startActivity(websiteIntent);
                }
            });

            holder.lin_root.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The position is read when the long press happens, so rows that shifted after
                    // an earlier delete still lead to the right website.
                    confirmForDelete(holder.getAdapterPosition());
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return websiteList.size();
    }

    /**
     * Deletes the website from the database first, then from the list, then animates out just
     * that row.
     */
    public void notifyAdapter(int position) {
        // Example: with three websites and position 1, the middle website is deleted, the list
        // shrinks to two, and only row 1 animates out while the rows after it move up without a
        // full rebind.
        managePwdHelper.removeWebsite(websiteList.get(position));
        websiteList.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Keeps the three views of one row, so binding doesn't search the view tree each time.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_website_name, txt_login_url;
        LinearLayout lin_root;

        public ViewHolder(View itemView) {
            super(itemView);
            txt_website_name = itemView.findViewById(R.id.txt_website_name);
            txt_login_url = itemView.findViewById(R.id.txt_login_url);
            lin_root = itemView.findViewById(R.id.lin_root);
        }
    }

    /**
     * The website is deleted only on "yes". "No", back, or a tap outside the dialog dismisses it
     * without changes.
     */
    public void confirmForDelete(final int position) {
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).setMessage(R.string.delete_website)
                .setTitle(R.string.app_name)
                .setCancelable(true)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        notifyAdapter(position);
                    }
                }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    // Left empty because the dialog dismisses itself after any button click; the
                    // button only has to exist.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create();
        alertDialog.show();
    }
}
