/*
 * Gives RecyclerView items spacing of one fixed size. In vertical mode only the item at adapter
 * position 0 gets a left offset. In any other orientation only that item gets a top offset. All
 * other sides get the full spacing.
 */
package com.ixtafen.color.crystal.tinting.game.util;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class LinearSpaceDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private final int orientation;

    public LinearSpaceDecoration(int spacing){
        this(spacing, LinearLayoutManager.VERTICAL);
    }

    public LinearSpaceDecoration(int spacing, int orientation) {
        this.spacing = spacing;
        this.orientation = orientation;
    }

    public int getSpacing() {
        return spacing;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        if (orientation == LinearLayoutManager.VERTICAL) {
            // Example with spacing 16: the first item gets 16 on all sides, and every later item
            // gets left 0 and 16 on its other sides.
            outRect.left = position == 0 ? this.spacing : 0;
            outRect.right = this.spacing;
            outRect.bottom = this.spacing; // item的底部偏移量
            outRect.top = this.spacing;
        } else {
            outRect.top = position == 0 ? this.spacing : 0;
            outRect.left = this.spacing;
            outRect.right = this.spacing;
            outRect.bottom = this.spacing; // item的底部偏移量
        }
    }
}
