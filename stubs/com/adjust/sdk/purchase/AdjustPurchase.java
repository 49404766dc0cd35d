// Stand-in for Adjust's purchase-verification SDK (com.adjust.sdk.purchase), which asks Adjust's
// servers. There is no such server here: every verification ends in its callback as not verified.
package com.adjust.sdk.purchase;

import android.os.Handler;
import android.os.Looper;

public final class AdjustPurchase {
    private AdjustPurchase() { }

    public static void init(ADJPConfig config) {
    }

    public static void verifyPurchase(String sku, String purchaseToken, String purchaseData,
                                      final OnADJPVerificationFinished callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                callback.onVerificationFinished(new ADJPVerificationInfo(
                        ADJPVerificationState.ADJPVerificationStateNotVerified, "no verification server"));
            }
        });
    }
}
