package io.fabric.sdk.android.services.common;

/**
 * A clock that uses System.currentTimeMillis().
 */
public class CurrentTimeClock implements Clock {
  @Override
  public long getTime(){
    // Wall-clock time, so the value can jump when the device clock is changed.
    return System.currentTimeMillis();
  }
}
