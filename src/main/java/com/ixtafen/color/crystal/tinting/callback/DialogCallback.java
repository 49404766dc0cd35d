/*
 * Hooks that a dialog calls when it shows and when it is dismissed.
 */
package com.ixtafen.color.crystal.tinting.callback;

import android.content.DialogInterface;

public interface DialogCallback {
    void onDialogShow();

    void onDialogDismiss(DialogInterface dialog);
}
