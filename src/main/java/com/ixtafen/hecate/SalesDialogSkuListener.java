/*
 * Turns a billing SKU-details reply into a SkuPrices message for the offer dialog's main-thread
 * handler. Each returned SKU is matched against the dialog's four SKU IDs, and the filled prices
 * go out as message 3. A reply that is not OK sends nothing.
 */
package com.ixtafen.hecate;

import android.os.Message;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

class SalesDialogSkuListener implements SkuDetailsResponseListener {
    final SalesManager.OfferDialog dialog;

    SalesDialogSkuListener(SalesManager.OfferDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
        if (responseCode == BillingClient.BillingResponse.OK) {
            Message message = new Message();
            message.what = 3;
            SaleManager.SkuPrices skuPrices = new SaleManager.SkuPrices();
            message.obj = skuPrices;
            for (SkuDetails skuDetails : skuDetailsList) {
                String skuId = skuDetails.getSku();
                // Special SKUs are tested first, so when a special ID equals a regular one, as
                // with the default "monthly", that SKU fills only the special slot.
                if (dialog.specialMonthlySku.equals(skuId)) {
                    skuPrices.monthSku = skuDetails;
                } else if (dialog.specialYearlySku.equals(skuId)) {
                    skuPrices.yearSku = skuDetails;
                } else if (dialog.monthlySku.equals(skuId)) {
                    skuPrices.monthlyPriceSku = skuDetails;
                } else if (dialog.yearlySku.equals(skuId)) {
                    skuPrices.yearlyPriceSku = skuDetails;
                }
            }
            dialog.handler.sendMessage(message);
        }
    }
}
