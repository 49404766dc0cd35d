// Stand-in for Google Play Billing 1.x: what a purchase flow is for. The stand-in's flow ends unpaid
// whatever it is for (see BillingClient), so nothing reads it.
package com.android.billingclient.api;

public class BillingFlowParams {
    private BillingFlowParams() { }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private Builder() { }

        public Builder setSku(String sku) {
            return this;
        }

        public Builder setType(@BillingClient.SkuType String type) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }
}
