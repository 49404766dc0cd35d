/*
 * Links the recyclerViewMore view of a HolderMoreTheme row to its recyclerView field, typed as
 * BaseRecyclerView, and clears that field on unbind.
 */
package com.ixtafen.color.crystal.tinting.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtafen.color.crystal.tinting.R;
import com.tjbaobao.framework.ui.BaseRecyclerView;

public class IndexHomeNewAdapter$HolderMoreTheme_ViewBinding<T extends IndexHomeNewAdapter.HolderMoreTheme> implements Unbinder {
  protected T target;

  public IndexHomeNewAdapter$HolderMoreTheme_ViewBinding(T target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerViewMore, "field 'recyclerView'", BaseRecyclerView.class);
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
