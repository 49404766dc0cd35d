// Stand-in for Google Play Billing 1.x: a product's details (see BillingClient). Only tests make one.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String type;
    private final String price;
    private final long priceAmountMicros;

    /**
     * Here a product is built from separate fields. The library's SkuDetails is parsed from the
     * store's JSON string.
     */
    public SkuDetails(String sku, @BillingClient.SkuType String type, String price, long priceAmountMicros) {
        this.sku = sku;
        this.type = type;
        this.price = price;
        this.priceAmountMicros = priceAmountMicros;
    }

    public String getSku() {
        return sku;
    }

    String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }
}
