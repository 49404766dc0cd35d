/*
 * Immutable carrier of one store purchase's identifiers, raw purchase data and price, handed to
 * the purchase check. It only stores values and validates none of them.
 */
package com.ew.sdk.data.params;

/**
 * A store purchase to verify; the price is in micro-units of the currency (990000 = 0.99).
 */
public class PurchaseInfo {
    private final String sku;
    private final String purchaseToken;
    private final String purchaseData;
    private final String orderId;
    private final String currency;
    /**
     * Micro-units, e.g. 1990000 is 1.99 of the currency; divide by 1000000 to get the display
     * amount.
     */
    private final long price;

    /**
     * Values are kept exactly as given, so null strings come back from the getters unchanged.
     */
    public PurchaseInfo(String sku, String purchaseToken, String purchaseData, String orderId,
                        String currency, long price) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
        this.purchaseData = purchaseData;
        this.orderId = orderId;
        this.currency = currency;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getCurrency() {
        return currency;
    }

    public long getPrice() {
        return price;
    }
}
