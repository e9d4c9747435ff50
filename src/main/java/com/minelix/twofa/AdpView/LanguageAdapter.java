/*
 * Lists languages with name and icon and marks the chosen one with a check image whose position is
 * read from stored preferences. A row tap hands the view, its position and the row's three child
 * views to an optional ItemClickListener, so the caller can change that row directly.
 */
package com.minelix.twofa.AdpView;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.minelix.twofa.ActScreen.LanguageScreen;
import com.minelix.twofa.AppAds.Utils.PrefUtil;
import com.minelix.twofa.Model.LanguageModel;
import com.minelix.twofa.R;

import java.util.ArrayList;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {
    Activity activity;
    ArrayList<LanguageModel> languageArrayList;
    ItemClickListener clickListener;

    public LanguageAdapter(Activity activity, ArrayList<LanguageModel> languageArrayList) {
        this.activity = activity;
        this.languageArrayList = languageArrayList;
    }

    @NonNull
    @Override
    public LanguageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LanguageViewHolder(activity.getLayoutInflater().inflate(R.layout.language_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull LanguageViewHolder holder, int position) {
        holder.textLanguage.setText(languageArrayList.get(position).getLanguageName());
        holder.imgIconLanguage.setImageResource(languageArrayList.get(position).getLanguageIcon());

        // Read on every bind, falling back to LanguageScreen.LanguageSelectPos when nothing is
        // stored; for example a stored 2 marks only the third row.
        int curposition = PrefUtil.getInstance().getInt("pos", LanguageScreen.LanguageSelectPos);
        if (position == curposition) {
            holder.imgSelectLang.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps every row the same width whether or not it is
            // marked.
            holder.imgSelectLang.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return languageArrayList.size();
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onClick(View view, int position, ImageView imgSelectLang, TextView textLanguage, ImageView imgIconLanguage);
    }


    public class LanguageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textLanguage;
        ImageView imgIconLanguage, imgSelectLang;

        public LanguageViewHolder(View itemView) {
            super(itemView);
            textLanguage = itemView.findViewById(R.id.textLanguage);
            imgIconLanguage = itemView.findViewById(R.id.imgIconLanguage);
            imgSelectLang = itemView.findViewById(R.id.imgSelectLang);
            // One listener per holder, set once when the row is created.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // The position is passed unchecked and can be NO_POSITION (-1) while the row is
                // being removed.
                clickListener.onClick(v, getAdapterPosition(), imgSelectLang, textLanguage, imgIconLanguage);
            }
        }
    }
}
