// Stand-in for Unity Ads 2.x (com.unity3d.ads), an ad network that is not rebuilt: the SDK's web view; the ad layer only
// calls the static setWebContentsDebuggingEnabled that it inherits from android.webkit.WebView.
package com.unity3d.ads.webview;

import android.content.Context;

public class WebView extends android.webkit.WebView {
    public WebView(Context context) {
        super(context);
    }
}
