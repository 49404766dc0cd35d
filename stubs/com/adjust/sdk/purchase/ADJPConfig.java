// Stand-in for Adjust's purchase-verification SDK: its settings (see AdjustPurchase). There is no
// server to send them to, so the stand-in keeps none.
package com.adjust.sdk.purchase;

public class ADJPConfig {
    public ADJPConfig(String appToken, String environment) {
    }

    public void setLogLevel(ADJPLogLevel logLevel) {
    }
}
