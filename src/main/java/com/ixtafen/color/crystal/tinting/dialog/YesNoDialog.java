/*
 * A confirm dialog whose tip and ok text are set through chained setters. Its empty hooks are for
 * subclasses to override so they can react to confirm or cancel.
 */
package com.ixtafen.color.crystal.tinting.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixtafen.color.crystal.tinting.R;
import com.tjbaobao.framework.dialog.BaseDialog;

public class YesNoDialog extends BaseDialog {
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.tv_ok)
    TextView tvOk;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;

    public YesNoDialog(Context context) {
        super(context, R.layout.dialog_yes_no_layout);
    }

    @Override
    public void onInitView(View contentView) {
        ButterKnife.bind(this, contentView);
        ll_windows_index.setBackgroundResource(R.drawable.dialog_bg_white);
    }

    /**
     * tvTip is assigned by the bind in onInitView, so this must run after that bind. It returns
     * this so that calls can be chained.
     */
    public YesNoDialog setTip(String tip) {
        tvTip.setText(tip);
        return this;
    }

    public YesNoDialog setOkText(String text) {
        tvOk.setText(text);
        return this;
    }

    /**
     * The base class's handling runs first, then the onConfirmed hook.
     */
    @Override
    protected void onContinueClick() {
        super.onContinueClick();
        onConfirmed();
    }

    @Override
    protected void onCancel() {
        super.onCancel();
        onCancelled();
    }

    public void onConfirmed() {

    }

    public void onCancelled() {

    }
}
