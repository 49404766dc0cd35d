/*
 * DiffUtil callback that compares two AdItem lists handed in through setItems before a diff runs.
 * Items match when both id and timestamp agree, and matched items are always reported as unchanged
 * in content, so the diff yields only insertions, removals and moves.
 */
package com.ixtafen.nativead;

import android.support.v7.util.DiffUtil;

import java.util.Collections;
import java.util.List;

class AdDiffCallback extends DiffUtil.Callback {
    /**
     * Empty by default, so both sizes are 0 until setItems is called.
     */
    private List<AdItem> oldItems = Collections.emptyList();
    private List<AdItem> newItems = Collections.emptyList();

    void setItems(List<AdItem> oldItems, List<AdItem> newItems) {
        this.oldItems = oldItems;
        this.newItems = newItems;
    }

    @Override
    public int getOldListSize() {
        return oldItems.size();
    }

    @Override
    public int getNewListSize() {
        return newItems.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        AdItem oldAdItem = oldItems.get(oldItemPosition);
        AdItem newAdItem = newItems.get(newItemPosition);

        return oldAdItem.id == newAdItem.id && oldAdItem.timestamp == newAdItem.timestamp;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return true;
    }
}
