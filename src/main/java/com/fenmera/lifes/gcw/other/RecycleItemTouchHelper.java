/*
 * Bridges RecyclerView's ItemTouchHelper to an adapter-side ItemTouchHelperCallback, turning drags
 * into onMove calls and swipes into onItemDelete calls with the holders' adapter positions.
 */
package com.fenmera.lifes.gcw.other;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Swipe left or right deletes an item, a drag in any direction moves it; the adapter does both.
 */
public class RecycleItemTouchHelper extends ItemTouchHelper.Callback {

    private final ItemTouchHelperCallback callback;

    public RecycleItemTouchHelper(ItemTouchHelperCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Dragging is allowed along both axes, so items can cross rows and columns; swiping is
        // allowed only horizontally.
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        int swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        callback.onMove(viewHolder.getBindingAdapterPosition(), target.getBindingAdapterPosition());
        // Returning true tells ItemTouchHelper the move happened, so it keeps dragging from the
        // new spot; the adapter has to move the item inside onMove.
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // Both directions delete. The position may be RecyclerView.NO_POSITION if the holder is no
        // longer bound.
        callback.onItemDelete(viewHolder.getBindingAdapterPosition());
    }

    // 由适配器实现：删除与移动
    public interface ItemTouchHelperCallback {
        void onItemDelete(int position);

        void onMove(int from, int to);
    }
}
