/*
 * Keeps the drag order apart from the cursor: reArrangeItem rewrites the sparse map,
 * onBindViewHolder finds the cursor row through it, and alternateCursor swaps the data and, unless
 * turned off, drops the map. Only positions whose row differs from their own index are stored, so
 * an untouched list has an empty map.
 */
package com.minelix.twofa.AdpView;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView adapter over a cursor whose rows can be dragged into a new order. The order is kept
 * in a map from display position to cursor position; a position missing from the map shows the
 * cursor row of the same index. The cursor is never closed here, as its loader owns it.
 */
public abstract class RecyclerReorderCursorAdp<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private Cursor dataCursor;
    private final SparseIntArray mapArray = new SparseIntArray();
    private boolean isResetMap = true;

    public RecyclerReorderCursorAdp(Context context, Cursor cursor) {
        this.dataCursor = cursor;
    }

    /**
     * With false, a new cursor keeps the current order map until reArrangeMap clears it.
     */
    public void setResetMapOnCursorChange(boolean reset) {
        isResetMap = reset;
    }

    public Cursor getDataCursor() {
        return dataCursor;
    }

    /**
     * Swaps in a new cursor (null allowed) without closing the old one, and redraws every row.
     */
    public void alternateCursor(Cursor cursor) {
        // Passing the current cursor again changes nothing, neither the map nor the views.
        if (cursor == dataCursor) {
            return;
        }
        dataCursor = cursor;
        if (isResetMap) {
            reArrangeMap();
        }
        notifyDataSetChanged();
    }

    /**
     * Moves the row shown at from to to; the rows between shift by one.
     */
    public void reArrangeItem(int from, int to) {
        int count = getItemCount();
        // Out-of-range positions are ignored, and so is any move on an empty or null cursor, where
        // the count is zero.
        if (from < 0 || to < 0 || from >= count || to >= count) {
            return;
        }
        // Rebuilds the full display-to-cursor order, with a missing key standing for its own
        // index. Example: count 4, empty map, from 0 to 2: order {0,1,2,3} becomes {1,2,2,3} after
        // the copy and {1,2,0,3} once the moved row lands, so the map then holds 0→1, 1→2 and 2→0.
        int[] order = new int[count];
        for (int i = 0; i < count; i++) {
            order[i] = mapArray.get(i, i);
        }
        int moved = order[from];
        if (from < to) {
            System.arraycopy(order, from + 1, order, from, to - from);
        } else {
            System.arraycopy(order, to, order, to + 1, from - to);
        }
        order[to] = moved;

        // Only non-identity entries are put back, which keeps the map sparse and lets a row that
        // was moved home drop out of it.
        mapArray.clear();
        for (int i = 0; i < count; i++) {
            if (order[i] != i) {
                mapArray.put(i, order[i]);
            }
        }
        notifyItemMoved(from, to);
    }

    /**
     * Display position to cursor position, for the rows that moved.
     */
    public SparseIntArray getArrayMap() {
        return mapArray;
    }

    /**
     * Forgets the order map, once the cursor itself comes in the new order.
     */
    public void reArrangeMap() {
        mapArray.clear();
    }

    public abstract void onBindViewHolder(VH holder, Cursor cursor);

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // When moveToPosition fails for a position past the end, the holder is left unbound.
        if (dataCursor != null && dataCursor.moveToPosition(mapArray.get(position, position))) {
            onBindViewHolder(holder, dataCursor);
        }
    }

    @Override
    public int getItemCount() {
        return dataCursor == null ? 0 : dataCursor.getCount();
    }
}
