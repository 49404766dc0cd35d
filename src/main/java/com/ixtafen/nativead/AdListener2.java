/*
 * The merged row list, items, is rebuilt by rebuild() whenever the content adapter changes size or
 * ads load; ad rows are marked fixed and carry negative ids that encode their slot. Positions are
 * translated both ways: getOriginalPosition maps a list row to a content position for binding and
 * view types, and getAdapterPosition maps content changes back to list rows. An ad row binds its
 * slot's ad, or that slot's replacement after a click, and onAdsLoaded diffs the old rows against
 * the new so the list can animate the change.
 */
package com.ixtafen.nativead;

import android.app.Activity;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixtafen.nativead.AdConfig2.AppAd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Wraps a list's content adapter and inserts native-ad rows at the slots of the ad config: the
 * first ad row at position offset, then one after every interval content rows while the loaded
 * ads last; a repeating config shows them again after every interval2 content rows. Ad rows are
 * inflated from the layout given to NativeAdBuilder. Until ads arrive the list is the content
 * alone.
 */
public class AdListener2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** Rows made for wide images: only the ads' non-square images are used. */
    boolean cacheable;
    /** A sideways list: the banner ad config and only ads marked as banner ads. */
    boolean banner;
    /** After a click, the row position and the ad that replaces the clicked one. */
    Pair<Integer, AppAd> pendingUpdate;
    View.OnClickListener clickListener;

    private final RecyclerView.Adapter adapter;
    private final int layoutRes;
    private final NativeAdManager manager;
    private final RecyclerView.LayoutParams layoutParams;
    private final int interval;
    private final int offset;
    /**
     * Empty until onAdsLoaded; while it is empty no slots are made and every row is content.
     */
    private List<AppAd> ads = Collections.emptyList();
    /**
     * Null until onAdsLoaded; slotRows reads it only when ads is not empty, which happens only
     * after config has been set.
     */
    private AdConfig2.AdListConfig config;
    /**
     * Per-slot ads that override the rotation through ads; cleared on every new load, because slot
     * numbers can then refer to different ads.
     */
    private final SparseArray<AppAd> replaced = new SparseArray<>();
    private List<AdItem> items = new ArrayList<>();
    /**
     * Ascending list positions of the ad rows, derived from items after every rebuild.
     */
    private int[] adRows = new int[0];
    private int[] adsUpTo;
    private int[] adsBefore;
    private final AdDiffCallback diffCallback = new AdDiffCallback();

    private AdListener2(NativeAdBuilder builder) {
        adapter = builder.adapter;
        layoutRes = builder.layoutRes;
        manager = NativeAdManager.getInstance(builder.activity);
        layoutParams = builder.layoutParams;
        interval = builder.interval;
        offset = builder.adPosition;
        clickListener = builder.clickListener;
        banner = builder.banner;
        cacheable = builder.cacheable;
        // Runs before the observer is registered, so the row tables exist before any change
        // notification arrives.
        rebuild();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                rebuild();
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                onItemRangeChanged(positionStart, itemCount, null);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                // Each item is notified separately, because ad rows may fall inside the range and
                // split it in the merged list.
                for (int i = positionStart; i < positionStart + itemCount; i++) {
                    notifyItemChanged(getAdapterPosition(i), payload);
                }
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                // Inserts, removals and moves shift every later slot, so the whole layout is
                // rebuilt instead of mapping the range.
                onChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                onChanged();
            }
        });
    }

    /**
     * Content positions before each ad slot: offset first, then interval apart for the loaded ads
     * and, in a repeating config, interval2 apart while content remains.
     */
    private int[] slotRows(int contentCount) {
        List<Integer> rows = new ArrayList<>();
        if (!ads.isEmpty()) {
            // Values below zero, the builder's default of -1, fall back to the config's offset and
            // interval.
            int first = offset >= 0 ? offset : config.offset;
            int step = interval >= 0 ? interval : config.interval;
            // While loaded ads remain, the loop does not look at contentCount; afterwards a
            // repeating config with a positive interval2 adds slots until content runs out.
            for (int j = 0, content = first; j < ads.size() || (config.repeat && config.interval2 > 0 && content < contentCount); j++) {
                // Adding j counts the ad rows already placed; with first 2, step 4 and three ads
                // the slots are 2, 7 and 12.
                rows.add(content + j);
                // The gap after the last loaded ad uses interval2, which the repeat phase
                // continues with.
                content += j + 1 < ads.size() ? step : config.interval2;
            }
        }
        int[] result = new int[rows.size()];
        for (int i = 0; i < result.length; i++) result[i] = rows.get(i);
        return result;
    }

    /**
     * binarySearch in isSet needs sortedRows in ascending order; slotRows produces that order
     * whenever its steps are not negative.
     */
    private static RunIndexer indexer(final int[] sortedRows) {
        return new RunIndexer(new RunIndexer.IndexSource() {
            @Override
            public int size() {
                return sortedRows.length;
            }

            @Override
            public int valueAt(int index) {
                return sortedRows[index];
            }

            @Override
            public boolean isSet(int index) {
                return Arrays.binarySearch(sortedRows, index) >= 0;
            }
        });
    }

    /**
     * Lays out the rows again from the content count and the loaded ads.
     */
    private void rebuild() {
        // Both counts are captured as finals, so the builder sees one consistent snapshot of
        // content and slots.
        final int contentCount = adapter.getItemCount();
        final int[] slots = slotRows(contentCount);
        final int[] slotsUpTo = indexer(slots).computeCumulativeCounts();
        final int[] slotsBefore = indexer(slots).computeRunIndices();
        items = new AdItemBuilder(new AdItemBuilder.AdDataSource() {
            @Override
            public int getSlotCount() {
                return slots.length;
            }

            @Override
            public int getAdCount() {
                return contentCount;
            }

            @Override
            public int getFixedSlotId(int index) {
                return getFixedAdId(slotsUpTo[index] - 1);
            }

            @Override
            public long getAdTimestamp(int index) {
                return adapter.getItemId(index);
            }

            // Index 0 gives -1 and index 2 gives -3; adAt turns -3 back into slot 2 with -id - 1.
            @Override
            public int getFixedAdId(int index) {
                // Ad rows get negative ids, content rows their content position.
                return -index - 1;
            }

            @Override
            public int getSlotAdId(int index) {
                return index;
            }

            @Override
            public int getFirstAdIndex(int slot) {
                // Slots past the table report slots.length, one past the last slot.
                return slot < slotsBefore.length ? slotsBefore[slot] : slots.length;
            }

            @Override
            public boolean isFixedSlot(int index) {
                return Arrays.binarySearch(slots, index) >= 0;
            }
        }, new AdItemBuilder.AdConditions() {
            @Override
            public boolean isEnabled() {
                return !ads.isEmpty();
            }

            @Override
            public boolean isRepeatable() {
                return config.repeat;
            }

            @Override
            public boolean isMixed() {
                return banner;
            }
        }).build();
        // The ad rows are collected in ascending order, which the indexers and the binary searches
        // require.
        List<Integer> rows = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).fixed) rows.add(i);
        }
        adRows = new int[rows.size()];
        for (int i = 0; i < adRows.length; i++) adRows[i] = rows.get(i);
        adsUpTo = indexer(adRows).computeCumulativeCounts();
        adsBefore = indexer(adRows).computeRunIndices();
    }

    public boolean isAdPosition(int position) {
        return position >= 0 && position < items.size() && items.get(position).fixed;
    }

    /**
     * The content adapter's position of a row; for an ad row, that of the content row after it.
     */
    public int getOriginalPosition(int position) {
        // With no ad rows, or a negative position, the position already is the content position.
        if (adRows.length == 0 || position < 0) return position;
        // Positions at or beyond the table's length subtract every ad row.
        return position - (position < adsUpTo.length ? adsUpTo[position] : adRows.length);
    }

    private int getAdapterPosition(int originalPosition) {
        // Converts a content position to a list row for change notifications; positions beyond the
        // table add every ad row.
        if (adRows.length == 0) return originalPosition;
        return originalPosition + (originalPosition < adsBefore.length ? adsBefore[originalPosition] : adRows.length);
    }

    private AppAd adAt(int position) {
        // The slot is decoded from the row's negative id; a content row would give a negative
        // slot, so callers pass only ad rows.
        int slot = -items.get(position).id - 1;
        AppAd ad = replaced.get(slot);
        // Slots beyond the loaded ads wrap around; with 3 ads, slot 4 shows ad 1.
        return ad != null ? ad : ads.get(slot % ads.size());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The ad layout's resource id doubles as the ad view type, so no content view type may
        // equal layoutRes or its rows would be inflated as ads.
        if (isAdPosition(position)) return layoutRes;
        return adapter.getItemViewType(getOriginalPosition(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != layoutRes) return adapter.onCreateViewHolder(parent, viewType);
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        // The params are copied, so each ad row gets its own instance instead of sharing one.
        if (layoutParams != null) view.setLayoutParams(new RecyclerView.LayoutParams(layoutParams));
        return new NativeAdViewHolder(view);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NativeAdViewHolder) {
            AppAd ad = adAt(position);
            // An ad that brings no background colour keeps the layout's colours.
            ((NativeAdViewHolder) holder).bind(this, ad, manager, ad.bgColor != 0);
        } else {
            adapter.onBindViewHolder(holder, getOriginalPosition(position));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Ad holders are never passed to the content adapter, which did not create them.
        if (!(holder instanceof NativeAdViewHolder)) adapter.onViewRecycled(holder);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        adapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        adapter.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * The ads for this list, best first, and the config that places them.
     */
    void onAdsLoaded(List<AppAd> ads, AdConfig2.AdListConfig config) {
        List<AdItem> oldItems = items;
        // The list is copied, so later changes to the caller's list do not alter the slots.
        this.ads = new ArrayList<>(ads);
        this.config = config;
        // Replacements are cleared before rebuild, so no replacement from the old load survives
        // into the new one.
        replaced.clear();
        rebuild();
        // oldItems was captured before rebuild, so DiffUtil can compare the previous rows with the
        // new ones and dispatch precise updates.
        diffCallback.setItems(oldItems, items);
        DiffUtil.calculateDiff(diffCallback).dispatchUpdatesTo(this);
    }

    /**
     * An ad image has been saved: rows showing it are bound again, and a replacement that waited
     * for it is made.
     */
    void onDownloaded(String url) {
        // url must not be null; a replacement waiting for this image is applied first.
        if (pendingUpdate != null && url.equals(pendingUpdate.second.imageUrl)) {
            applyPendingUpdate();
        }
        // Every ad row showing the saved image is rebound, including rows that repeat the same ad.
        for (int row : adRows) {
            if (url.equals(adAt(row).imageUrl)) notifyItemChanged(row);
        }
    }

    /**
     * The activity is back after an ad click: the clicked row shows its replacement.
     */
    void onResumed() {
        if (pendingUpdate != null) applyPendingUpdate();
    }

    private void applyPendingUpdate() {
        int position = pendingUpdate.first;
        AppAd next = pendingUpdate.second;
        // Cleared before the check, so a stale position is dropped instead of retried.
        pendingUpdate = null;
        // The replacement applies only if the row is still an ad row after any rebuild since the
        // click.
        if (isAdPosition(position)) {
            replaced.put(-items.get(position).id - 1, next);
            notifyItemChanged(position);
        }
    }

    /**
     * Builds the wrapper and starts loading its ads.
     */
    public static class NativeAdBuilder {
        private final Activity activity;
        private final RecyclerView.Adapter adapter;
        private final int layoutRes;
        private View.OnClickListener clickListener;
        private RecyclerView.LayoutParams layoutParams;
        private boolean banner;
        private boolean cacheable;
        /**
         * -1 means the ad config's interval and offset apply.
         */
        private int interval = -1;
        private int adPosition = -1;

        public NativeAdBuilder(Activity activity, RecyclerView.Adapter adapter, int layoutRes) {
            this.activity = activity;
            this.adapter = adapter;
            this.layoutRes = layoutRes;
        }

        /** Called after an ad row was clicked and the store opened. */
        public NativeAdBuilder setAdListener(View.OnClickListener listener) {
            clickListener = listener;
            return this;
        }

        /** The list scrolls sideways: it shows banner ads. */
        public NativeAdBuilder horizontal() {
            banner = true;
            return this;
        }

        /** The size of each ad row. */
        public NativeAdBuilder layoutParams(RecyclerView.LayoutParams params) {
            layoutParams = params;
            return this;
        }

        /** Content rows between two ad rows, in place of the config's. */
        public NativeAdBuilder interval(int interval) {
            this.interval = interval;
            return this;
        }

        /** Position of the first ad row, in place of the config's offset. */
        public NativeAdBuilder adPosition(int position) {
            adPosition = position;
            return this;
        }

        /** The ad rows are made for wide images. */
        public NativeAdBuilder prepare() {
            cacheable = true;
            return this;
        }

        public AdListener2 build() {
            AdListener2 listener = new AdListener2(this);
            // The wrapper is returned before any ads arrive; loading ends in onAdsLoaded, which
            // inserts the ad rows.
            listener.manager.loadAds(activity, listener);
            return listener;
        }
    }
}
