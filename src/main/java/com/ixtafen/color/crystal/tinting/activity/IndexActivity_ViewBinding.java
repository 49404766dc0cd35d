/*
 * Connects IndexActivity's fields and click handlers to the inflated layout. The constructor looks
 * up each id in source, assigns the matching field on target, and gives clickable views a
 * DebouncingOnClickListener that calls the activity's handler. Every clickable view is also kept
 * in its own field, including iv_menu and the drawer rows that have no activity field. That lets
 * unbind detach every listener and then null both the activity's fields and its own.
 */
package com.ixtafen.color.crystal.tinting.activity;

import android.support.annotation.CallSuper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.ixtafen.color.crystal.tinting.R;
import com.ixtafen.color.crystal.tinting.ui.BaseViewPager;

public class IndexActivity_ViewBinding<T extends IndexActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null here to detect a second call.
   */
  protected T target;

  private View viewIvHome;

  private View viewIvWork;

  private View viewRlSubscribe;

  private View viewLavSale;

  private View viewIvMenu;

  private View viewRlCourse;

  private View viewRlRate;

  private View viewRlFeedback;

  private View viewRlAbout;

  private View viewRlClause;

  private View viewRlPrivacy;

  public IndexActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredView and findRequiredViewAsType throw if the id is missing or has the wrong
    // type, naming the field in the message.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", BaseViewPager.class);
    target.tv_progress = Utils.findRequiredView(source, R.id.tv_progress, "field 'tv_progress'");
    View view;
    // iv_home serves both as the ivHome field and as a click source for onTagClick, which then
    // switches on the view id.
    view = Utils.findRequiredView(source, R.id.iv_home, "field 'ivHome' and method 'onTagClick'");
    target.ivHome = Utils.castView(view, R.id.iv_home, "field 'ivHome'", ImageView.class);
    viewIvHome = view;
    // DebouncingOnClickListener suppresses repeat clicks arriving in quick succession, so a double
    // tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTagClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_work, "field 'ivWork' and method 'onTagClick'");
    target.ivWork = Utils.castView(view, R.id.iv_work, "field 'ivWork'", ImageView.class);
    viewIvWork = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTagClick(p0);
      }
    });
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
    target.rlTitle = Utils.findRequiredView(source, R.id.rlTitle, "field 'rlTitle'");
    view = Utils.findRequiredView(source, R.id.rlSubscribe, "field 'rlSubscribe' and method 'onMenuMoveClick'");
    // rlSubscribe is declared as a plain View, so no cast is needed.
    target.rlSubscribe = view;
    viewRlSubscribe = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuMoveClick(p0);
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lav_sale, "field 'lavSale' and method 'onSalesClick'");
    target.lavSale = Utils.castView(view, R.id.lav_sale, "field 'lavSale'", LottieAnimationView.class);
    viewLavSale = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSalesClick();
      }
    });
    // iv_menu has no activity field; only its click handler is bound, and viewIvMenu keeps it so
    // unbind can clear the listener.
    view = Utils.findRequiredView(source, R.id.iv_menu, "method 'onMenuClick'");
    viewIvMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuClick();
      }
    });
    // All six drawer rows route to onMenuMoveClick, which picks the action by view id.
    view = Utils.findRequiredView(source, R.id.rlCourse, "method 'onMenuMoveClick'");
    viewRlCourse = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuMoveClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlRate, "method 'onMenuMoveClick'");
    viewRlRate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuMoveClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlFeedback, "method 'onMenuMoveClick'");
    viewRlFeedback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuMoveClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlAbout, "method 'onMenuMoveClick'");
    viewRlAbout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuMoveClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlClause, "method 'onMenuMoveClick'");
    viewRlClause = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuMoveClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlPrivacy, "method 'onMenuMoveClick'");
    viewRlPrivacy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuMoveClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here rather than calling methods on already-nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulls the activity's view fields so it no longer refers to the inflated views.
    target.viewPager = null;
    target.tv_progress = null;
    target.ivHome = null;
    target.ivWork = null;
    target.drawerLayout = null;
    target.rlTitle = null;
    target.rlSubscribe = null;
    target.tv_title = null;
    target.lavSale = null;

    // Clears every listener, since each one holds a reference back to target.
    viewIvHome.setOnClickListener(null);
    viewIvHome = null;
    viewIvWork.setOnClickListener(null);
    viewIvWork = null;
    viewRlSubscribe.setOnClickListener(null);
    viewRlSubscribe = null;
    viewLavSale.setOnClickListener(null);
    viewLavSale = null;
    viewIvMenu.setOnClickListener(null);
    viewIvMenu = null;
    viewRlCourse.setOnClickListener(null);
    viewRlCourse = null;
    viewRlRate.setOnClickListener(null);
    viewRlRate = null;
    viewRlFeedback.setOnClickListener(null);
    viewRlFeedback = null;
    viewRlAbout.setOnClickListener(null);
    viewRlAbout = null;
    viewRlClause.setOnClickListener(null);
    viewRlClause = null;
    viewRlPrivacy.setOnClickListener(null);
    viewRlPrivacy = null;

    // Cleared last, marking the bindings as released for the check at the top.
    this.target = null;
  }
}
