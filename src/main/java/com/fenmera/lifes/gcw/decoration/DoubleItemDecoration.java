/*
 * Gives grid cells a top gap and column-dependent side gaps: outer edges get the full side
 * padding, and the two inner halves add up to the same amount between columns.
 */
package com.fenmera.lifes.gcw.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class DoubleItemDecoration extends RecyclerView.ItemDecoration {

    private int paddingTop;
    private int paddingSide;
    private int halfPaddingSide;

    public DoubleItemDecoration(int paddingTop, int paddingSide) {
        this.paddingTop = paddingTop;
        this.paddingSide = paddingSide;
        // Integer halving: a side padding of 20 gives 10 per inner edge and a column gap of 20,
        // while 15 gives 7 and a gap of 14.
        halfPaddingSide = paddingSide/2;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        // A view with no adapter position, such as one being removed, gets the default zero
        // offsets from super.
        int index = parent.getChildAdapterPosition(view);
        if (index >=0 && parent.getAdapter()!=null){
            outRect.top = paddingTop;
            if (index%2 == 0){
                // 左边
                outRect.left = paddingSide;
                outRect.right = halfPaddingSide;
            }else {
                // 右边
                outRect.left = halfPaddingSide;
                outRect.right = paddingSide;
            }
        }else {
            super.getItemOffsets(outRect, view, parent, state);
        }


    }
}
