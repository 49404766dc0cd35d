// Stand-in for the Vungle Publisher SDK: settings for playing an ad (see VunglePub). No ad is ever
// played here, so the stand-in keeps none.
package com.vungle.publisher;

public class AdConfig {
    public void setIncentivizedUserId(String userId) {
    }

    public void setOrientation(Orientation orientation) {
    }

    public void setBackButtonImmediatelyEnabled(boolean enabled) {
    }
}
