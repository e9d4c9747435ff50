/*
 * Shows image icons from a list of ImageModel entries, loading each drawable with Glide and
 * reporting a tapped icon's entry to the RecyclerOnclick callback. The callback has to be set
 * through ClickOnAdpsItems before a tap arrives, and filterAppnameList swaps the whole backing
 * list and redraws every row.
 */
package com.minelix.twofa.AdpView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.minelix.twofa.Model.ImageModel;
import com.minelix.twofa.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class EditImagesAdp extends RecyclerView.Adapter<EditImagesAdp.ViewHolder> {
    Context context;
    ArrayList<ImageModel> modelArrayList;
    RecyclerOnclick recyclerOnclick;

    public EditImagesAdp(Context context, ArrayList<ImageModel> modelArrayList) {
        this.context = context;
        this.modelArrayList = modelArrayList;

    }

    @NonNull
    @Override
    public EditImagesAdp.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_icon_recycler_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EditImagesAdp.ViewHolder holder, int position) {

        // A null entry gets neither an image load nor a click listener, and a reused row drops
        // those of its previous item.
        if (modelArrayList.get(position) != null && !modelArrayList.isEmpty()) {
            try {
                // A failed load is swallowed, so the row just stays without an image.
                Glide.with(context).asDrawable().load(modelArrayList.get(position).getDrawable()).into(holder.iv_app_icons);
            } catch (Exception e) {
            }

            try {
                holder.iv_app_icons.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        clickOnAppIconslistner(holder, v);
                    }
                });
            } catch (Exception e) {
            }
        } else {
            Glide.with(context).clear(holder.iv_app_icons);
            holder.iv_app_icons.setOnClickListener(null);
        }

    }


    public void clickOnAppIconslistner(ViewHolder holder, View v) {
        // A row being removed, or a list being swapped, has no position (-1) and ignores the tap.
        if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
            // Reads the holder's current position rather than the bound one, so after a list swap
            // the reported entry is the one now shown in that row.
            recyclerOnclick.ClickOnImageGuide(modelArrayList.get(holder.getAdapterPosition()));
        }
    }

    @Override
    public int getItemCount() {
        return modelArrayList.size();
    }

    public void ClickOnAdpsItems(RecyclerOnclick recyclerOnclick) {

        this.recyclerOnclick = recyclerOnclick;

    }

    public interface RecyclerOnclick {
        void ClickOnImageGuide(ImageModel imageModel);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_app_icons;

        public ViewHolder(View itemView) {
            super(itemView);

            this.iv_app_icons = itemView.findViewById(R.id.iv_app_icons);

        }


    }

    /**
     * Keeps the given list itself as the backing list; notifyDataSetChanged rebinds every row from
     * it.
     */
    public void filterAppnameList(ArrayList<ImageModel> filterdList) {
        modelArrayList = filterdList;
        notifyDataSetChanged();
    }

}
