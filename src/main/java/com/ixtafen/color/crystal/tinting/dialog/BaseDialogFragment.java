/*
 * A dialog fragment that inflates the layout whose id arrives in its arguments under "layoutId".
 * It tells an optional DialogCallback when the view is created and when the dialog is dismissed.
 * It then passes the inflated view to the onViewInit hook, which subclasses override to set up
 * their own views.
 */
package com.ixtafen.color.crystal.tinting.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixtafen.color.crystal.tinting.R;
import com.ixtafen.color.crystal.tinting.callback.DialogCallback;

public class BaseDialogFragment extends AppCompatDialogFragment {

    private DialogCallback listener;
    private View contentView;
    private View windowsIndexLayout;
    private View indexLayout;
    private View cancelButton;
    private View continueButton;

    // Showing through a fragment manager is disabled; this does nothing.
    @Override
    public void show(FragmentManager manager, String tag) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments must carry an int under "layoutId"; with no arguments set, getArguments
        // returns null and this throws, and a missing key reads as 0.
        contentView = inflater.inflate(getArguments().getInt("layoutId"), null);
        if (listener != null) {
            listener.onDialogShow();
        }
        findViews(contentView);

        return contentView;
    }

    /**
     * Runs the four shared lookups first and then onViewInit; any id absent from the inflated
     * layout leaves its field null.
     */
    private void findViews(View view) {
        indexLayout = view.findViewById(R.id.ll_index);
        windowsIndexLayout = view.findViewById(R.id.ll_windows_index);
        continueButton = view.findViewById(R.id.bt_continue);
        cancelButton = view.findViewById(R.id.bt_cancel);
        onViewInit(view);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDialogDismiss(dialog);
        }
    }

    protected void onViewInit(View view) {

    }
}
