/*
 * Starts Umeng and records a resume when the user agrees to data consent; a refusal leaves Umeng
 * not started.
 */
package com.ew.sdk.data.analysis;

import android.content.Context;

import com.ew.sdk.data.analysis.platform.UmengPlatform;
import com.ew.sdk.plugin.ConsentListener;

final class GdprConsentListener implements ConsentListener {
    final Context context;

    GdprConsentListener(Context context) {
        this.context = context;
    }

    @Override
    public void agree() {
        UmengPlatform.init(context);
        UmengPlatform.onResume(context);
    }

    @Override
    public void disagree() {
    }
}
