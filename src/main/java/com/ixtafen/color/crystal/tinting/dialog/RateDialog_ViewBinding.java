/*
 * ButterKnife binding for RateDialog: it binds the rating bar field and wires the cancel button to
 * onClickBack through a debouncing listener, and unbind reverses both.
 */
package com.ixtafen.color.crystal.tinting.dialog;

import android.view.View;
import android.widget.RatingBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtafen.color.crystal.tinting.R;

public class RateDialog_ViewBinding<T extends RateDialog> implements Unbinder {
  protected T target;

  private View cancelButtonView;

  public RateDialog_ViewBinding(final T target, View source) {
    this.target = target;

    target.rb = Utils.findRequiredViewAsType(source, R.id.rb, "field 'rb'", RatingBar.class);
    // RateDialog has no field for the cancel button, so only this class holds it, which unbind
    // needs to remove the listener.
    View cancelButton = Utils.findRequiredView(source, R.id.bt_cancel, "method 'onClickBack'");
    cancelButtonView = cancelButton;
    cancelButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickBack();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rb = null;

    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;

    this.target = null;
  }
}
