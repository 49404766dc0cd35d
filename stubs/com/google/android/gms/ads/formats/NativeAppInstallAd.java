// Stand-in for AdMob's native app-install ad (play-services-ads), an ad service that is not rebuilt:
// the SDK only names the type; no ad ever loads here, so none is ever made.
package com.google.android.gms.ads.formats;

public abstract class NativeAppInstallAd {
}
