/*
 * Gathers the details that identify the running app into one immutable value. create reads the
 * package name from the context, the install identifier from the IdManager and the version fields
 * from the package manager. It then passes these, with the caller's API key and build id, to the
 * constructor.
 */
package com.crashlytics.android.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import io.fabric.sdk.android.services.common.IdManager;

class AppData {
   public final String apiKey;
   public final String buildId;
   public final String installUuid;
   public final String packageName;
   public final String versionCode;
   public final String versionName;

   public static AppData create(Context context, IdManager idManager, String apiKey, String buildId) throws PackageManager.NameNotFoundException {
      String packageName = context.getPackageName();
      String installId = idManager.getAppInstallIdentifier();
      // If the package lookup fails, NameNotFoundException reaches the caller and no AppData is
      // built.
      PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
      String versionCode = Integer.toString(packageInfo.versionCode);
      // versionName is never null because a missing name becomes "0.0". versionCode is the integer
      // as a decimal string, e.g. 42 becomes "42".
      String versionName = packageInfo.versionName == null ? "0.0" : packageInfo.versionName;
      return new AppData(apiKey, buildId, installId, packageName, versionCode, versionName);
   }

   AppData(String apiKey, String buildId, String installUuid, String packageName, String versionCode, String versionName) {
      this.apiKey = apiKey;
      this.buildId = buildId;
      this.installUuid = installUuid;
      this.packageName = packageName;
      this.versionCode = versionCode;
      this.versionName = versionName;
   }
}
