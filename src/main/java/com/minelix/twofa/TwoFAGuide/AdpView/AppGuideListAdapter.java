/*
 * Shows a numbered list of guide steps from ModelDataItem rows, each with an optional title,
 * description and image, and lets the user tap an image to view it full screen with pinch zoom.
 * onCreateViewHolder inflates the row layout and the holder caches its views; onBindViewHolder
 * fills them and attaches the image click handler. The dialog passed in is dismissed from every
 * bind, so it stays up only until the first row is drawn.
 */
package com.minelix.twofa.TwoFAGuide.AdpView;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.minelix.twofa.R;
import com.minelix.twofa.TwoFAGuide.Model.GudeDetailsModel.ModelDataItem;
import com.github.chrisbanes.photoview.PhotoView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AppGuideListAdapter extends RecyclerView.Adapter<AppGuideListAdapter.SocialListViewHolder> {

    Activity activity;
    ArrayList<ModelDataItem> guideArrayList;
    /**
     * Dialog handed in by the caller and closed from onBindViewHolder.
     */
    Dialog dialog;

    public AppGuideListAdapter(Activity activity, ArrayList<ModelDataItem> guideArrayList, Dialog dialog) {
        this.activity = activity;
        this.guideArrayList = guideArrayList;
        this.dialog=dialog;
    }


    @NonNull
    @Override
    public SocialListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = activity.getLayoutInflater().inflate(R.layout.list_item_guide, parent, false);
        return new SocialListViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull SocialListViewHolder holder, final int position) {
        // Step numbers are 1-based: the row at position 0 shows "1".
        holder.GuideNumberTxt.setText(String.valueOf(position + 1));

        // Each optional part sets visibility on both branches because holders are recycled; a row
        // without a title would otherwise keep a previous row's visible header.
        if (guideArrayList.get(position).getStep_title() == null || guideArrayList.get(position).getStep_title().isEmpty()) {
            holder.GuideHeaderTxt.setVisibility(View.GONE);
        } else {
            holder.GuideHeaderTxt.setVisibility(View.VISIBLE);
            holder.GuideHeaderTxt.setText(guideArrayList.get(position).getStep_title());
        }

        if (guideArrayList.get(position).getSub_title() == null || guideArrayList.get(position).getSub_title().isEmpty()) {
            holder.GuideDescTxt.setVisibility(View.GONE);
        } else {
            holder.GuideDescTxt.setVisibility(View.VISIBLE);
            holder.GuideDescTxt.setText(guideArrayList.get(position).getSub_title());
        }
     // An image value that is null or empty hides the whole image block, and any exception thrown
     // while starting the Picasso load also hides it instead of failing the bind.
     try {
         if (guideArrayList.get(position).getImages() == null || guideArrayList.get(position).getImages().equals("")) {
             holder.GuideLinLayout.setVisibility(View.GONE);
         } else {
             holder.GuideLinLayout.setVisibility(View.VISIBLE);
             Picasso.get().load(guideArrayList.get(position).getImages()).into(holder.AuthGuideImg);
         }
     }
     catch (Exception e){
       holder.GuideLinLayout.setVisibility(View.GONE);
         e.printStackTrace();
     }
        // Runs on every bind; after the first row is bound the dialog is already dismissed.
        dialog.dismiss();
        holder.AuthGuideImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a new full-screen dialog per tap, with no title bar and a transparent
                // window background, loads the same image URL into the PhotoView, and closes on
                // the close icon or on back press because it is cancelable.
                Dialog dialog = new Dialog(activity, R.style.FullScreenDialog);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dailog_guide_img);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setCancelable(true);
                ImageView imgClose = dialog.findViewById(R.id.imgClose);
                PhotoView imgPhotoView = dialog.findViewById(R.id.photoView);

                Picasso.get().load(guideArrayList.get(position).getImages()).into(imgPhotoView);
                imgClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

    }


    @Override
    public int getItemCount() {
        // Row count follows the list handed to the constructor, which is held by reference, not
        // copied.
        return guideArrayList.size();
    }

    /**
     * Looks up the row's views once per inflated layout so binds avoid repeated findViewById
     * calls.
     */
    public class SocialListViewHolder extends RecyclerView.ViewHolder {
        TextView GuideNumberTxt, GuideHeaderTxt, GuideDescTxt;
        ImageView AuthGuideImg;
        LinearLayout GuideLinLayout;

        public SocialListViewHolder(@NonNull View itemView) {
            super(itemView);
            GuideHeaderTxt = itemView.findViewById(R.id.txtGuideHeader);
            GuideNumberTxt = itemView.findViewById(R.id.txtGuideNumber);
            GuideDescTxt = itemView.findViewById(R.id.txtGuideDesc);
            AuthGuideImg = itemView.findViewById(R.id.imgAuthGuide);
            GuideLinLayout = itemView.findViewById(R.id.linGuide);
        }
    }
}
