// Stand-in for the kuaiyouxi game-pad distribution shell, a host program that loads the app on its
// own devices. Without that host there is nothing for its hooks to set up, so both return at once.
package com.kuaiyouxi.gamepad.sdk.shell;

import android.app.Application;
import android.content.Context;

public final class ShellGlobal {
    private ShellGlobal() { }

    public static void gameOnCreate(Application application) {
    }

    public static void gameAttachBaseContext(Context base, Application application) {
    }
}
