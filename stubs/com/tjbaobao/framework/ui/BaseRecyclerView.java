// Replacement for the com.tjbaobao.framework library (served by no registry), written from this
// project's callers: only the members they call, with the behaviour they rely on.
package com.tjbaobao.framework.ui;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.tjbaobao.framework.base.BaseRecyclerAdapter;

/**
 * RecyclerView with one-call grid and list layouts, even grid spacing, and an item click listener
 * that is handed to its BaseRecyclerAdapter whichever of the two is set first.
 */
public class BaseRecyclerView<Holder extends BaseRecyclerView.BaseViewHolder, Info> extends RecyclerView {

    private BaseRecyclerAdapter.OnItemClickListener<Holder, Info> onItemClickListener;

    public BaseRecyclerView(Context context) {
        super(context);
    }

    public BaseRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void toGridView(int spanCount) {
        setLayoutManager(new GridLayoutManager(getContext(), spanCount));
    }

    public void toListView(int orientation, boolean reverseLayout) {
        setLayoutManager(new LinearLayoutManager(getContext(), orientation, reverseLayout));
    }

    /**
     * Spaces the cells of a grid evenly: every gap between columns, and both outer edges, get
     * horizontalSpacing; every row gets verticalSpacing below it, and the first row above it too.
     */
    public void addGridAverageCenterDecoration(final int horizontalSpacing, final int verticalSpacing) {
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                LayoutManager layoutManager = parent.getLayoutManager();
                if (!(layoutManager instanceof GridLayoutManager)) {
                    return;
                }
                int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
                GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                int column = params.getSpanIndex();
                int columnEnd = column + params.getSpanSize();
                outRect.left = horizontalSpacing - column * horizontalSpacing / spanCount;
                outRect.right = columnEnd * horizontalSpacing / spanCount;
                int position = parent.getChildAdapterPosition(view);
                GridLayoutManager.SpanSizeLookup lookup = ((GridLayoutManager) layoutManager).getSpanSizeLookup();
                if (position != NO_POSITION && lookup.getSpanGroupIndex(position, spanCount) == 0) {
                    outRect.top = verticalSpacing;
                }
                outRect.bottom = verticalSpacing;
            }
        });
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        if (onItemClickListener != null && adapter instanceof BaseRecyclerAdapter) {
            ((BaseRecyclerAdapter<Holder, Info>) adapter).setOnItemClickListener(onItemClickListener);
        }
    }

    public void setOnItemClickListener(BaseRecyclerAdapter.OnItemClickListener<Holder, Info> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        Adapter adapter = getAdapter();
        if (adapter instanceof BaseRecyclerAdapter) {
            ((BaseRecyclerAdapter<Holder, Info>) adapter).setOnItemClickListener(onItemClickListener);
        }
    }

    /**
     * A holder that sets itself up (binds its views) in onInitView, called from the constructor.
     */
    public static abstract class BaseViewHolder extends ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
            onInitView(itemView);
        }

        public abstract void onInitView(View view);
    }
}
