/*
 * Starts Umeng and records a resume once ActivityStore reports init result 0; AnalysisManager
 * registers it only under compliance restriction.
 */
package com.ew.sdk.data.analysis;

import android.content.Context;

import com.ew.sdk.data.analysis.platform.UmengPlatform;
import com.ew.sdk.plugin.InitListener;

final class AnalysisInitCallback implements InitListener {
    final Context context;

    AnalysisInitCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onInitResult(int result) {
        if (result == 0) {
            UmengPlatform.init(context);
            UmengPlatform.onResume(context);
        }
    }
}
