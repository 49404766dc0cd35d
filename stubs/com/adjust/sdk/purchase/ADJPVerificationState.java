// Stand-in for Adjust's purchase-verification SDK: the outcomes of a verification (see AdjustPurchase).
package com.adjust.sdk.purchase;

public enum ADJPVerificationState {
    ADJPVerificationStatePassed,
    ADJPVerificationStateFailed,
    ADJPVerificationStateUnknown,
    ADJPVerificationStateNotVerified
}
