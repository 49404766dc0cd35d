/*
 * Wires an IndexTopAdapter.Holder to its banner layout. The constructor finds the title, image,
 * background, row container, play button and card by resource id in the source view and stores
 * them in the holder. ButterKnife's required lookup throws if one is missing or has the wrong
 * type. unbind clears all six fields and its own target.
 */
package com.ixtafen.color.crystal.tinting.adapter;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtafen.color.crystal.tinting.R;
import com.ixtafen.color.crystal.tinting.ui.BaseImageView;

public class IndexTopAdapter$Holder_ViewBinding<T extends IndexTopAdapter.Holder> implements Unbinder {
  protected T target;

  public IndexTopAdapter$Holder_ViewBinding(T target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.native_ad_title, "field 'tvTitle'", TextView.class);
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.native_ad_image, "field 'ivImage'", BaseImageView.class);
    // Bound as a plain View with no type check. IndexTopAdapter later casts its background to a
    // GradientDrawable.
    target.rlIndex = Utils.findRequiredView(source, R.id.native_ad_background, "field 'rlIndex'");
    target.llIndex = Utils.findRequiredViewAsType(source, R.id.ll_index, "field 'llIndex'", LinearLayout.class);
    target.tvPlay = Utils.findRequiredViewAsType(source, R.id.native_ad_button, "field 'tvPlay'", TextView.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.cardView, "field 'cardView'", CardView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A repeated unbind throws here, because the first call left target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.ivImage = null;
    target.rlIndex = null;
    target.llIndex = null;
    target.tvPlay = null;
    target.cardView = null;

    this.target = null;
  }
}
