/*
 * Builds a two-section home list. View type 0 inflates a top banner holder and any other type a
 * grid list holder, with the type read from each ItemTypeHolder in infoList. When a holder
 * initializes, it binds its views and attaches whatever adapter or click listener the outer
 * adapter holds at that moment. It then stores its RecyclerView back in an outer field, so the
 * outer adapter keeps a handle on the most recently initialized inner list.
 */
package com.ixtafen.color.crystal.tinting.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixtafen.color.crystal.tinting.R;
import com.ixtafen.color.crystal.tinting.model.IndexImageInfo;
import com.ixtafen.color.crystal.tinting.ui.ViewPagerRecyclerView;
import com.tjbaobao.framework.base.BaseRecyclerAdapter;
import com.tjbaobao.framework.ui.BaseRecyclerView;
import com.tjbaobao.framework.utils.Tools;

public class IndexHomeAdapter extends BaseRecyclerAdapter {
    /**
     * 8dp converted once to pixels when the class loads, and used for both spacing arguments of
     * the grid decoration.
     */
    private static final int itemSpacing = Tools.dpToPx(8);

    private RecyclerView topRecyclerView;
    private RecyclerView.Adapter topAdapter;
    private BaseRecyclerView<IndexListAdapter.Holder, IndexImageInfo> listRecyclerView;
    private RecyclerView.Adapter listAdapter;
    private OnItemClickListener<IndexListAdapter.Holder, IndexImageInfo> itemClickListener;
    /**
     * Static and overwritten each time a ListHolder initializes: 3 on tablets, 2 otherwise.
     */
    private static int spanCount;

    @Override
    public void onBindViewHolder(BaseRecyclerView.BaseViewHolder holder, Object item, int position) {
        bindItem(holder, (ItemTypeHolder) item, position);
    }

    @Override
    public BaseRecyclerView.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than 0 yields a ListHolder, so an unknown type falls back to the grid
        // section.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_home_fragment_top_layout, parent, false);
            return new TopBannerHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_home_fragment_list_layout, parent, false);
            return new ListHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // infoList entries must be ItemTypeHolder instances; any other item throws
        // ClassCastException here and in onBindViewHolder.
        return ((ItemTypeHolder) infoList.get(position)).viewType;
    }

    @Override
    public BaseRecyclerView.BaseViewHolder onGetHolder(View view, int position) {
        return null;
    }


    public void bindItem(BaseRecyclerView.BaseViewHolder holder, ItemTypeHolder item, int position) {

    }

    public class ListHolder extends BaseRecyclerView.BaseViewHolder {
        @BindView(R.id.recyclerViewList)
        BaseRecyclerView<IndexListAdapter.Holder, IndexImageInfo> recyclerView;

        @BindView(R.id.tv_pager)
        View tv_pager;

        ListHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onInitView(View view) {
            ButterKnife.bind(this, view);
            tv_pager.setVisibility(View.VISIBLE);
            // For example, on a phone spanCount becomes 2, giving a two-column grid with both
            // decoration spacings set to 8dp in pixels.
            spanCount = Tools.isPad() ? 3 : 2;
            recyclerView.toGridView(spanCount);
            recyclerView.addGridAverageCenterDecoration(itemSpacing, itemSpacing);
            // The adapter and listener are attached only if they are already set when the holder
            // initializes; values set afterwards are not applied here.
            if (listAdapter != null) {
                recyclerView.setAdapter(listAdapter);
            }
            if (itemClickListener != null) {
                recyclerView.setOnItemClickListener(itemClickListener);
            }
            // Publishes this grid to the outer adapter; a newer ListHolder replaces the stored
            // reference.
            listRecyclerView = recyclerView;
        }
    }

    public class TopBannerHolder extends BaseRecyclerView.BaseViewHolder {
        @BindView(R.id.recyclerViewTop)
        ViewPagerRecyclerView recyclerView;

        TopBannerHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onInitView(View view) {
            ButterKnife.bind(this, view);
            if (topAdapter != null) {
                recyclerView.setAdapter(topAdapter);
            }
            // Publishes the banner list to the outer adapter, replacing any earlier holder's list.
            topRecyclerView = recyclerView;
        }
    }

    /**
     * Item wrapper whose viewType chooses the section; 0 selects the banner.
     */
    public class ItemTypeHolder {
        int viewType;
    }

    protected IndexHomeAdapter() {
        // Passes null as the initial list to BaseRecyclerAdapter.
        super(null);
    }

}
