/*
 * ButterKnife binding for one grid item holder: the constructor looks up five child views of the
 * item's root by resource id and stores them in the holder's fields, and unbind clears them. It
 * must be constructed before the holder's views are used, and unbind may run only once.
 */
package com.ixtafen.color.crystal.tinting.activity;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtafen.color.crystal.tinting.R;
import com.tjbaobao.framework.ui.base.BaseImageView;

public class IndexFragment$HolderList_ViewBinding<T extends IndexFragment.HolderList> implements Unbinder {
  protected T target;

  public IndexFragment$HolderList_ViewBinding(T target, View source) {
    this.target = target;

    // The lookups fail when an id is absent from the inflated item layout, so the layout and the
    // holder fields have to stay in step.
    target.ll_index = Utils.findRequiredView(source, R.id.ll_index, "field 'll_index'");
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", BaseImageView.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.cardView, "field 'cardView'", CardView.class);
    target.ivFreeType = Utils.findRequiredViewAsType(source, R.id.iv_free_type, "field 'ivFreeType'", ImageView.class);
    target.ivLayer = Utils.findRequiredViewAsType(source, R.id.iv_layer_type, "field 'ivLayer'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ll_index = null;
    target.ivImage = null;
    target.cardView = null;
    target.ivFreeType = null;
    target.ivLayer = null;

    this.target = null;
  }
}
