// Replacement for the com.tjbaobao.framework library (served by no registry), written from this
// project's callers: only the members they call, with the behaviour they rely on.
package com.tjbaobao.framework.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout whose constructors each call onInitView once.
 */
public class BaseLinearLayout extends LinearLayout {

    public BaseLinearLayout(Context context) {
        super(context);
        onInitView(context, null, 0);
    }

    public BaseLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        onInitView(context, attrs, 0);
    }

    public BaseLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onInitView(context, attrs, defStyleAttr);
    }

    protected void onInitView(Context context, AttributeSet attrs, int defStyleAttr) {
    }
}
