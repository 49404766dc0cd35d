/*
 * Fills VideoProgressDialog's bar and box from a source view by id and clears both on unbind.
 */
package com.ixtafen.color.crystal.tinting.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtafen.color.crystal.tinting.R;
import com.ixtafen.color.crystal.tinting.game.ui.view.CircleProgressBar;

public class VideoProgressDialog_ViewBinding<T extends VideoProgressDialog> implements Unbinder {
  protected T target;

  public VideoProgressDialog_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if its id is absent, and the bar lookup also checks that the view is a
    // CircleProgressBar.
    target.circleProgressBar = Utils.findRequiredViewAsType(source, R.id.circleProgressbar, "field 'circleProgressBar'", CircleProgressBar.class);
    target.rlBox = Utils.findRequiredView(source, R.id.rl_box, "field 'rlBox'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A repeated unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.circleProgressBar = null;
    target.rlBox = null;

    this.target = null;
  }
}
