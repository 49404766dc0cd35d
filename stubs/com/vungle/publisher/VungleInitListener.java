// Stand-in for the Vungle Publisher SDK: answers of VunglePub.init.
package com.vungle.publisher;

public interface VungleInitListener {
    void onSuccess();

    void onFailure(Throwable throwable);
}
