package com.ixtafen.color.crystal.tinting.game.ui.lowpoly;

import android.content.Context;
import android.graphics.Path;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtafen.color.crystal.tinting.R;
import com.ixtafen.color.crystal.tinting.game.config.OverlayColors;
import com.ixtafen.color.crystal.tinting.game.model.Region;
import com.ixtafen.color.crystal.tinting.game.ui.view.FragmentPolyView;

import java.util.List;

/**
 * Shows each Region as a poly view with its label; the selected position is hidden so only one
 * copy is visible while it is picked.
 */
public class LowPolyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Added to the layer value and to opaque black text when color is on, so both shift by the
     * same offset.
     */
    private static final int colorOffset = OverlayColors.LIGHT_MASK;
    private final Context context;
    private final List<Region> items;
    private boolean colorEnabled = false;
    private boolean labelVisible = true;
    private boolean forceVisible = false;
    /**
     * -1 means nothing is selected, which no adapter position can match.
     */
    private int selectedPosition = -1;
    /**
     * Label alpha on a 0..255 scale; 128 gives a view alpha of about 0.5.
     */
    private int alpha=255;

    public LowPolyAdapter(Context context, List<Region> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * These setters only store the flag; callers must rebind or notify for rows already on screen.
     */
    public void setColorEnabled(boolean colorEnabled) {
        this.colorEnabled = colorEnabled;
    }

    public void setForceVisible(boolean forceVisible) {
        this.forceVisible = forceVisible;
    }
    public void setAlpha( int alpha) {
        this.alpha = alpha;
    }


    public void setLabelVisible(boolean labelVisible) {
        this.labelVisible = labelVisible;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LowPolyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_lowpoly_view, parent, false));
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Updates a visible row in place to avoid a full rebind; if it is off screen or out of range,
     * notifyItemChanged applies it on the next bind.
     */
    public void refreshLabel(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder != null && holder instanceof LowPolyViewHolder && position < items.size()) {
            ((LowPolyViewHolder) holder).updateLabelVisibility();
        } else {
            notifyItemChanged(position);
        }
    }

    /**
     * With force false only the visibility is refreshed, which is cheaper than rebinding the path.
     */
    public void updatePolyItem(RecyclerView list, int position, boolean force) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder != null && holder instanceof LowPolyViewHolder && position < items.size()) {
            Region region = items.get(position);
            if (force) {
                ((LowPolyViewHolder) holder).bindItem(region.getPath(), region.getLayer(), region.getLabel());
            }
            ((LowPolyViewHolder) holder).setItemVisibility(selectedPosition == position ? View.INVISIBLE : View.VISIBLE);
        } else {
            notifyItemChanged(position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Region region = items.get(position);
        if (holder instanceof LowPolyViewHolder) {
            ((LowPolyViewHolder) holder).setItemVisibility(selectedPosition == position ? View.INVISIBLE : View.VISIBLE);
            ((LowPolyViewHolder) holder).bindItem(region.getPath(), region.getLayer(), region.getLabel());
            ((LowPolyViewHolder) holder).updateLabelVisibility();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class LowPolyViewHolder extends RecyclerView.ViewHolder {
        FragmentPolyView polyView;
        TextView positionLabel;

        private LowPolyViewHolder(View itemView) {
            super(itemView);
            polyView = itemView.findViewById(R.id.ilpv);
            positionLabel = itemView.findViewById(R.id.tv_pos);
        }

        public View getPolyView() {
            return polyView;
        }

        private void bindItem(Path path, int layer, String label) {
            // Reassigns the parameter, so the offset is added once per bind and never builds up
            // across calls.
            layer = colorEnabled ? layer + colorOffset : layer;
            polyView.setPath(path, layer);
            // 0xff000000 makes the color fully opaque, so the offset only changes the RGB part.
            positionLabel.setTextColor(colorEnabled ? 0xff000000 + colorOffset : 0xff_000000);
            positionLabel.setText(label);
        }

        private void updateLabelVisibility() {
            if (labelVisible || forceVisible) {
                // Cast before dividing; integer division would give 0 for any alpha below 255.
                positionLabel.setAlpha((float) alpha/255);
                positionLabel.setVisibility(View.VISIBLE);
            } else {
                positionLabel.setVisibility(View.GONE);
            }
        }

        private void setItemVisibility(int visibility) {
            // Skips the call when the state is already right, avoiding needless layout passes
            // during selection changes.
            if (itemView.getVisibility() != visibility) {
                itemView.setVisibility(visibility);
            }
        }
    }
}
