/*
 * ButterKnife binding for IndexBeginDialog. The constructor looks up each id in the inflated
 * source view, casts it to the field's type, and stores it into the dialog's fields, which must be
 * visible from this package. It also wires click listeners that call the matching handlers, and
 * unbind clears all of this. An id missing from the layout makes findRequiredView throw, with the
 * field and method named in the message.
 */
package com.ixtafen.color.crystal.tinting.dialog;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtafen.color.crystal.tinting.R;
import com.ixtafen.color.crystal.tinting.game.ui.view.GameVideoView;

public class IndexBeginDialog_ViewBinding<T extends IndexBeginDialog> implements Unbinder {
  protected T target;

  /**
   * Each view that has a listener is also kept here, so unbind can remove its listener after the
   * dialog's field is nulled.
   */
  private View gamePlayViewHolder;

  private View btContinueView;

  private View btCancelView;

  private View ivNewView;

  private View ivShareView;

  private View ivDelView;

  public IndexBeginDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.gamePlayView, "field 'gamePlayView' and method 'onContinueClick'");
    target.gamePlayView = Utils.castView(view, R.id.gamePlayView, "field 'gamePlayView'", GameVideoView.class);
    gamePlayViewHolder = view;
    // DebouncingOnClickListener filters rapid repeat clicks, so a double tap reaches the handler
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContinueClick(p0);
      }
    });
    // gamePlayView and btContinue both route to onContinueClick, so tapping the preview acts like
    // pressing continue.
    view = Utils.findRequiredView(source, R.id.bt_continue, "field 'btContinue' and method 'onContinueClick'");
    target.btContinue = view;
    btContinueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContinueClick(p0);
      }
    });
    view= Utils.findRequiredView(source, R.id.bt_cancel, "field 'btCancel' and method 'onCancelClick'");
    btCancelView=view;
    target.btCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
    // ivIcon, tvText and llTools are bound without listeners, so unbind only nulls them.
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", AppCompatImageView.class);
    target.tvText = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tvText'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.iv_new, "field 'ivNew' and method 'onNewClick'");
    target.ivNew = Utils.castView(view, R.id.iv_new, "field 'ivNew'", ImageView.class);
    ivNewView=view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onNewClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_share, "field 'ivShare' and method 'onShareClick'");
    target.ivShare = Utils.castView(view, R.id.iv_share, "field 'ivShare'", ImageView.class);
    ivShareView=view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onShareClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_del, "field 'ivDel' and method 'onDelClick'");
    target.ivDel = Utils.castView(view, R.id.iv_del, "field 'ivDel'", ImageView.class);
    ivDelView=view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onDelClick();
      }
    });
    target.llTools = Utils.findRequiredViewAsType(source, R.id.ll_tools, "field 'llTools'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.gamePlayView = null;
    target.btContinue = null;
    target.btCancel = null;
    target.ivIcon = null;
    target.tvText = null;
    target.ivNew = null;
    target.ivShare = null;
    target.ivDel = null;
    target.llTools = null;

    // Listeners are detached through the views held here, since the dialog's fields were nulled
    // just above.
    gamePlayViewHolder.setOnClickListener(null);
    gamePlayViewHolder = null;
    btContinueView.setOnClickListener(null);
    btContinueView = null;
    btCancelView.setOnClickListener(null);
    btCancelView = null;
    ivNewView.setOnClickListener(null);
    ivNewView = null;
    ivShareView.setOnClickListener(null);
    ivShareView = null;
    ivDelView.setOnClickListener(null);
    ivDelView = null;

    this.target = null;
  }
}
