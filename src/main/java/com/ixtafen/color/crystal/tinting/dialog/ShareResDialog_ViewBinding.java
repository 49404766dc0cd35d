/*
 * Finds ShareResDialog's views by id and sends clicks on both the video and the picture item to
 * onItemClick; unbind reverses every assignment and listener.
 */
package com.ixtafen.color.crystal.tinting.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtafen.color.crystal.tinting.R;
import com.ixtafen.color.crystal.tinting.game.ui.view.CircleProgressBar;

public class ShareResDialog_ViewBinding<T extends ShareResDialog> implements Unbinder {
  protected T target;

  /**
   * Kept apart from the target field so that unbind can still detach the listener after it nulls
   * that field.
   */
  private View videoClickView;
  private View picClickView;

  public ShareResDialog_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredView throws if the id is absent from the layout, and the description string
    // names the field and method in that error.
    videoClickView = target.llVideo = Utils.findRequiredView(source, R.id.ll_video, "field 'llVideo' and method 'onItemClick'");
    // DebouncingOnClickListener drops clicks that arrive in quick succession before calling
    // doClick.
    videoClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });

    picClickView = target.llPic = Utils.findRequiredView(source, R.id.ll_pic, "field 'llPic' and method 'onItemClick'");
    picClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });

    target.rlBox = Utils.findRequiredView(source, R.id.rl_box, "field 'rlBox'");
    target.circleProgressBar = Utils.findRequiredViewAsType(source, R.id.circleProgressbar, "field 'circleProgressBar'", CircleProgressBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.llVideo = null;
    target.llPic = null;
    target.rlBox = null;
    target.circleProgressBar = null;

    videoClickView.setOnClickListener(null);
    videoClickView = null;
    picClickView.setOnClickListener(null);
    picClickView = null;

    this.target = null;
  }
}
