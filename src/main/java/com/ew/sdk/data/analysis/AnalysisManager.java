/*
 * Central switchboard for the analytics libraries bundled with the app. initSwitches detects each
 * library by class name through reflection, and every other method checks those flags, so
 * libraries that are absent are never touched. All flags start false, so initSwitches must run
 * before anything else has effect. initAnalytics starts each present library, and the lifecycle
 * methods forward resume, pause and stop to them.
 */
package com.ew.sdk.data.analysis;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.ew.sdk.data.analysis.platform.AdjustPlatform;
import com.ew.sdk.data.analysis.platform.FacebookPlatform;
import com.ew.sdk.data.analysis.platform.GameAnalyticsPlatform;
import com.ew.sdk.data.analysis.platform.UmengPlatform;
import com.ew.sdk.data.params.PurchaseInfo;
import com.ew.sdk.data.utils.ComplianceUtil;
import com.ew.sdk.plugin.ActivityStore;
import com.ew.sdk.plugin.AppStarter;

public class AnalysisManager {

  public static boolean adjustEnabled;
  protected static boolean adjustPurchaseEnabled;
  protected static boolean umengEnabled;
  protected static boolean facebookEnabled;
  protected static boolean gameAnalyticsEnabled;
  /**
   * Guards only the Umeng setup; it is set once Umeng is either started or deferred, so repeated
   * initAnalytics calls do not register the listeners twice.
   */
  private static boolean initialized = false;

  public static void initSwitches() {
    adjustEnabled = isLibraryPresent("adjust");
    adjustPurchaseEnabled = isLibraryPresent("adjust_purchase");
    umengEnabled = isLibraryPresent("umeng");
    facebookEnabled = isLibraryPresent("facebook_analytics");
    gameAnalyticsEnabled = isLibraryPresent("game_analytics");
  }

  /**
   * This setter and the two below act only after initSwitches has marked the library present;
   * called earlier they are silently ignored.
   */
  public static void setUmengLogLevel(int level) {
    if (umengEnabled) {
      UmengPlatform.scenario = level;
    }
  }

  public static void setFacebookDebug(boolean value) {
    if (facebookEnabled) {
      FacebookPlatform.enabled = value;
    }
  }

  public static void setGameAnalyticsDebug(boolean value) {
    if (gameAnalyticsEnabled) {
      GameAnalyticsPlatform.enabled = value;
    }
  }

  public static void initAnalytics(Context context) {
    initUmeng(context);

    if (adjustEnabled) {
      // Adjust gets the application object from AppStarter, not the context passed in.
      AdjustPlatform.init(AppStarter.app);
    }

    if (adjustPurchaseEnabled) {
      AdjustPurchaseHelper.initAdjust();
    }

    if (gameAnalyticsEnabled) {
      if (context instanceof Activity) {
        GameAnalyticsPlatform.init((Activity) context);
      } else {
        // When given a non-activity context, GameAnalytics is started with the activity held by
        // ActivityStore instead.
        GameAnalyticsPlatform.init(ActivityStore.currentActivity);
      }
    }
  }

  private static void initUmeng(Context context) {
    if (umengEnabled) {
      if (initialized) return;
      // When restricted, Umeng starts only later, from the init listener or on consent agreement;
      // otherwise it starts at once.
      if (ComplianceUtil.isRestricted()) {
        ActivityStore.addInitListener(new AnalysisInitCallback(context));
        ActivityStore.addConsentListener(new GdprConsentListener(context));
      } else {
        UmengPlatform.init(context);
      }
      initialized = true;
    }
  }

  public static void onAppResume(Context context) {
    if (umengEnabled) {
      UmengPlatform.onResume(context);
    }
    if (facebookEnabled) {
      FacebookPlatform.onResume(context);
    }
    // Adjust gets resume and pause forwarded only on API levels below 14.
    if (adjustEnabled && Build.VERSION.SDK_INT < 14) {
      AdjustPlatform.onResume();
    }
  }

  public static void onAppPause(Context context) {
    if (umengEnabled) {
      UmengPlatform.onPause(context);
    }
    if (facebookEnabled) {
      FacebookPlatform.onPause(context);
    }
    if (adjustEnabled && Build.VERSION.SDK_INT < 14) {
      AdjustPlatform.onPause();
    }
  }

  public static void onAppStop(Context context) {
    if (umengEnabled) {
      // On stop only Umeng is told; the other libraries get nothing.
      UmengPlatform.onExit(context);
    }
  }

  public static void verifyPurchase(PurchaseInfo order, PurchaseCallBack callback) {
    // Without the Adjust purchase library the callback is never invoked.
    if (adjustPurchaseEnabled) {
      AdjustPurchaseHelper.verifyPurchase(order, callback);
    }
  }

  /**
   * Each known name maps to one entry class of its library; unknown names return false.
   */
  private static boolean isLibraryPresent(String name) {
    if ("umeng".equals(name)) {
      return classExists("com.umeng.analytics.game.UMGameAgent");
    } else if ("facebook_analytics".equals(name)) {
      return classExists("com.facebook.appevents.AppEventsLogger");
    } else if ("adjust".equals(name)) {
      return classExists("com.adjust.sdk.Adjust");
    } else if ("adjust_purchase".equals(name)) {
      return classExists("com.adjust.sdk.purchase.AdjustPurchase");
    } else if ("game_analytics".equals(name)) {
      return classExists("com.gameanalytics.sdk.GameAnalytics");
    } else {
      return false;
    }
  }

  /**
   * The one-argument Class.forName also initialises the class when found. Only
   * ClassNotFoundException is caught, so other loading errors propagate to the caller.
   */
  private static boolean classExists(String name) {
    try {
      Class.forName(name);
      return true;
    } catch (ClassNotFoundException e) {
      return false;
    }
  }
}
