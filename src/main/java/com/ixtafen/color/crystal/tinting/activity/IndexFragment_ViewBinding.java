/*
 * ButterKnife binding for the fragment: it looks up the grid and the empty-state view by id in the
 * fragment's root view, and unbind clears both fields and then itself.
 */
package com.ixtafen.color.crystal.tinting.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtafen.color.crystal.tinting.R;
import com.tjbaobao.framework.ui.BaseRecyclerView;

public class IndexFragment_ViewBinding<T extends IndexFragment> implements Unbinder {
  protected T target;

  public IndexFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Fails when the fragment layout has no view with this id.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", BaseRecyclerView.class);
    target.ll_null = Utils.findRequiredView(source, R.id.ll_null, "field 'll_null'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since the first sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.ll_null = null;

    this.target = null;
  }
}
