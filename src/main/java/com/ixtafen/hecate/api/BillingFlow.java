/*
 * Each request is wrapped in a Runnable. whenConnected runs it at once after a successful setup,
 * or queues it in waiting, and onBillingSetupFinished runs that queue. startConnection is called
 * only from the constructor, and after a disconnect connected stays false, so requests made later
 * join the queue. Both purchase and the owned-subscription shortcut report through the same
 * listener, so callers handle one result path.
 */
package com.ixtafen.hecate.api;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Buys the sale's subscriptions through Play Billing and queries their prices. Purchase results go
 * to the listener given at construction. Requests made before the billing service is connected
 * wait for the connection.
 */
public class BillingFlow {
    private final BillingClient client;
    private final PurchasesUpdatedListener listener;
    /**
     * Requests made while not connected, kept in call order.
     */
    private final List<Runnable> waiting = new ArrayList<>();
    private boolean connected;

    /**
     * owner is the object the flow works for (the sale manager); listener gets purchase results.
     */
    public BillingFlow(Activity activity, PurchasesUpdatedListener listener, AdMarker owner) {
        this.listener = listener;
        client = BillingClient.newBuilder(activity).setListener(listener).build();
        startConnection();
    }

    private void startConnection() {
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                // A failed setup leaves the queue untouched, so the queued requests do not run.
                connected = responseCode == BillingClient.BillingResponse.OK;
                if (!connected) return;
                // The queue is copied and cleared before the requests run, so each waiting request
                // runs exactly once.
                List<Runnable> requests = new ArrayList<>(waiting);
                waiting.clear();
                for (Runnable request : requests) request.run();
            }

            @Override
            public void onBillingServiceDisconnected() {
                connected = false;
            }
        });
    }

    private void whenConnected(Runnable request) {
        if (connected) {
            request.run();
        } else {
            waiting.add(request);
        }
    }

    /**
     * Starts the purchase of a subscription. One the user already owns is reported to the listener
     * as purchased, as the store does not sell it twice.
     */
    public void purchase(final Activity activity, final String sku) {
        whenConnected(new Runnable() {
            @Override
            public void run() {
                // Subscriptions the user already holds are checked first, so an owned sku never
                // starts a second billing flow.
                Purchase.PurchasesResult owned = client.queryPurchases(BillingClient.SkuType.SUBS);
                if (owned.getResponseCode() == BillingClient.BillingResponse.OK && owned.getPurchasesList() != null) {
                    for (Purchase purchase : owned.getPurchasesList()) {
                        if (sku.equals(purchase.getSku())) {
                            List<Purchase> purchases = new ArrayList<>();
                            purchases.add(purchase);
                            // The listener receives OK with only that purchase, the same shape as
                            // a completed purchase, so callers need no separate case for it.
                            listener.onPurchasesUpdated(BillingClient.BillingResponse.OK, purchases);
                            return;
                        }
                    }
                }
                // Reached only when the query failed or no owned purchase matches the sku.
                client.launchBillingFlow(activity, BillingFlowParams.newBuilder()
                        .setSku(sku).setType(BillingClient.SkuType.SUBS).build());
            }
        });
    }

    /**
     * Asks for the details (prices) of the given subscriptions; the answer goes to detailsListener.
     */
    public void querySkuDetails(final List<String> skus, final SkuDetailsResponseListener detailsListener) {
        whenConnected(new Runnable() {
            @Override
            public void run() {
                client.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skus)
                        .setType(BillingClient.SkuType.SUBS).build(), detailsListener);
            }
        });
    }

    public void endConnection() {
        // Queued requests are dropped; with connected false, any later request only queues.
        waiting.clear();
        connected = false;
        client.endConnection();
    }
}
