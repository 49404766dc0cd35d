/*
 * Binds GameBgChooseView.Holder's views. The constructor finds rIv and rIv_line by id and fails,
 * naming the field, if one is missing or has the wrong type. unbind clears both fields.
 */
package com.ixtafen.color.crystal.tinting.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtafen.color.crystal.tinting.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class GameBgChooseView$Holder_ViewBinding<T extends GameBgChooseView.Holder> implements Unbinder {
  protected T target;

  public GameBgChooseView$Holder_ViewBinding(T target, View source) {
    this.target = target;

    target.rIv = Utils.findRequiredViewAsType(source, R.id.rIv, "field 'rIv'", ImageView.class);
    target.rIv_line = Utils.findRequiredViewAsType(source, R.id.rIv_line, "field 'rIv_line'", RoundedImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rIv = null;
    target.rIv_line = null;

    this.target = null;
  }
}
