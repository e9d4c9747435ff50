package com.minelix.twofa.AdpView;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

// SKELETON: compile surface only; its issue replaces this body.
public abstract class RecyclerReorderCursorAdp<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public RecyclerReorderCursorAdp(Context context, Cursor cursor) {
    }

    public void setResetMapOnCursorChange(boolean reset) {
    }

    public Cursor getDataCursor() {
        return null;
    }

    public void alternateCursor(Cursor cursor) {
    }

    public void reArrangeItem(int from, int to) {
    }

    public SparseIntArray getArrayMap() {
        return new SparseIntArray();
    }

    public void reArrangeMap() {
    }

    public abstract void onBindViewHolder(VH holder, Cursor cursor);

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
