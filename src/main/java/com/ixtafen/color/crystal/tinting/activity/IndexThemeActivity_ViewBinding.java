/*
 * Connects IndexThemeActivity's five view fields to views found by id in the given source view,
 * and nulls them on unbind. Each lookup is required, so a layout that lacks any of those ids fails
 * in the constructor.
 */
package com.ixtafen.color.crystal.tinting.activity;

import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtafen.color.crystal.tinting.R;
import com.tjbaobao.framework.ui.BaseRecyclerView;

public class IndexThemeActivity_ViewBinding<T extends IndexThemeActivity> implements Unbinder {
  protected T target;

  public IndexThemeActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", BaseRecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolbar'", Toolbar.class);
    // llIndex is a plain View, so it is looked up without a type check.
    target.llIndex = Utils.findRequiredView(source, R.id.ll_index, "field 'llIndex'");
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", ImageView.class);
    target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsingToolbarLayout, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.toolbar = null;
    target.llIndex = null;
    target.ivImage = null;
    target.collapsingToolbarLayout = null;

    this.target = null;
  }
}
