/*
 * Wraps the Play Billing client in one process-wide instance. It connects lazily, loads product
 * details for two fixed id lists (one-time and subscription), launches purchase flows and consumes
 * one-time purchases automatically. The client, the connection flag and the three listeners are
 * static, so every caller shares them. getInstance clears the listeners, so a caller must fetch
 * the instance first and then set its listeners. init builds the client only when Play services
 * report success, then either starts a connection or, if already connected, queries both product
 * lists and owned one-time purchases; results reach callers only through the listener interfaces.
 */
package com.ixtafen.color.crystal.tinting.utils;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.tjbaobao.framework.base.BaseApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BillingManager {

    /**
     * Receives purchase-flow results; onPurchaseUnavailable fires when launchPurchase finds no
     * connection or no client.
     */
    public interface PurchaseListener {
        void onPurchasesUpdated2(List<Purchase> purchases);
        void onPurchaseError(int responseCode);
        void onPurchaseUnavailable();
    }

    /**
     * Receives product details; onNotConnected fires only when a query runs while the client is
     * null.
     */
    public interface SkuDetailsListener {
        void onSkuDetailsLoaded(List<SkuDetails> skuDetailsList);
        void onSkuDetailsError(int responseCode);
        void onNotConnected();
    }

    /**
     * Receives the connection outcomes reported by startConnection.
     */
    public interface BillingSetupListener {
        void onSetupFinished();
        void onSetupError(int responseCode);
        void onServiceDisconnected();
    }

    /**
     * Created eagerly; the private constructor keeps it the only instance, and it also serves as
     * the lock in init.
     */
    private static final BillingManager INSTANCE = new BillingManager();
    // 商品id，数组顺序即下标
    private String[] inAppSkus = {"tip_level1", "tip_level2", "tip_level3"};
    /**
     * findSkuIndex and getSubSku both depend on this order: "monthly" maps to index 1 and index 1
     * maps back to "monthly".
     */
    private String[] subSkus = {"weekly", "monthly", "yearly"};

    /**
     * When true, one-time purchases returned by queries or by the purchase flow are consumed at
     * once so they can be bought again; subscriptions are never consumed.
     */
    private boolean autoConsume = true;

    /**
     * These listeners are static although set through instance methods, so a later setter or
     * getInstance call replaces them for every caller.
     */
    private static PurchaseListener purchaseListener;
    private static SkuDetailsListener skuListener;
    private static BillingSetupListener setupListener;
    /**
     * Null until init finds Play services available; release sets it back to null.
     */
    private static BillingClient billingClient;
    /**
     * Set by the setup and disconnect callbacks and cleared by release; the query and purchase
     * paths check it before using the client.
     */
    private static boolean connected;

    private BillingManager() { }

    /**
     * Clears all three listeners on every call, so they must be set after it, e.g.
     * getInstance().setSkuListener(l).init().
     */
    public static BillingManager getInstance() {
        clearListeners();
        return INSTANCE;
    }

    public BillingManager init() {
        // Double-checked creation under the instance lock. If Play services are unavailable the
        // client stays null, and later calls return early or report unavailability.
        if (billingClient == null) {
            synchronized (INSTANCE) {
                if (billingClient == null) {
                    if (BillingManager.isPlayServicesAvailable(BaseApplication.getContext())) {
                        billingClient = BillingClient.newBuilder(BaseApplication.getContext())
                                .setListener(INSTANCE.new PurchasesCallback())
                                .build();
                    }
                }
            }
        }
        // When not yet connected, the queries are left to the setup callback, which runs them
        // after a successful connection.
        synchronized (INSTANCE) {
            if (!connected) {
                INSTANCE.startConnection();
            } else {
                INSTANCE.queryInAppSkus();
                INSTANCE.querySubSkus();
                INSTANCE.queryInAppPurchases();
            }
        }
        return INSTANCE;
    }

    public void startConnection() {
        // Does nothing without a client; each call registers a new state listener with the client.
        if (billingClient == null) return;
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@BillingClient.BillingResponse int responseCode) {
                if (responseCode == BillingClient.BillingResponse.OK) {
                    // The flag must be set before the queries, because runWhenConnected and
                    // queryPurchases would otherwise start another connection instead of querying.
                    connected = true;
                    queryInAppSkus();
                    querySubSkus();
                    queryInAppPurchases();
                    if (setupListener != null) setupListener.onSetupFinished();
                } else {
                    connected = false;
                    if (setupListener != null) setupListener.onSetupError(responseCode);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only the flag is cleared here; reconnection happens the next time a query or
                // purchase finds it false.
                connected = false;
                if (setupListener != null) setupListener.onServiceDisconnected();
            }
        });
    }

    // 查询相关
    public void queryInAppSkus() {
        querySkuDetails(BillingClient.SkuType.INAPP);
    }

    public void querySubSkus() {
        querySkuDetails(BillingClient.SkuType.SUBS);
    }

    /**
     * Sends the fixed id list for the given type; any other type sends an empty list. When not
     * connected, the query is dropped and a connection is started; a successful setup then queries
     * both lists itself.
     */
    private void querySkuDetails(final @BillingClient.SkuType String skuType)  {
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                if (billingClient == null) {
                    if (skuListener != null) {
                        skuListener.onNotConnected();
                    }
                } else {
                    List<String> skuList = new ArrayList<>();
                    if (skuType.equals(BillingClient.SkuType.INAPP)) Collections.addAll(skuList,
                            inAppSkus);
                    else if (skuType.equals(BillingClient.SkuType.SUBS)) Collections.addAll(skuList,
                            subSkus);
                    SkuDetailsParams.Builder skuDetailsParams = SkuDetailsParams.newBuilder();
                    skuDetailsParams.setSkusList(skuList).setType(skuType);
                    // The callback captures the sku listener current at this moment, so a later
                    // setSkuListener does not redirect this response.
                    billingClient.querySkuDetailsAsync(skuDetailsParams.build(), new SkuDetailsCallback(skuListener));
                }
            }
        });
    }

    // 购买相关
    public void purchaseInApp(Activity activity, String productId) {
        launchPurchase(activity, productId, BillingClient.SkuType.INAPP);
    }

    public void purchaseSub(Activity activity, String productId) {
        launchPurchase(activity, productId, BillingClient.SkuType.SUBS);
    }

    private void launchPurchase(final Activity activity, final String skuId, final @BillingClient.SkuType String skuType) {
        // Without a connection, the caller is told the purchase is unavailable and a reconnect
        // starts; the purchase is not retried, so the user must start it again.
        if (!connected) {
            if (purchaseListener != null) {
                purchaseListener.onPurchaseUnavailable();
            }
            startConnection();
            return;
        }
        if (billingClient == null) {
            if (purchaseListener != null) {
                purchaseListener.onPurchaseUnavailable();
            }
            return;
        }
        final BillingFlowParams flowParams = BillingFlowParams
                .newBuilder()
                .setSku(skuId)
                .setType(skuType)
                .build();
        billingClient.launchBillingFlow(activity, flowParams);
    }

    public void consumePurchase(String purchaseToken) {
        if (billingClient == null)
            return;
        // The completion goes to ConsumeCallback, which ignores the result.
        billingClient.consumeAsync(purchaseToken, new ConsumeCallback());
    }

    public List<Purchase> queryInAppPurchases() {
        return queryPurchases(BillingClient.SkuType.INAPP);
    }

    public List<Purchase> querySubPurchases() {
        return queryPurchases(BillingClient.SkuType.SUBS);
    }

    /**
     * Synchronous. Returns the client's purchase list, or null when there is no client, no
     * connection (after starting one) or a non-OK response. With autoConsume each one-time
     * purchase is sent for consumption, yet the same list, consumed items included, is returned.
     */
    private List<Purchase> queryPurchases(final @BillingClient.SkuType  String skuType)  {
        if (billingClient == null)
            return null;
        if (!connected) {
            startConnection();
            return null;
        }
        final Purchase.PurchasesResult reqResult = billingClient.queryPurchases(skuType);
        if (reqResult != null && reqResult.getResponseCode() == BillingClient.BillingResponse.OK) {
            List<Purchase> result = reqResult.getPurchasesList();
            if (autoConsume && result != null) {
                for (Purchase purchase : result) {
                    if (skuType.equals(BillingClient.SkuType.INAPP))
                        consumePurchase(purchase.getPurchaseToken());
                }
            }
            return result;
        }
        return null;
    }

    // 工具方法
    public int getSubPurchaseCount() {
        // Returns -1 rather than 0 when the query fails, so callers can tell an unknown count from
        // no subscriptions.
        List<Purchase> result = querySubPurchases();
        if (result != null) return result.size();
        else return -1;
    }

    public int getSubSkuIndex(String sku) {
        return findSkuIndex(sku, BillingClient.SkuType.SUBS);
    }

    public int getInAppSkuIndex(String sku) {
        return findSkuIndex(sku, BillingClient.SkuType.INAPP);
    }

    /**
     * 返回sku在对应数组中的下标
     * @param sku 需要查询的sku
     * @param skuType 类型，去选择数组
     * @return 下标，找不到返回-1
     */
    private int findSkuIndex(String sku, String skuType) {
        // A linear scan of the matching array: "tip_level3" as INAPP gives 2, while the same id as
        // SUBS gives -1.
        if (skuType.equals(BillingClient.SkuType.INAPP)) {
            int index = 0;
            for (String s : inAppSkus) {
                if (s.equals(sku)) return index;
                index++;
            }
        } else if (skuType.equals(BillingClient.SkuType.SUBS)) {
            int index = 0;
            for (String s : subSkus) {
                if (s.equals(sku)) return index;
                index++;
            }
        }
        return -1;
    }

    private void runWhenConnected(Runnable runnable) {
        // Runs the task only when already connected; otherwise it starts a connection and drops
        // the task.
        if (connected) {
            runnable.run();
        } else {
            startConnection();
        }
    }

    public String getSubSku(int index) {
        // An out-of-range index gives null, e.g. 3 for the three-element array.
        if (index < 0 || index >= subSkus.length)
            return null;
        else
            return subSkus[index];
    }

    public String getInAppSku(int index) {
        if (index < 0 || index >= inAppSkus.length)
            return null;
        else
            return inAppSkus[index];
    }

    private String getSkuType(String sku) {
        // Classifies an id by list membership. An id in neither list gives null, and the purchase
        // callback then skips consuming it.
        if (Arrays.asList(inAppSkus).contains(sku)) return BillingClient.SkuType.INAPP;
        else if (Arrays.asList(subSkus).contains(sku)) return BillingClient.SkuType.SUBS;
        return null;
    }

    public static boolean isPlayServicesAvailable(Context context) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        if (googleApiAvailability != null) {
            int status = googleApiAvailability.isGooglePlayServicesAvailable(context);
            // True only for SUCCESS; any other status, such as an outdated or missing Play
            // services, makes init leave the client null.
            return status == ConnectionResult.SUCCESS;
        } else {
            return false;
        }
    }

    // 监听多参数方法，可以分别设置null或某一个
    public BillingManager setSkuListener(SkuDetailsListener skuListener) {
        // Writes the shared static field through this and returns the instance so the setters can
        // be chained.
        this.skuListener = skuListener;
        return INSTANCE;
    }

    public BillingManager setPurchaseListener(PurchaseListener purchaseListener) {
        this.purchaseListener = purchaseListener;
        return INSTANCE;
    }

    public BillingManager setSetupListener(BillingSetupListener setupListener) {
        this.setupListener = setupListener;
        return INSTANCE;
    }

    public static void clearListeners() {
        purchaseListener = null;
        skuListener = null;
        setupListener = null;
    }

    // 释放
    public static void release() {
        // Tears down only when connected and ready; otherwise the client and flag stay unchanged,
        // so a client whose connection already dropped is kept.
        if (billingClient != null && connected && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
            connected = false;
        }
    }

    // 购买回调
    private class PurchasesCallback implements PurchasesUpdatedListener {

        @Override
        public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
            // With no purchase listener set, the method returns before auto-consumption too, so
            // those purchases stay unconsumed here.
            if (purchaseListener == null)
                return;
            if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
                if (autoConsume) {
                    for (Purchase purchase : purchases) {
                        String sku = purchase.getSku();
                        if (sku == null) continue;
                        String skuType = getSkuType(sku);
                        // Purchases whose id is in neither list are skipped and not consumed.
                        if (skuType == null) continue;
                        if (skuType.equals(BillingClient.SkuType.INAPP))
                            consumePurchase(purchase.getPurchaseToken());
                    }
                }
                purchaseListener.onPurchasesUpdated2(purchases);
            } else {
                purchaseListener.onPurchaseError(responseCode);
            }
        }
    }

    // sku查询相关回调
    private class SkuDetailsCallback implements SkuDetailsResponseListener {
        private SkuDetailsListener listener;

        public SkuDetailsCallback(SkuDetailsListener listener) {
            this.listener = listener;
        }

        @Override
        public void onSkuDetailsResponse(@BillingClient.BillingResponse int responseCode, List<SkuDetails> skuDetailsList) {
            if (listener == null)
                return;
            // An OK response with a null list is still reported as an error, with code OK.
            if (responseCode == BillingClient.BillingResponse.OK && skuDetailsList != null) {
                listener.onSkuDetailsLoaded(skuDetailsList);
            } else {
                listener.onSkuDetailsError(responseCode);
            }
        }
    }

    // 消费相关回调
    private class ConsumeCallback implements ConsumeResponseListener {

        @Override
        public void onConsumeResponse(@BillingClient.BillingResponse int responseCode, String purchaseToken) {
        }
    }
}
