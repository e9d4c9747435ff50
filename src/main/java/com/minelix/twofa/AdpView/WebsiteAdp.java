package com.minelix.twofa.AdpView;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.minelix.twofa.Model.Website;
import com.minelix.twofa.TokenData.SQLiteData.ManagePwdHelper;

import java.util.List;

// SKELETON: compile surface only; its issue replaces this body.
public class WebsiteAdp extends RecyclerView.Adapter<WebsiteAdp.ViewHolder> {

    public WebsiteAdp(Activity activity, List<Website> websiteList, ManagePwdHelper managePwdHelper) {
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(new View(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
