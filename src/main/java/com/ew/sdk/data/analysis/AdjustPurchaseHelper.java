/*
 * Sets up Adjust purchase verification and sends purchases to it for checking. initAdjust reads
 * the switch, app token and environment from ConfigManager and starts the library. verifyPurchase
 * later checks the same switch and validates the order. It then fills the two static token maps
 * from PluginConfig strings and hands the order to Adjust with an AdjustVerificationListener. The
 * listener reads eventTokens and skuTokens directly, so verifyPurchase calls parseTokens before
 * asking Adjust to verify anything.
 */
package com.ew.sdk.data.analysis;

import android.text.TextUtils;

import com.adjust.sdk.purchase.ADJPConfig;
import com.adjust.sdk.purchase.ADJPLogLevel;
import com.adjust.sdk.purchase.AdjustPurchase;
import com.ew.sdk.common.ConfigManager;
import com.ew.sdk.common.Logger;
import com.ew.sdk.data.params.PurchaseInfo;
import com.ew.sdk.plugin.PluginConfig;

import java.util.HashMap;
import java.util.Map;

public class AdjustPurchaseHelper {

    public static void initAdjust() {

        boolean adjustSwitch = ConfigManager.getBoolean("ADJUST_SWITCH");
        Logger.debug("AdjustPurchase -  onCreate switch =>" + adjustSwitch);

        // When ADJUST_SWITCH is false nothing is started; verifyPurchase checks the same switch
        // and also returns early.
        if (!adjustSwitch) {
            // Adjust switch is off
            return;
        }
        try {
            String mAppToken = ConfigManager.getString("ADJUST_APPTOKEN");
            String mEnvironment = ConfigManager.getString("ADJUST_ENVIRONMENT");
            // Any environment other than exactly "sandbox" or "production" (case-sensitive),
            // including an empty one, falls back to "sandbox"; e.g. "Production" logs a warning
            // and becomes "sandbox".
            if (TextUtils.isEmpty(mEnvironment)) {
                mEnvironment = "sandbox";
                Logger.debug("AdjustPurchase -  ADJUST_ENVIRONMENT is null!");
            } else if (!mEnvironment.equals("sandbox") && !mEnvironment.equals("production")) {
                Logger.warn("AdjustPurchase -  ADJUST_ENVIRONMENT is not valid!!! ADJUST_ENVIRONMENT==>" + mEnvironment + ", ADJUST_ENVIRONMENT will be set to sandbox!");
                mEnvironment = "sandbox";
            }

            Logger.debug("AdjustPurchase -  ADJUST_APPTOKEN: " + mAppToken);
            // The app token is passed on as read, even if empty; any exception from building the
            // config or from init is caught and logged, so startup carries on.
            ADJPConfig adjpConfig = new ADJPConfig(mAppToken, mEnvironment);
            adjpConfig.setLogLevel(ADJPLogLevel.VERBOSE);
            AdjustPurchase.init(adjpConfig);
        } catch (Exception e) {
            Logger.error("AdjustPurchase - onCreate error", e);
        }
    }

    protected static void verifyPurchase(PurchaseInfo order, PurchaseCallBack callback) {
        boolean adjustSwitch = ConfigManager.getBoolean("ADJUST_SWITCH");
        // On this return and the next two the callback is never invoked, so callers get no result
        // for a skipped order.
        if (!adjustSwitch) {
            // Adjust switch is off
            Logger.debug("AdjustPurchase - you has not open adjust purchase analytics or has no adjust purchase library, please confirm！ if you want use adjust purchase analytics,please Turn on the switch!");
            return;
        }
        // Only the event-token string is required here; an empty sku-token string still lets
        // verification run, just with no per-SKU revenue event.
        if (TextUtils.isEmpty(PluginConfig.eventTokens)) {
            Logger.debug("AdjustPurchase - tokens is null, you need set first");
            return;
        }

        // Orders with no currency or with a zero or negative price are dropped before any call to
        // Adjust.
        if (order == null || TextUtils.isEmpty(order.getCurrency()) || order.getPrice() <= 0) {
            Logger.debug("AdjustPurchase - the price or priceCurrencyCode of this purchase is empty!");
            return;
        }

        try {
            parseTokens();

            AdjustVerificationListener adjustVerificationListener = new AdjustVerificationListener(callback, order);

            AdjustPurchase.verifyPurchase(
                    order.getSku(),
                    order.getPurchaseToken(),
                    order.getPurchaseData(),
                    adjustVerificationListener);
        } catch (Exception e) {
            Logger.error("AdjustPurchase -  verifyPurchase", e);
        }
    }

    /**
     * Filled by parseTokens from a comma-separated list of key:token pairs; the listener looks up
     * the keys "success", "failed", "unknow" and "other".
     */
    static Map<String, String> eventTokens = new HashMap<String, String>();
    static Map<String, String> skuTokens = new HashMap<String, String>();//sku==>revenue eventToken

    /**
     * Each map is parsed only while it is empty, so once it has an entry, later changes to the
     * PluginConfig string are ignored. Pieces that do not split into exactly two parts on ':' are
     * skipped, and a repeated key keeps its last token; e.g. "success:abc,failed:def,bad" yields
     * success→abc and failed→def.
     */
    private static void parseTokens() {
        if (eventTokens.isEmpty() && !TextUtils.isEmpty(PluginConfig.eventTokens)) {
            String[] tksEvent = PluginConfig.eventTokens.split(",");
            for (int i = 0; i < tksEvent.length; i++) {
                String[] tks = tksEvent[i].split(":");
                if (tks != null && tks.length == 2) {
                    String successEventToken = tks[0];
                    eventTokens.put(successEventToken, tks[1]);
                }
            }
        }

        if (skuTokens.isEmpty() && !TextUtils.isEmpty(PluginConfig.skuTokens)) {
            String[] skuEvent = PluginConfig.skuTokens.split(",");
            for (int i = 0; i < skuEvent.length; i++) {
                String[] tks = skuEvent[i].split(":");
                if (tks != null && tks.length == 2) {
                    String skuToken = tks[0];
                    skuTokens.put(skuToken, tks[1]);
                }
            }
        }
    }
}
