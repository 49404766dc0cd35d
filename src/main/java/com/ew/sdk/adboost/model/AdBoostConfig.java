/*
 * A stateless singleton. Each refresh lookup reads AdConfig2's current instance, so a reloaded
 * config is seen at once without any refresh here.
 */
package com.ew.sdk.adboost.model;

/**
 * The ads layer's name for the self-promotion settings (AdConfig2).
 */
public final class AdBoostConfig {
    private static final AdBoostConfig INSTANCE = new AdBoostConfig();

    private AdBoostConfig() {
    }

    public static AdBoostConfig getInstance() {
        return INSTANCE;
    }

    public int getRefreshSeconds(String adType) {
        return AdConfig2.getInstance().getRefreshTime(adType);
    }
}
