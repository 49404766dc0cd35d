// Replacement for the com.tjbaobao.framework library (served by no registry), written from this
// project's callers: only the members they call, with the behaviour they rely on.
package com.tjbaobao.framework.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Custom-drawn view: each constructor calls onInitView, and viewWidth/viewHeight follow the size.
 */
public class BaseUI extends View {

    protected int viewWidth;
    protected int viewHeight;

    public BaseUI(Context context) {
        super(context);
        onInitView(context, null, 0);
    }

    public BaseUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        onInitView(context, attrs, 0);
    }

    public BaseUI(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onInitView(context, attrs, defStyleAttr);
    }

    protected void onInitView(Context context, AttributeSet attrs, int defStyleAttr) {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }
}
