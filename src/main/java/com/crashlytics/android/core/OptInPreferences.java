/*
 * Stores whether the user chose to always send crash reports. On the first read,
 * shouldAlwaysSendReports copies any value saved in the legacy store into the given store.
 */
package com.crashlytics.android.core;

import android.annotation.SuppressLint;
import io.fabric.sdk.android.services.storage.PreferenceStore;
import io.fabric.sdk.android.services.persistence.PreferenceStoreImpl;

@SuppressLint({"CommitPrefEdits"})
class OptInPreferences {
   private final CrashlyticsCore context;
   private final PreferenceStore preferenceStore;

   public static OptInPreferences create(PreferenceStore preferenceStore, CrashlyticsCore context) {
      return new OptInPreferences(preferenceStore, context);
   }

   public OptInPreferences(PreferenceStore preferenceStore, CrashlyticsCore context) {
      this.preferenceStore = preferenceStore;
      this.context = context;
   }

   void setAlwaysSendReports(boolean shouldAlwaysSendReports) {
      this.preferenceStore.save(this.preferenceStore.edit().putBoolean("always_send_reports_opt_in", shouldAlwaysSendReports));
   }

   boolean shouldAlwaysSendReports() {
      // One-time migration of the opt-in flag from the kit's legacy preference store
      if (!this.preferenceStore.get().contains("preferences_migration_complete")) {
         PreferenceStore legacyPrefsStore = new PreferenceStoreImpl(this.context);
         // The migration runs only when the current store has no value and the legacy store has
         // one. A choice already saved in the current store is therefore never overwritten.
         boolean shouldMigrate = !this.preferenceStore.get().contains("always_send_reports_opt_in")
                 && legacyPrefsStore.get().contains("always_send_reports_opt_in");
         if (shouldMigrate) {
            boolean legacyValue = legacyPrefsStore.get().getBoolean("always_send_reports_opt_in", false);
            this.preferenceStore.save(this.preferenceStore.edit().putBoolean("always_send_reports_opt_in", legacyValue));
         }

         // The completion flag is saved even when nothing was migrated. This means the legacy
         // store is checked at most once per store.
         this.preferenceStore.save(this.preferenceStore.edit().putBoolean("preferences_migration_complete", true));
      }

      // Returns false when no choice was ever saved.
      return this.preferenceStore.get().getBoolean("always_send_reports_opt_in", false);
   }
}
