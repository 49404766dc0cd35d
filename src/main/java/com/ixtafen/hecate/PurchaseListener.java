/*
 * Callbacks a host supplies for billing: readiness and popup checks, sale animation, purchase
 * updates and disconnection.
 */
package com.ixtafen.hecate;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface PurchaseListener {
  boolean isReady();

  void showSaleAnimation(SalesManager manager);

  boolean canShowPopup(TaskRunner synRole);

  void onPurchasesUpdated(List<Purchase> purchases);

  void onDisconnected();
}
