/*
 * Wires an IndexTopicAdapter.Holder to its topic layout. The constructor finds the title, image,
 * background and card by resource id and stores them in the holder. ButterKnife's required lookup
 * throws if a view is missing or has the wrong type. unbind clears the fields and its own target.
 */
package com.ixtafen.color.crystal.tinting.adapter;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtafen.color.crystal.tinting.R;
import com.ixtafen.color.crystal.tinting.ui.BaseImageView;

public class IndexTopicAdapter$Holder_ViewBinding<T extends IndexTopicAdapter.Holder> implements Unbinder {
  protected T target;

  public IndexTopicAdapter$Holder_ViewBinding(T target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.native_ad_title, "field 'tvTitle'", TextView.class);
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.native_ad_image, "field 'ivImage'", BaseImageView.class);
    // No type is checked for the background view.
    target.rlIndex = Utils.findRequiredView(source, R.id.native_ad_background, "field 'rlIndex'");
    target.cardView = Utils.findRequiredViewAsType(source, R.id.cardView, "field 'cardView'", CardView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.ivImage = null;
    target.rlIndex = null;
    target.cardView = null;

    this.target = null;
  }
}
