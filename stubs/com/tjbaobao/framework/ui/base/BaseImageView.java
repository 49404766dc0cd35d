// Replacement for the com.tjbaobao.framework library (served by no registry), written from this
// project's callers: only the members they call, with the behaviour they rely on.
package com.tjbaobao.framework.ui.base;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Image view type of the list and banner layouts (iv_image, native_ad_image).
 */
public class BaseImageView extends AppCompatImageView {

    public BaseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
