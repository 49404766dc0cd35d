// Stand-in for Adjust's purchase-verification SDK: its log levels (see AdjustPurchase).
package com.adjust.sdk.purchase;

public enum ADJPLogLevel {
    VERBOSE
}
