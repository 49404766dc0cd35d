/*
 * Pairs an event name with its parameter bundle in final fields, and the package-private
 * constructor limits creation to this package.
 */
package com.crashlytics.android.answers;

import android.os.Bundle;

public class EventDetails {
   private final String name;
   private final Bundle parameters;

   EventDetails(String name, Bundle parameters) {
      this.name = name;
      this.parameters = parameters;
   }

   public String getName() {
      return this.name;
   }

   public Bundle getParameters() {
      return this.parameters;
   }
}
