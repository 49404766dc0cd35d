/*
 * Runnable that makes its BannerManager's banner view invisible, keeping its layout space, and
 * logs any exception, such as a null view, instead of throwing.
 */
package com.ew.sdk.ads.manager;

import android.view.View;

import com.ew.sdk.common.Logger;

class ViewHider implements Runnable {
    final BannerManager owner;

    ViewHider(BannerManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            owner.bannerView.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            Logger.logError(e);
        }
    }
}
