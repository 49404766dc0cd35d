/*
 * Receives Adjust's verification result for one order, reports it to the caller's callback and
 * tracks matching Adjust events. Each outcome state maps to a numeric code for the callback and to
 * a key in AdjustPurchaseHelper.eventTokens. A passed verification also tracks a revenue event
 * chosen by SKU from skuTokens. A missing token only skips tracking; the callback has already been
 * told the result.
 */
package com.ew.sdk.data.analysis;

import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.purchase.ADJPVerificationInfo;
import com.adjust.sdk.purchase.ADJPVerificationState;
import com.adjust.sdk.purchase.OnADJPVerificationFinished;
import com.ew.sdk.common.Logger;
import com.ew.sdk.data.analysis.platform.AdjustPlatform;
import com.ew.sdk.data.params.PurchaseInfo;

final class AdjustVerificationListener implements OnADJPVerificationFinished {
    final PurchaseCallBack callback;
    final PurchaseInfo order;

    AdjustVerificationListener(PurchaseCallBack callback, PurchaseInfo order) {
        this.callback = callback;
        this.order = order;
    }

    @Override
    public void onVerificationFinished(ADJPVerificationInfo verificationInfo) {

        AdjustEvent revenueEvent = null;

        // Codes given to the callback: 0 passed, 1 failed, 2 unknown, 3 any other state. In each
        // branch the callback runs before any event work.
        if (verificationInfo.getVerificationState() == ADJPVerificationState.ADJPVerificationStatePassed) {
            Logger.debug("AdjustPurchase -  onVerificationFinished ADJPVerificationStatePassed");
            if (callback != null) {
                callback.onVerificationFinished(0, verificationInfo.getMessage());
            }
            String sku = order.getSku();
            Logger.debug("AdjustPurchase -  statistics sku: " + sku);
            // The SKU revenue event does not depend on the "success" token: it is tracked even
            // when the return below skips the status event.
            if (AdjustPurchaseHelper.skuTokens.containsKey(sku)) {
                AdjustEvent revenueEvent1 = new AdjustEvent(AdjustPurchaseHelper.skuTokens.get(sku));
                revenueEvent1.setOrderId(order.getOrderId());
                revenueEvent1.addCallbackParameter("orderId", order.getOrderId());
                // The price is divided by one million, so a price of 4990000 becomes a revenue of
                // 4.99 in the order's currency.
                revenueEvent1.setRevenue(order.getPrice() / 1E06, order.getCurrency());
                AdjustPlatform.trackAdjustEvent(revenueEvent1);
            } else {
                Logger.debug("AdjustPurchase -  statistics sku is not included!");
            }

            // Returning here skips the shared block at the end, which is the only place the status
            // event is tracked.
            if (AdjustPurchaseHelper.eventTokens.containsKey("success")) {
                revenueEvent = new AdjustEvent(AdjustPurchaseHelper.eventTokens.get("success"));
            } else {
                Logger.debug("AdjustPurchase -  has not set RevenueEventPassedToken");
                return;
            }

        } else if (verificationInfo.getVerificationState() == ADJPVerificationState.ADJPVerificationStateFailed) {
            Logger.debug("AdjustPurchase -  onVerificationFinished ADJPVerificationStateFailed");
            if (callback != null) {
                callback.onVerificationFinished(1, verificationInfo.getMessage());
            }
            if (AdjustPurchaseHelper.eventTokens.containsKey("failed")) {
                revenueEvent = new AdjustEvent(AdjustPurchaseHelper.eventTokens.get("failed"));
            } else {
                Logger.debug("AdjustPurchase -  has not set RevenueEventFailedToken");
                return;
            }

        } else if (verificationInfo.getVerificationState() == ADJPVerificationState.ADJPVerificationStateUnknown) {
            Logger.debug("AdjustPurchase -  onVerificationFinished ADJPVerificationStateUnknown");
            if (callback != null) {
                callback.onVerificationFinished(2, verificationInfo.getMessage());
            }
            // The configured token list must use the key "unknow" for this lookup to match.
            if (AdjustPurchaseHelper.eventTokens.containsKey("unknow")) {
                revenueEvent = new AdjustEvent(AdjustPurchaseHelper.eventTokens.get("unknow"));
            } else {
                Logger.debug("AdjustPurchase -  has not set RevenueEventUnknownToken");
                return;
            }

        } else {
            // Any state other than passed, failed or unknown lands here and uses the "other"
            // token.
            Logger.debug("AdjustPurchase -  onVerificationFinished ADJPVerificationStateNotVerified");
            if (callback != null) {
                callback.onVerificationFinished(3, verificationInfo.getMessage());
            }
            if (AdjustPurchaseHelper.eventTokens.containsKey("other")) {
                revenueEvent = new AdjustEvent(AdjustPurchaseHelper.eventTokens.get("other"));
            } else {
                Logger.debug("AdjustPurchase -  has not set RevenueEventNotVerifiedToken");
                return;
            }
        }

        Logger.debug("AdjustPurchase -  start trackEvent of adjust purchase --");

        // Reached only with revenueEvent set, since every branch either assigns it or returns.
        // With both the SKU and "success" tokens present, a passed order is tracked twice with the
        // same order id and revenue.
        revenueEvent.setOrderId(order.getOrderId());
        revenueEvent.addCallbackParameter("orderId", order.getOrderId());
        revenueEvent.setRevenue(order.getPrice() / 1E06, order.getCurrency());
        AdjustPlatform.trackAdjustEvent(revenueEvent);
    }

}
