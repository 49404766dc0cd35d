// Replacement for the com.tjbaobao.framework library (served by no registry), written from this
// project's callers: only the members they call, with the behaviour they rely on.
package com.tjbaobao.framework.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tjbaobao.framework.ui.BaseRecyclerView;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Adapter over a list of items: inflates the item layout, hands the view to onGetHolder, and binds
 * each item through the three-argument onBindViewHolder. Every bound holder remembers its item and
 * the tag from onGetItemTag, so findHolder can find the holder of a tag (e.g. a download URL), and
 * a tap reports the item that the holder shows.
 */
public abstract class BaseRecyclerAdapter<Holder extends BaseRecyclerView.BaseViewHolder, Info>
        extends RecyclerView.Adapter<Holder> {

    protected List<Info> infoList;
    protected int itemLayoutRes;
    private OnItemClickListener<Holder, Info> onItemClickListener;
    /** Holder -> {item, tag} of its last bind; recycled holders are dropped. */
    private final Map<Holder, Object[]> boundItems = new WeakHashMap<>();

    public BaseRecyclerAdapter(List<Info> infoList) {
        this(infoList, 0);
    }

    public BaseRecyclerAdapter(List<Info> infoList, int itemLayoutRes) {
        this.infoList = infoList;
        this.itemLayoutRes = itemLayoutRes;
    }

    public abstract Holder onGetHolder(View view, int viewType);

    public abstract void onBindViewHolder(Holder holder, Info info, int position);

    /**
     * The tag findHolder matches against; none by default.
     */
    protected Object onGetItemTag(Info info, int position) {
        return null;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(itemLayoutRes, parent, false);
        return onGetHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final Info info = infoList.get(position);
        boundItems.put(holder, new Object[]{info, onGetItemTag(info, position)});
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClicked(holder);
            }
        });
        onBindViewHolder(holder, info, position);
    }

    /**
     * The item is looked up again at tap time, so rows moved by an insert or removal without a
     * rebind still report their own item and its current position.
     */
    private void onItemClicked(Holder holder) {
        Object[] bound = boundItems.get(holder);
        if (onItemClickListener == null || bound == null || infoList == null) {
            return;
        }
        for (int i = 0; i < infoList.size(); i++) {
            if (infoList.get(i) == bound[0]) {
                onItemClickListener.onItemClick(holder, infoList.get(i), i);
                return;
            }
        }
    }

    @Override
    public void onViewRecycled(Holder holder) {
        super.onViewRecycled(holder);
        boundItems.remove(holder);
    }

    @Override
    public int getItemCount() {
        return infoList == null ? 0 : infoList.size();
    }

    /**
     * The bound holder whose item tag equals the given tag, or null when none is bound now.
     */
    public Holder findHolder(Object tag) {
        if (tag == null) {
            return null;
        }
        for (Map.Entry<Holder, Object[]> entry : boundItems.entrySet()) {
            if (tag.equals(entry.getValue()[1])) {
                return entry.getKey();
            }
        }
        return null;
    }

    public void setOnItemClickListener(OnItemClickListener<Holder, Info> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener<Holder, Info> {
        void onItemClick(Holder holder, Info info, int position);
    }
}
