// Stand-in for Facebook Audience Network's native ad (com.facebook.ads), an ad network that is not
// rebuilt: the SDK only names the type; no ad ever loads here, so none is ever made.
package com.facebook.ads;

public abstract class NativeAd {
}
