/*
 * Shows image Uris in a list, loading each with Glide, and forwards a row tap to an optional
 * ItemClickListener together with the row's current adapter position.
 */
package com.minelix.twofa.AdpView;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.minelix.twofa.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class GalleryAdp extends RecyclerView.Adapter<GalleryAdp.LanguageViewHolder> {

    Activity mactivity;
    ArrayList<Uri> uriArrayList;
    GalleryAdp.ItemClickListener clickListener;

    public GalleryAdp(Activity mactivity, ArrayList<Uri> uriArrayList) {
        this.mactivity = mactivity;
        this.uriArrayList = uriArrayList;
    }

    public class LanguageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imgGallery;

        public LanguageViewHolder(View itemView) {
            super(itemView);
            imgGallery = itemView.findViewById(R.id.imgGallery);
            // The tap listener is attached once per holder, so onBindViewHolder only has to load
            // the image.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // The position can be NO_POSITION (-1) while a row is being removed, and it is
                // passed on as it is.
                clickListener.onClick(v, getAdapterPosition());
            }
        }
    }


    @NonNull
    @Override
    public LanguageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LanguageViewHolder(mactivity.getLayoutInflater().inflate(R.layout.item_list_gallery, parent, false));
    }
    @Override
    public void onBindViewHolder(@NonNull LanguageViewHolder holder, int position) {
        // Loading through the application context ties the request to the application rather than
        // to the activity's lifecycle.
        Glide.with(mactivity.getApplicationContext()).load(uriArrayList.get(position)).into(holder.imgGallery);
    }

    @Override
    public int getItemCount() {
        return uriArrayList.size();
    }

    public void setClickListener(GalleryAdp.ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onClick(View view, int position);
    }
}
