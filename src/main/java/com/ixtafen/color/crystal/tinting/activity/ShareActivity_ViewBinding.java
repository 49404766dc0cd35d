/*
 * Binds ShareActivity's annotated fields and click methods to the views under a given root view;
 * this is the class ButterKnife.bind uses for that activity. The constructor looks up each view by
 * id, casts it to the field type and registers debouncing click listeners that forward to
 * onClickCopy, onVisibleShare, onClickLast, onBackClick or onShareClick. The views that carry
 * listeners are kept in fields so unbind can detach them. unbind clears the activity's fields and
 * listeners and may run only once.
 */
package com.ixtafen.color.crystal.tinting.activity;

import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtafen.color.crystal.tinting.R;
import com.ixtafen.color.crystal.tinting.game.ui.view.GameVideoView;

public class ShareActivity_ViewBinding<T extends ShareActivity> implements Unbinder {
    /**
     * The bound activity. It becomes null after unbind, and that is how a second unbind is
     * detected.
     */
    protected T target;

    /**
     * Views carrying click listeners, kept so unbind can remove them. iv_right_back and the five
     * share buttons have no field on the activity.
     */
    private View ivBackView;
    private View ivRightBackView;
    private View tvCopyView;
    private View llShareView;
    private View ivShareInsView;
    private View ivShareFaceView;
    private View ivShareLocalView;
    private View ivShareMoreView;
    private View ivShareTwiView;

    public ShareActivity_ViewBinding(final T target, View view) {
        this.target = target;

        // findRequiredView throws an IllegalStateException naming the given description when the
        // id is missing, so a layout lacking any of these views fails at bind time.
        target.ll_index = Utils.findRequiredView(view, R.id.ll_index, "field 'll_index'");
        target.ll_top = Utils.findRequiredView(view, R.id.ll_top, "field 'll_top'");
        target.mVideoView = Utils.findRequiredViewAsType(view, R.id.g_video_view, "field 'mVideoView'", GameVideoView.class);
        target.sc_see = Utils.findRequiredViewAsType(view, R.id.sc_see, "field 'sc_see'", AppCompatCheckBox.class);

        // One lookup serves both the field and the click method, hence the combined description.
        View tvCopy = Utils.findRequiredView(view, R.id.tv_copy, "field 'tv_copy' and method 'onClickCopy'");
        target.tv_copy = Utils.castView(tvCopy,
                R.id.tv_copy, "field 'tv_copy'", AppCompatTextView.class);
        tvCopyView = tvCopy;
        // DebouncingOnClickListener ignores further clicks until a runnable it posts to the main
        // thread has run, so a quick double tap calls onClickCopy once.
        tvCopyView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickCopy();
            }
        });

        target.ll_share_to = Utils.findRequiredViewAsType(view, R.id.ll_share_to, "field 'll_share_to'", LinearLayout.class);
        target.ll_select_bg = Utils.findRequiredViewAsType(view, R.id.ll_select_bg, "field 'll_select_bg'", LinearLayout.class);
        View llShare = Utils.findRequiredView(view, R.id.ll_share, "field 'll_share' and method 'onVisibleShare'");
        target.ll_share = Utils.castView(llShare,
                R.id.ll_share, "field 'll_share'", LinearLayout.class);
        llShareView = llShare;
        llShareView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onVisibleShare();
            }
        });


        View ivBack = Utils.findRequiredView(view, R.id.iv_back, "field 'iv_back' and method 'onClickLast'");
        target.iv_back = Utils.castView(ivBack,
                R.id.iv_back, "field 'iv_back'", AppCompatImageView.class);
        ivBackView = ivBack;
        ivBackView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickLast();
            }
        });


        ivRightBackView = Utils.findRequiredView(view, R.id.iv_right_back,"method 'onBackClick'");
        ivRightBackView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onBackClick();
            }
        });

        // All five share buttons forward the clicked view, and onShareClick tells the targets
        // apart by view id.
        ivShareInsView = Utils.findRequiredView(view, R.id.iv_share_ins,"method 'onShareClick'");
        ivShareInsView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onShareClick(view);
            }
        });

        ivShareFaceView = Utils.findRequiredView(view, R.id.iv_share_face,"method 'onShareClick'");
        ivShareFaceView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onShareClick(view);
            }
        });

        ivShareLocalView = Utils.findRequiredView(view, R.id.iv_share_local,"method 'onShareClick'");
        ivShareLocalView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onShareClick(view);
            }
        });

        ivShareMoreView = Utils.findRequiredView(view, R.id.iv_share_more,"method 'onShareClick'");
        ivShareMoreView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onShareClick(view);
            }
        });

        ivShareTwiView = Utils.findRequiredView(view, R.id.iv_share_twi,"method 'onShareClick'");
        ivShareTwiView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onShareClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second call finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.ll_index = null;
        target.ll_top = null;
        target.mVideoView = null;
        target.sc_see = null;
        target.tv_copy = null;
        target.ll_share_to = null;
        target.ll_select_bg = null;
        target.ll_share = null;
        target.iv_back = null;

        // Listeners are removed before the view references are dropped, so the views no longer
        // hold callbacks into the activity.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        ivRightBackView.setOnClickListener(null);
        ivRightBackView = null;
        tvCopyView.setOnClickListener(null);
        tvCopyView = null;
        llShareView.setOnClickListener(null);
        llShareView = null;
        ivShareInsView.setOnClickListener(null);
        ivShareInsView = null;
        ivShareFaceView.setOnClickListener(null);
        ivShareFaceView = null;
        ivShareLocalView.setOnClickListener(null);
        ivShareLocalView = null;
        ivShareMoreView.setOnClickListener(null);
        ivShareMoreView = null;
        ivShareTwiView.setOnClickListener(null);
        ivShareTwiView = null;

        this.target = null;
    }
}
