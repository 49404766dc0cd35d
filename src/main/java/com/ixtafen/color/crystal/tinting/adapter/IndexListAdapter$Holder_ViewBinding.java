package com.ixtafen.color.crystal.tinting.adapter;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtafen.color.crystal.tinting.R;
import com.tjbaobao.framework.ui.base.BaseImageView;

public class IndexListAdapter$Holder_ViewBinding<T extends IndexListAdapter.Holder> implements Unbinder {
  protected T target;

  public IndexListAdapter$Holder_ViewBinding(T target, View source) {
    this.target = target;

    // ll_index is bound without a type check; the other fields must match their declared types or
    // binding fails.
    target.ll_index = Utils.findRequiredView(source, R.id.ll_index, "field 'll_index'");
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", BaseImageView.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.cardView, "field 'cardView'", CardView.class);
    target.ivFreeType = Utils.findRequiredViewAsType(source, R.id.iv_free_type, "field 'ivFreeType'", ImageView.class);
    target.ivLayer = Utils.findRequiredViewAsType(source, R.id.iv_layer_type, "field 'ivLayer'", ImageView.class);
    target.tvNewTag = Utils.findRequiredViewAsType(source, R.id.tv_new_tag, "field 'tvNewTag'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ll_index = null;
    target.ivImage = null;
    target.cardView = null;
    target.ivFreeType = null;
    target.ivLayer = null;
    target.tvNewTag = null;

    this.target = null;
  }
}
