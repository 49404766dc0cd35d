// Stand-in for Batmobi's native ad (com.mnt), an ad network that is not rebuilt: the SDK only names
// the type; no ad ever loads here, so none is ever made.
package com.mnt;

public abstract class Ad {
}
