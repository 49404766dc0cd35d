package com.ixtafen.color.crystal.tinting.game.test;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixtafen.color.crystal.tinting.R;

import java.util.List;

/**
 * Lists TestData items as label plus thumbnail; the list is kept by reference, so changes to it
 * need a notify call before they show.
 */
public class TestListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<TestData> items;
    private final OnItemClickListener listener;

    public TestListAdapter(Context context, List<TestData> items, TestListAdapter.OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_lp_material, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Read before the type check so the click lambda below captures this exact item rather
        // than a later position.
        TestData data = items.get(position);

        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).setLabel(String.valueOf(data.getLabel()));
            // The listener is called without a null check, so the constructor must not be given
            // null.
            holder.itemView.setOnClickListener((View v) -> listener.onItemClick(data));
            Glide.with(context)
                    .load(data.getImageUrl())
                    .asBitmap()
                    .skipMemoryCache(false)
                    .into(((ItemViewHolder) holder).thumbnail);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnItemClickListener {
        void onItemClick(TestData item);
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView label;
        ImageView thumbnail;

        private ItemViewHolder(View itemView) {
            super(itemView);
            // Both views must exist in item_lp_material or setLabel and the image load throw.
            label = itemView.findViewById(R.id.tv);
            thumbnail = itemView.findViewById(R.id.iv);
        }

        private void setLabel(String label) {
            this.label.setText(label);
        }
    }
}
