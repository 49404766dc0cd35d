/*
 * Shows a list of preset gradient swatches, built from a ViewStub on first use, and reports each
 * newly tapped swatch to an OnColorSelectListener. show() inflates the stub and builds the list
 * once, and later calls only make the container visible again. hide() returns true only when it
 * actually changed visibility. Selection is held twice: selectedGradient decides the highlight
 * whenever an item binds, and selectedPosition lets the panel un-highlight the previous item after
 * a tap. The click handler styles the new item itself, so setSelectedPosition only deals with the
 * old one.
 */
package com.ixtafen.color.crystal.tinting.game.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;

import com.ixtafen.color.crystal.tinting.R;
import com.ixtafen.color.crystal.tinting.game.model.gradient.ShaderSpec;
import com.ixtafen.color.crystal.tinting.game.util.PresetFills;
import com.tjbaobao.framework.base.BaseRecyclerAdapter;
import com.tjbaobao.framework.ui.BaseRecyclerView;
import com.tjbaobao.framework.utils.Tools;

import java.util.List;

public class BgColorPanel {
    private final Context context;
    private View rootView;
    private View containerView;
    private BaseRecyclerView<ColorAdapter.ColorHolder, ShaderSpec> recyclerView;
    private ColorAdapter adapter;
    private final OnColorSelectListener listener;
    /**
     * Swatch currently chosen, or null before the first tap; it is compared by hashCode during
     * binding.
     */
    private ShaderSpec selectedGradient;
    /**
     * Adapter position of the highlighted swatch, -1 while none has been picked.
     */
    private int selectedPosition = -1;
    /**
     * Item spacing, 8dp on tablets and 4dp otherwise, converted to pixels once when the class
     * loads.
     */
    private static final int PADDING = Tools.dpToPx(Tools.isPad() ? 8 : 4);

    public BgColorPanel(Context context, View rootView, OnColorSelectListener onColorSelectListener) {
        this.context = context;
        this.rootView = rootView;
        this.listener = onColorSelectListener;
    }

    public void show() {
        // A null recyclerView means the stub has not been inflated yet, so this branch runs once.
        if (recyclerView == null) {
            ViewStub stub = rootView.findViewById(R.id.vs_color);
            stub.setVisibility(View.VISIBLE);
            initRecyclerView();
        } else {
            containerView.setVisibility(View.VISIBLE);
        }
    }

    public boolean hide() {
        if (containerView != null && containerView.getVisibility() == View.VISIBLE) {
            containerView.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    private void initRecyclerView() {
        containerView = rootView.findViewById(R.id.vs_color_al);
        containerView.setVisibility(View.VISIBLE);
        recyclerView = rootView.findViewById(R.id.rv_color);
        recyclerView.toListView(0, false);
        recyclerView.addItemDecoration(new SpacingDecoration());

        adapter = new ColorAdapter(PresetFills.createDefaultFills());
        recyclerView.setAdapter(adapter);
    }

    private void setSelectedPosition(int position) {
        // An unchanged position returns early, so an item never un-highlights itself.
        if (selectedPosition == position) {
            return;
        }

        if (selectedPosition != -1) {
            // 取消旧选中项：可见时直接更新，否则等重新绑定
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(selectedPosition);
            if (holder != null && holder instanceof ColorAdapter.ColorHolder) {
                scaleItem(holder.itemView, false);
                ((ColorAdapter.ColorHolder) holder).gradientView.setSelectState(false, true);
            } else {
                // A holder that is off screen or not laid out is rebound instead. bindColorItem
                // then compares against selectedGradient, which the click handler has already
                // switched to the new swatch, so the old item comes back unselected.
                adapter.notifyItemChanged(selectedPosition);
            }
        }
        selectedPosition = position;
    }

    private void scaleItem(View view, boolean select) {
        view.setScaleX(select ? 1.2f : 1f);
        view.setScaleY(select ? 1.2f : 1f);
    }

    /**
     * Halves the gap on inner edges so that neighbours add up to one full gap. With 4dp padding,
     * the first item gets 4dp on the left and 2dp on the right, and every later item gets 2dp on
     * each side, giving 4dp between swatches. Top and bottom always get the full padding.
     */
    private class SpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int position = parent.getChildAdapterPosition(view);

            outRect.top = PADDING;
            outRect.bottom = PADDING;
            if (position == 0) {
                outRect.left = PADDING;
                outRect.right = PADDING >> 1;
            } else {
                outRect.left = PADDING >> 1;
                outRect.right = PADDING >> 1;
            }
        }
    }


    public class ColorAdapter extends BaseRecyclerAdapter {
        private ColorAdapter(List<ShaderSpec> list) {
            super(list, R.layout.item_bg_color);
        }

        @Override
        public void onBindViewHolder(BaseRecyclerView.BaseViewHolder viewHolder, Object o, int i) {
            bindColorItem((ColorHolder) viewHolder, (ShaderSpec) o, i);
        }

        @Override
        public BaseRecyclerView.BaseViewHolder onGetHolder(View view, int i) {
            return createHolder(view, i);
        }

        public void bindColorItem(ColorHolder holder, ShaderSpec gradient, int position) {
            // The highlight is recomputed on every bind because holders are recycled; two specs
            // with the same hashCode both count as selected.
            boolean selected = selectedGradient != null && selectedGradient.hashCode() == gradient.hashCode();
            // No redraw is needed here, since setGradient on the next line invalidates anyway.
            holder.gradientView.setSelectState(selected, false);
            holder.gradientView.setGradient(gradient);
            scaleItem(holder.itemView, selected);

            holder.itemView.setOnClickListener(view -> {
                // Tapping the swatch that is already selected does nothing and does not notify the
                // listener.
                if (selectedGradient == null || selectedGradient.hashCode() != gradient.hashCode()) {
                    // selectedGradient must change before setSelectedPosition, because a rebind of
                    // the old item reads it.
                    selectedGradient = gradient;
                    holder.gradientView.setSelectState(true, true);
                    scaleItem(holder.itemView, true);
                    setSelectedPosition(position);
                    BgColorPanel.this.listener.onColorSelected(gradient);
                }
            });
        }

        public ColorHolder createHolder(View itemView, int i) {
            return new ColorHolder(itemView);
        }

        public class ColorHolder extends BaseRecyclerView.BaseViewHolder {
            GradientView gradientView;

            private ColorHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void onInitView(View itemView) {
                gradientView = itemView.findViewById(R.id.gv_bg_color);
            }
        }
    }


    public interface OnColorSelectListener {
        void onColorSelected(ShaderSpec gradient);
    }
}
