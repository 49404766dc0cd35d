// Replacement for the com.tjbaobao.framework library (served by no registry), written from this
// project's callers: only the members they call, with the behaviour they rely on.
package com.tjbaobao.framework.ui;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The title bar that TJActivity and TJFragmentV4 hand to onInitTitleBar; the project's screens
 * use their own toolbars and leave it as it is.
 */
public class BaseTitleBar extends LinearLayout {

    public BaseTitleBar(Context context) {
        super(context);
    }
}
