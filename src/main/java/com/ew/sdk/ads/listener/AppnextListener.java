/*
 * Gives the Appnext API ad listener a name in this package and adds no methods.
 */
package com.ew.sdk.ads.listener;

import com.appnext.appnextsdk.API.AppnextAPI;

public interface AppnextListener extends AppnextAPI.AppnextAdListener {
}
