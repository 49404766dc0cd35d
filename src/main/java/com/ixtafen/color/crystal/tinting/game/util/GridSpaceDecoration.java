/*
 * Sets RecyclerView item margins for a grid whose adapter position 0 is a full-width header. Later
 * items get outer spacing at the grid's left and right edges and smaller gaps between columns.
 * Only vertical orientation gets offsets; in any other orientation the rect stays as the super
 * call left it.
 */
package com.ixtafen.color.crystal.tinting.game.util;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpaceDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private final int orientation;

    public GridSpaceDecoration(int spanCount, int spacing) {
        this(spanCount, spacing, LinearLayoutManager.VERTICAL);
    }

    public GridSpaceDecoration(int spanCount, int spacing, int orientation) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // This is the adapter position, not the layout position. spanCount must be non-zero
        // because every position above 0 is taken modulo it.
        int position = parent.getChildAdapterPosition(view);
        if (orientation == LinearLayoutManager.VERTICAL) {
            // The header gets full spacing on both sides, a quarter of it below, and nothing on
            // top.
            if (position == 0) {
                outRect.left = this.spacing;
                outRect.right = this.spacing;
                outRect.bottom = this.spacing / 4;
            } else {
                // Counting after the header, position % spanCount == 1 is the first column and 0
                // is the last column. With more than two spans the last column gets spacing on the
                // right.
                if (spanCount > 2) {
                    // Example with spanCount 3 and spacing 40: position 1 gets left 40 and right
                    // 10, position 2 gets left 20 and right 10, and position 3 gets left 20 and
                    // right 40.
                    if ((position % spanCount) == 1) {
                        outRect.left = this.spacing;
                        outRect.right = this.spacing / 4;
                    } else if ((position % spanCount) != 0){
                        outRect.left = this.spacing / 2;
                        outRect.right = this.spacing / 4;
                    } else {
                        outRect.left = this.spacing / 2;
                        outRect.right = this.spacing;
                    }
                } else if ((position % spanCount) == 1){ // 第一列
                    outRect.left = this.spacing;
                    outRect.right = this.spacing / 4;
                } else if ((position % spanCount) == 0){// 最后一列
                    outRect.left = this.spacing / 4;
                    outRect.right = this.spacing;
                } else {
                    outRect.left = this.spacing / 4;
                    outRect.right = this.spacing / 4;
                }

                outRect.top = this.spacing / 4;
                outRect.bottom = this.spacing / 4; // item的底部偏移量
            }
        }
    }
}
