/*
 * Callback for RecyclerView's ItemTouchHelper that lets items be reordered by long-press dragging
 * up or down, with swiping disabled. Each drag step is forwarded to the ReorderListener. The
 * helper remembers the drag's first source and latest target, so that when the item is released,
 * clearView reports one overall move from start to end.
 */
package com.minelix.twofa.Util;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class TokenItemTouchHelper extends ItemTouchHelper.Callback {
    private final ReorderListener reorderListener;

    /**
     * -1 means no drag is in progress; clearView resets both.
     */
    private int int_drag_from = -1, int_drag_to = -1;

    public TokenItemTouchHelper( ReorderListener reorderListener )
    {
        this.reorderListener = reorderListener;
    }

    @Override
    public int getMovementFlags( @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder )
    {
        return makeMovementFlags( ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0 );
    }

    @Override
    public boolean onMove( @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target )
    {
        int int_to = target.getAdapterPosition();

        // Only the first onMove of a drag records its origin and fires onItemTransferStarted;
        // later steps keep that origin.
        if ( int_drag_from == -1 )
        {
            int_drag_from = viewHolder.getAdapterPosition();
            this.reorderListener.onItemTransferStarted( int_drag_from );
        }

        this.int_drag_to = int_to;
        // Returning true tells ItemTouchHelper the item has moved to the target position.
        this.reorderListener.onItemTransfer( viewHolder.getAdapterPosition(), int_to );

        return true;
    }

    @Override
    public void onSwiped( @NonNull RecyclerView.ViewHolder viewHolder, int direction )
    {
        reorderListener.onItemRemove( viewHolder.getAdapterPosition() );
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public void clearView( @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder )
    {
        super.clearView( recyclerView, viewHolder );

        // A drag that ends where it began reports nothing. Example: dragging from 2 to 4 and back
        // to 2 leaves from 2 and to 2, so no finish call is made.
        if ( this.int_drag_from != -1 && this.int_drag_to != -1 && this.int_drag_from != this.int_drag_to )
        {
            this.reorderListener.onItemTransferFinish( this.int_drag_from, this.int_drag_to );
        }

        this.int_drag_from = this.int_drag_to = -1;
    }

    public interface ReorderListener
    {
        void onItemRemove( int int_oldpos );
        void onItemTransfer( int int_oldpos , int int_newpos );
        void onItemTransferStarted( int position );
        void onItemTransferFinish( int int_oldpos , int int_newpos );
    }
}
