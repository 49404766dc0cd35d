// Stand-in for Google Play Billing 1.x (com.android.billingclient.api), which needs the Play Store
// app on a device. It answers unpaid: setup finishes OK, no product is offered and nothing is
// owned, a purchase flow ends in BILLING_UNAVAILABLE and a consume in ITEM_NOT_OWNED. Only a test's
// own call to setTestProducts/setTestPurchases puts products or owned purchases in it, and only its
// own call to setTestNextFlowPaid makes the next purchase flow end paid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    @Retention(RetentionPolicy.SOURCE)
    public @interface BillingResponse {
        int OK = 0;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_NOT_OWNED = 8;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private static final List<SkuDetails> products = new ArrayList<>();
    private static final Map<String, List<Purchase>> owned = new HashMap<>();
    private static boolean nextFlowPaid;

    /** For tests only: the products the store offers (none unless a test sets them). */
    public static synchronized void setTestProducts(SkuDetails... details) {
        products.clear();
        products.addAll(Arrays.asList(details));
    }

    /** For tests only: the purchases of one type the user owns (none unless a test sets them). */
    public static synchronized void setTestPurchases(@SkuType String skuType, Purchase... purchases) {
        owned.put(skuType, new ArrayList<>(Arrays.asList(purchases)));
    }

    /** For tests only: the next purchase flow ends OK, the product launched bought and owned. */
    public static synchronized void setTestNextFlowPaid() {
        nextFlowPaid = true;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() { }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private final PurchasesUpdatedListener purchasesListener;
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * In this stub, setup always ends OK on the main looper and onBillingServiceDisconnected is
     * never called. The real client can report setup errors and lost connections.
     */
    public void startConnection(final BillingClientStateListener listener) {
        post(new Runnable() {
            @Override public void run() {
                ready = true;
                listener.onBillingSetupFinished(BillingResponse.OK);
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * No isReady check is made here or in the other calls, so they answer even before
     * startConnection. The Play Billing library answers SERVICE_DISCONNECTED when it is not
     * connected.
     */
    public void querySkuDetailsAsync(final SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (SkuDetails details : products) {
                if (details.getType().equals(params.getSkuType()) && params.getSkusList().contains(details.getSku())) {
                    found.add(details);
                }
            }
        }
        post(new Runnable() {
            @Override public void run() {
                listener.onSkuDetailsResponse(BillingResponse.OK, found);
            }
        });
    }

    /** No payment can be made here: the flow ends unpaid, with no purchase, unless a test paid it. */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        final List<Purchase> bought = new ArrayList<>();
        synchronized (BillingClient.class) {
            if (nextFlowPaid) {
                nextFlowPaid = false;
                bought.add(new Purchase(params.getSku(), "paid-" + params.getSku()));
                if (!owned.containsKey(params.getSkuType())) owned.put(params.getSkuType(), new ArrayList<Purchase>());
                owned.get(params.getSkuType()).addAll(bought);
            }
        }
        final int code = bought.isEmpty() ? BillingResponse.BILLING_UNAVAILABLE : BillingResponse.OK;
        post(new Runnable() {
            @Override public void run() {
                if (purchasesListener != null) {
                    purchasesListener.onPurchasesUpdated(code, code == BillingResponse.OK ? bought : null);
                }
            }
        });
        return code;
    }

    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener listener) {
        int code = BillingResponse.ITEM_NOT_OWNED;
        synchronized (BillingClient.class) {
            List<Purchase> inApp = owned.get(SkuType.INAPP);
            for (int i = 0; inApp != null && i < inApp.size(); i++) {
                if (inApp.get(i).getPurchaseToken().equals(purchaseToken)) {
                    inApp.remove(i);
                    code = BillingResponse.OK;
                    break;
                }
            }
        }
        final int responseCode = code;
        post(new Runnable() {
            @Override public void run() {
                listener.onConsumeResponse(responseCode, purchaseToken);
            }
        });
    }

    public Purchase.PurchasesResult queryPurchases(@SkuType String skuType) {
        synchronized (BillingClient.class) {
            List<Purchase> list = owned.get(skuType);
            return new Purchase.PurchasesResult(BillingResponse.OK,
                    list == null ? new ArrayList<Purchase>() : new ArrayList<>(list));
        }
    }
}
