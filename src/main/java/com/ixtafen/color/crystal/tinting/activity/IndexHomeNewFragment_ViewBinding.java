/*
 * Binds the fragment's recyclerViewHome field to the HomeRecyclerView with id recyclerViewHome in
 * the given view, and clears it again on unbind. The lookup is required, so a missing view fails
 * in the constructor.
 */
package com.ixtafen.color.crystal.tinting.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtafen.color.crystal.tinting.R;
import com.ixtafen.color.crystal.tinting.ui.HomeRecyclerView;

public class IndexHomeNewFragment_ViewBinding<T extends IndexHomeNewFragment> implements Unbinder {
  protected T target;

  public IndexHomeNewFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.recyclerViewHome = Utils.findRequiredViewAsType(source, R.id.recyclerViewHome, "field 'recyclerViewHome'", HomeRecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here, since the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerViewHome = null;

    this.target = null;
  }
}
