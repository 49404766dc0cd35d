/*
 * Links the recyclerViewTop view of a HolderTop row to its recyclerView field, typed as
 * ViewPagerRecyclerView, and clears that field on unbind.
 */
package com.ixtafen.color.crystal.tinting.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtafen.color.crystal.tinting.R;
import com.ixtafen.color.crystal.tinting.ui.ViewPagerRecyclerView;

public class IndexHomeNewAdapter$HolderTop_ViewBinding<T extends IndexHomeNewAdapter.HolderTop> implements Unbinder {
  protected T target;

  public IndexHomeNewAdapter$HolderTop_ViewBinding(T target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerViewTop, "field 'recyclerView'", ViewPagerRecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind may run once; after it the target is null and a repeat call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;

    this.target = null;
  }
}
