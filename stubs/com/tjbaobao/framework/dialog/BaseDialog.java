// Replacement for the com.tjbaobao.framework library (served by no registry), written from this
// project's callers: only the members they call, with the behaviour they rely on.
package com.tjbaobao.framework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

/**
 * Dialog built from one layout. The constructor inflates it into baseView, finds the window view
 * ll_windows_index, wires bt_continue to onContinueClick and bt_cancel to onCancel (both dismiss),
 * then calls onInitView(baseView), so a subclass's views exist before the dialog is shown.
 * show() and dismiss() end in the onShow() and onDismiss() hooks.
 */
public class BaseDialog extends Dialog implements View.OnClickListener {

    protected Context context;
    protected Handler handler = new Handler(Looper.getMainLooper());
    protected View baseView;
    protected View ll_windows_index;
    private final int continueId;
    private final int cancelId;

    public BaseDialog(Context context, int layoutRes) {
        super(context);
        this.context = context;
        continueId = idOf("bt_continue");
        cancelId = idOf("bt_cancel");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            // The layout's own ll_windows_index draws the dialog's background.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        if (layoutRes != 0) {
            baseView = LayoutInflater.from(context).inflate(layoutRes, null);
            setContentView(baseView);
            ll_windows_index = findView("ll_windows_index");
            View continueButton = findView("bt_continue");
            if (continueButton != null) {
                continueButton.setOnClickListener(this);
            }
            View cancelButton = findView("bt_cancel");
            if (cancelButton != null) {
                cancelButton.setOnClickListener(this);
            }
        }
        onInitView(baseView);
    }

    /** The layouts are the app's, so their ids are looked up by name in the app's resources. */
    private int idOf(String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    private View findView(String name) {
        int id = idOf(name);
        return id == 0 ? null : baseView.findViewById(id);
    }

    public void onInitView(View baseView) {
    }

    @Override
    public void show() {
        super.show();
        onShow();
    }

    protected void onShow() {
    }

    @Override
    public void dismiss() {
        super.dismiss();
        onDismiss();
    }

    public void onDismiss() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == 0) {
            return;
        }
        if (id == continueId) {
            onContinueClick();
        } else if (id == cancelId) {
            onCancel();
        }
    }

    protected void onContinueClick() {
        dismiss();
    }

    protected void onCancel() {
        dismiss();
    }

    public String getStringById(int id) {
        return context.getResources().getString(id);
    }

    /**
     * Closes the dialog for good (its owner is going away) and drops pending posts.
     */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        if (isShowing()) {
            dismiss();
        }
    }
}
