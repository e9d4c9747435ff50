/*
 * Lists services as rows of a logo, a heading and a website line, each taken from one inner list
 * of strings, and opens GuideDetailsScreen for the tapped service. Every inner list is read by
 * index: 0 is the heading, 1 the logo URL and 2 the website text, so each needs at least three
 * entries. filter swaps in a new list and redraws all rows.
 */
package com.minelix.twofa.TwoFAGuide.AdpView;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.minelix.twofa.AppAds.Utils.AuthApplication;
import com.minelix.twofa.R;
import com.minelix.twofa.TwoFAGuide.ActScreen.GuideDetailsScreen;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AppSocialListAdapter extends RecyclerView.Adapter<AppSocialListAdapter.SocialListViewHolder> {


    Activity activity;
    ArrayList<ArrayList<String>> socialArrayList;

    public AppSocialListAdapter(Activity activity, ArrayList<ArrayList<String>> socialArrayList) {
        this.activity = activity;
        this.socialArrayList = socialArrayList;
    }

    @NonNull
    @Override
    public SocialListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = activity.getLayoutInflater().inflate(R.layout.list_item_social, parent, false);
        return new SocialListViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull SocialListViewHolder holder, final int position) {


        // An empty logo URL hides the ImageView; otherwise it is made visible again, since a
        // recycled holder may have hidden it.
        if (!socialArrayList.get(position).get(1).equals("")) {
            holder.LogoImg.setVisibility(View.VISIBLE);
            Picasso.get().load(socialArrayList.get(position).get(1)).into(holder.LogoImg);
        } else {
            holder.LogoImg.setVisibility(View.GONE);
        }
        // Null or empty heading and website values are set to empty text so recycled rows don't
        // keep an earlier row's text.
        if (socialArrayList.get(position).get(0) == null || socialArrayList.get(position).get(0).equals("")) {
            holder.HeadingTxt.setText("");
        } else {
            holder.HeadingTxt.setText(socialArrayList.get(position).get(0));
        }
        if (socialArrayList.get(position).get(2) == null || socialArrayList.get(position).get(2).equals("")) {
            holder.WebSiteTxt.setText("");
        } else {
            holder.WebSiteTxt.setText(socialArrayList.get(position).get(2));
        }
        // On tap, logs an analytics event through AuthApplication whose name embeds the heading,
        // then starts GuideDetailsScreen with the heading as the "heading" extra, which is the
        // only data passed to it.
        holder.mainRelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //firebase
                AuthApplication.getInstance().clickLogFirebaseEvent("19",getClass().getSimpleName(), "SocialList_" + socialArrayList.get(position).get(0) + "_clicked");

                Intent i = new Intent(activity, GuideDetailsScreen.class);
                i.putExtra("heading", socialArrayList.get(position).get(0));
                activity.startActivity(i);
            }
        });

    }

    /**
     * Copies newlist into a fresh ArrayList, so later edits to the caller's list don't change the
     * rows; notifyDataSetChanged then rebinds every row because no per-item change is tracked.
     */
    public void filter(ArrayList<ArrayList<String>> newlist) {
        socialArrayList = new ArrayList<>();
        socialArrayList.addAll(newlist);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return socialArrayList.size();
    }

    public class SocialListViewHolder extends RecyclerView.ViewHolder {
        ImageView LogoImg;
        TextView HeadingTxt, WebSiteTxt;
        RelativeLayout mainRelLayout;

        public SocialListViewHolder(@NonNull View itemView) {
            super(itemView);
            LogoImg = itemView.findViewById(R.id.LogoImg);
            HeadingTxt = itemView.findViewById(R.id.HeadingTxt);
            WebSiteTxt = itemView.findViewById(R.id.WebSiteTxt);
            mainRelLayout = itemView.findViewById(R.id.mainRelLayout);
        }
    }
}
