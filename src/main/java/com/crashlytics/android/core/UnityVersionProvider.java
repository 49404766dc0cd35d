/*
 * Reads the Unity plugin version string from the manifest metadata of the given package. Returns
 * null when that entry is absent.
 */
package com.crashlytics.android.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

class UnityVersionProvider implements IdProvider {
   private final Context context;
   private final String packageName;

   public UnityVersionProvider(Context context, String packageName) {
      this.context = context;
      this.packageName = packageName;
   }

   @Override
   public String getIdentifier() {
      PackageManager packageManager = this.context.getPackageManager();
      String unityVersion = null;

      // Any failure, including an unknown package, is swallowed, and the result is then null.
      try {
         ApplicationInfo applicationInfo = packageManager.getApplicationInfo(this.packageName, 128);
         Bundle bundle = applicationInfo.metaData;
         // metaData is null when the application declares none.
         if (bundle != null) {
            unityVersion = bundle.getString("io.fabric.unity.crashlytics.version");
         }
      } catch (Exception e) {
      }

      return unityVersion;
   }
}
