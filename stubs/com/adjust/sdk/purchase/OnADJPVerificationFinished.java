// Stand-in for Adjust's purchase-verification SDK: the callback a verification ends in.
package com.adjust.sdk.purchase;

public interface OnADJPVerificationFinished {
    void onVerificationFinished(ADJPVerificationInfo info);
}
