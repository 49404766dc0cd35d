/*
 * A horizontal strip of background swatches, built from BgItem entries shown in a
 * BaseRecyclerView. The adapter is built with the items list, which setSelect and the click
 * handler both update. After changing selection flags, each calls notifyDataSetChanged so bindItem
 * redraws the borders. Selection arrives two ways: setSelect by color from code, or a tap, which
 * also reports the item to OnBgChosenListener.
 */
package com.ixtafen.color.crystal.tinting.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixtafen.color.crystal.tinting.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tjbaobao.framework.base.BaseRecyclerAdapter;
import com.tjbaobao.framework.ui.BaseRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class GameBgChooseView extends LinearLayout {

    BaseRecyclerView<Holder,BgItem> recyclerView;
    private BgAdapter adapter;
    private List<BgItem> items = new ArrayList<>();
    private OnBgChosenListener itemClickListener;
    private boolean singleSelect = true;
    public GameBgChooseView(Context context) {
        this(context, null);
    }

    public GameBgChooseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameBgChooseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The recycler is created in code and added as a child. CENTER_VERTICAL gravity centres it
     * within this layout's height.
     */
    protected void initView(Context context) {
        recyclerView = new BaseRecyclerView(context);
        adapter = new BgAdapter(items, R.layout.game_bg_choose_view_item_layout);
        recyclerView.toListView(LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnItemClickListener(new ItemClickHandler());
        addView(recyclerView);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setOnItemClick(OnBgChosenListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Each item whose color equals the argument becomes selected and all others are cleared.
     * Duplicate colors therefore all select, and an unmatched color clears every selection. No
     * listener is called.
     */
    public void setSelect(int color){
        for (BgItem item : items) {
            if(item.color==color){
                item.selected = true;
            }else{
                item.selected = false;
            }
        }
        adapter.notifyDataSetChanged();
    }


    public interface OnBgChosenListener {
        void onItemChosen(BgItem item);
    }

    private class BgAdapter extends BaseRecyclerAdapter {

        BgAdapter(List<BgItem> bgItems, int layoutId) {
            super(bgItems, layoutId);
        }

        @Override
        public void onBindViewHolder(BaseRecyclerView.BaseViewHolder holder, Object item, int i) {
            bindItem((Holder) holder, (BgItem) item, i);
        }

        @Override
        public BaseRecyclerView.BaseViewHolder onGetHolder(View view, int i) {
            return newHolder(view, i);
        }

        public Holder newHolder(View view, int i) {
            return new Holder(view);
        }

        /**
         * Transparent items get a black border when selected, and their background and image are
         * left untouched. Colored items get a border in their own color, that color as background,
         * and no image. Unselected items of either kind get a transparent border.
         */
        public void bindItem(Holder holder, BgItem item, int i) {
            if (item.transparent) {
                if (item.selected) {
                    holder.rIv_line.setBorderColor(Color.BLACK);
                } else {
                    holder.rIv_line.setBorderColor(Color.TRANSPARENT);
                }
            } else {
                if (item.selected) {
                    holder.rIv_line.setBorderColor(item.color);
                }else{
                    holder.rIv_line.setBorderColor(Color.TRANSPARENT);
                }
                holder.rIv.setBackgroundColor(item.color);
                holder.rIv.setImageBitmap(null);
            }
        }

    }

    public class Holder extends BaseRecyclerView.BaseViewHolder {


        @BindView(R.id.rIv)
        ImageView rIv;
        @BindView(R.id.rIv_line)
        RoundedImageView rIv_line;

        public Holder(View itemView) {
            super(itemView);
        }


        @Override
        public void onInitView(View itemView) {
            // Fills rIv and rIv_line through GameBgChooseView$Holder_ViewBinding; both fields stay
            // null until this runs.
            ButterKnife.bind(this, itemView);
        }
    }

    private class ItemClickHandler implements BaseRecyclerAdapter.OnItemClickListener {

        @Override
        public void onItemClick(Object holder, Object item, int i) {
            handleClick((Holder) holder, (BgItem) item, i);
        }

        public void handleClick(Holder holder, BgItem item, int i) {
            // Clicks are ignored unless singleSelect is true, and it starts out true.
            if (!singleSelect) {
                return;
            }
            // Every item is cleared first so exactly one stays selected. The list is redrawn
            // before the listener hears of the choice.
            for (BgItem bgItem : items) {
                bgItem.selected = false;
            }
            item.selected = true;
            adapter.notifyDataSetChanged();
            if (itemClickListener != null) {
                itemClickListener.onItemChosen(item);
            }
        }
    }

    /**
     * Swatch data. color is the int color used for the border and background, transparent selects
     * the black-border drawing, and selected is the flag bindItem reads.
     */
    public static class BgItem {
        public boolean selected;
        public int color;
        public boolean transparent;
    }

    /**
     * An animation listener that hides the recycler with GONE when the animation ends. Its view
     * field must be set before then, since onAnimationEnd reads it without a check.
     */
    static class ListHider implements Animation.AnimationListener {

        GameBgChooseView view;
        @Override public void onAnimationStart(Animation animation) {}
        @Override public void onAnimationEnd(Animation animation) {
            view.recyclerView.setVisibility(View.GONE);
            view.invalidate();
        }
        @Override public void onAnimationRepeat(Animation animation) {}

    }
}
