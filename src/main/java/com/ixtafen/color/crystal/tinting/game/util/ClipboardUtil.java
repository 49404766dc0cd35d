/*
 * Puts text on the system clipboard as a plain-text clip, replacing the current primary clip; the
 * clipboard service is fetched through the application context.
 */
package com.ixtafen.color.crystal.tinting.game.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtil {
    public static void copyText(Context context, String text) {
        ((ClipboardManager) context
                .getApplicationContext()
                .getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("simple text", text));
    }
}
