/*
 * Base for events of a fixed type, adding predefined attributes to the custom ones inherited from
 * AnswersEvent.
 */
package com.crashlytics.android.answers;

public abstract class PredefinedEvent<T extends PredefinedEvent> extends AnswersEvent<T> {
   AnswersAttributes predefinedAttributes;

   abstract String getType();

   @Override
   public String toString() {
      // Concatenation prints a null attribute field as the text null rather than failing.
      return "{type:\"" + this.getType() + "\", predefinedAttributes:" + this.predefinedAttributes + ", customAttributes:" + this.customAttributes + "}";
   }
}
