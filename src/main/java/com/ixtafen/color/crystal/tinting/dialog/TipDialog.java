/*
 * Keeps one shared tip dialog whose message and button text are fixed when it is first built.
 */
package com.ixtafen.color.crystal.tinting.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixtafen.color.crystal.tinting.R;
import com.tjbaobao.framework.dialog.BaseDialog;

public class TipDialog extends BaseDialog {
    private static boolean isDismissed = false;
    private static TipDialog instance;

    /**
     * Context and texts are used only on the first call. Later calls return the same dialog with
     * its original texts until reset clears it.
     */
    public static TipDialog getInstance(Context context, String tipStr, String str) {
        if (TipDialog.instance == null) {
            TipDialog.instance = new TipDialog(context, tipStr, str);
            TipDialog.instance.setOnDismissListener(dialog -> isDismissed = false);
        }
        return TipDialog.instance;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onInitView(View contentView) {
        ll_windows_index.setBackgroundResource(R.drawable.dialog_bg_white);
    }

    public TipDialog(Context context, String tipStr, String str) {
        super(context, R.layout.dialog_tip_layout);
        TextView tvTip = (TextView) baseView.findViewById(R.id.tv_tip);
        TextView btCancel = (TextView) baseView.findViewById(R.id.bt_cancel);
        // A layout without these views is tolerated, and a null str keeps the layout's default
        // button text.
        if (tvTip != null) {
            tvTip.setText(tipStr);
        }
        if (str != null && btCancel != null) {
            btCancel.setText(str);
        }
    }

    /**
     * Drops the shared dialog so that the next getInstance builds a new one with a fresh context
     * and texts.
     */
    public static void reset() {
        TipDialog.instance = null;
        TipDialog.isDismissed=false;
    }
}
