/*
 * Binds IndexHomeAdapter.ListHolder's grid RecyclerView and pager view from the holder's layout.
 * The RecyclerView must be a BaseRecyclerView, while tv_pager may be any View. unbind nulls both
 * and clears target, so repeating it throws.
 */
package com.ixtafen.color.crystal.tinting.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtafen.color.crystal.tinting.R;
import com.tjbaobao.framework.ui.BaseRecyclerView;

public class IndexHomeAdapter$ListHolder_ViewBinding<T extends IndexHomeAdapter.ListHolder> implements Unbinder {
    protected T target;

    public IndexHomeAdapter$ListHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerViewList, "field 'recyclerView'", BaseRecyclerView.class);
        // No type cast is needed because the field is declared as a plain View.
        target.tv_pager = Utils.findRequiredView(source, R.id.tv_pager, "field 'tv_pager'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.recyclerView = null;
        target.tv_pager = null;

        this.target = null;
    }
}
