/*
 * Holds a progress box and a circular bar for its view binding to fill; the constructor passes no
 * context and a layout id of 0.
 */
package com.ixtafen.color.crystal.tinting.dialog;

import android.view.View;

import butterknife.BindView;

import com.ixtafen.color.crystal.tinting.R;
import com.ixtafen.color.crystal.tinting.game.ui.view.CircleProgressBar;
import com.tjbaobao.framework.dialog.BaseDialog;

public class VideoProgressDialog extends BaseDialog {
    @BindView(R.id.rl_box)
    View rlBox;
    @BindView(R.id.circleProgressbar)
    CircleProgressBar circleProgressBar;

    protected VideoProgressDialog() {
        super(null, 0);
    }

    @Override
    public void onInitView(View contentView) {

    }

}
