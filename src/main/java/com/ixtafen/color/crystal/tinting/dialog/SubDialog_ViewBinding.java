/*
 * Finds SubDialog's image, both continue buttons and the ad label by id, and sends clicks on
 * either button to onContinueClick; unbind clears all four fields and both listeners.
 */
package com.ixtafen.color.crystal.tinting.dialog;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtafen.color.crystal.tinting.R;

public class SubDialog_ViewBinding<T extends SubDialog> implements Unbinder {
  protected T target;

  private View btContinueView;
  private View btContinueAdView;

  public SubDialog_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType also checks the view's class and throws if either the id or the type
    // does not match.
    target.ivPrice = Utils.findRequiredViewAsType(source, R.id.iv_price, "field 'ivPrice'", AppCompatImageView.class);

    // The button view is kept separately so that unbind can detach its listener after it nulls the
    // field.
    btContinueView = target.btContinue = Utils.findRequiredView(source, R.id.bt_continue, "field 'btContinue' and method 'onContinueClick'");
    // Both buttons share one handler, and onContinueClick tells them apart by view id.
    btContinueView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContinueClick(p0);
      }
    });

    btContinueAdView = target.btContinueAd = Utils.findRequiredView(source, R.id.bt_continue_ad, "field 'btContinueAd' and method 'onContinueClick'");
    btContinueAdView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContinueClick(p0);
      }
    });

    target.tv_watch_a_video = Utils.findRequiredViewAsType(source, R.id.tv_watch_a_video, "field 'tv_watch_a_video'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivPrice = null;
    target.btContinue = null;
    target.btContinueAd = null;
    target.tv_watch_a_video = null;

    btContinueView.setOnClickListener(null);
    btContinueView = null;
    btContinueAdView.setOnClickListener(null);
    btContinueAdView = null;

    this.target = null;
  }
}
