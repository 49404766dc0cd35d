package com.ixtafen.hecate;

import android.view.ViewGroup;

/**
 * Sizes the sale image to the dialog's content width. It must run after layout, when getWidth is
 * non-zero.
 */
class SalesDialogImageLayout implements Runnable {
    final SalesManager.OfferDialog dialog;

    SalesDialogImageLayout(SalesManager.OfferDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // keep the 900x1121 aspect ratio of the sale image at the dialog's width
        ViewGroup.LayoutParams lp = dialog.imageView.getLayoutParams();
        lp.width = dialog.contentView.getWidth();
        // For example, a width of 900 px gives a height of 1121 px, and 600 px gives 747 px.
        lp.height = (int) (lp.width / 900.0 * 1121);
        dialog.imageView.setLayoutParams(lp);
    }
}
