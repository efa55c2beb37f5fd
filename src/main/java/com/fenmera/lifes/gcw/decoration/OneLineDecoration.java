/*
 * Sets fixed offsets for each item, mSidePadding on both sides and mBottomPadding below with the
 * top left at zero, so two stacked rows are separated by mBottomPadding alone.
 */
package com.fenmera.lifes.gcw.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Gives every item the same side padding and bottom padding.
 */
public class OneLineDecoration extends RecyclerView.ItemDecoration {
  private final int mSidePadding;
  private final int mBottomPadding;

  public OneLineDecoration(int sidePadding, int bottomPadding) {
    mSidePadding = sidePadding;
    mBottomPadding = bottomPadding;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    outRect.left = outRect.right = mSidePadding;
    outRect.bottom = mBottomPadding;
  }
}
