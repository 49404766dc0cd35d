/*
 * Connects LauncherActivity's Lottie animation field to the view with id lottieView when built,
 * and nulls it on unbind. A missing view fails the constructor, and a second unbind throws.
 */
package com.ixtafen.color.crystal.tinting.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.ixtafen.color.crystal.tinting.R;

public class LauncherActivity_ViewBinding<T extends LauncherActivity> implements Unbinder {
  protected T target;

  public LauncherActivity_ViewBinding(T target, View source) {
    // Stores the target so unbind can clear its field later.
    this.target = target;

    target.lottieAnimationView = Utils.findRequiredViewAsType(source, R.id.lottieView, "field 'lottieAnimationView'", LottieAnimationView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lottieAnimationView = null;

    this.target = null;
  }
}
