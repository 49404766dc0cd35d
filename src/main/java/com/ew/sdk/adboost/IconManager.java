/*
 * Keeps one transparent full-window overlay per activity and shows a single shared icon ad inside
 * it. onCreate adds the overlay to the activity's decor view and onDestroy removes it, both keyed
 * by the activity's hashCode in a static map, so onCreate must run for an activity before showIcon
 * is called for it. showIcon creates the shared IconAdView once with the application context,
 * reloads it, attaches it to that activity's overlay and positions it. hideIcon detaches it again.
 */
package com.ew.sdk.adboost;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ew.sdk.common.Logger;
import com.ew.sdk.adboost.listener.AdCallback;
import com.ew.sdk.adboost.listener.IconCallback;
import com.ew.sdk.plugin.AppStarter;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于管理viewAd类型的广告
 */
public final class IconManager
{
    private static IconManager manager;
    private IconAdView adIcon;
    IconCallback adListener;
    /**
     * Maps an activity's hashCode to its overlay layout. The map is static, so each entry lives
     * until onDestroy removes it.
     */
    private static Map<Integer, RelativeLayout> iconLayoutMap;

    static
    {
        iconLayoutMap = new HashMap<Integer, RelativeLayout>();
        manager = new IconManager();
    }

    public static IconManager getInstance()
    {
        return manager;
    }

    public static void onCreate(Activity activity)
    {
        int id = activity.hashCode();
        // Calling onCreate twice for the same activity adds only one overlay.
        if (!iconLayoutMap.containsKey(id))
        {
            RelativeLayout layout = new RelativeLayout(activity);
            // Fully transparent, so the overlay does not hide the activity's content.
            layout.setBackgroundColor(0x00000000); // 透明背景色
            layout.setGravity(Gravity.BOTTOM);

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ViewGroup decoreView = (ViewGroup) activity.getWindow().getDecorView();

            decoreView.addView(layout, params);
            iconLayoutMap.put(id, layout);
        }
    }

    public static void onDestroy(Activity activity)
    {
        int id = activity.hashCode();
        if (iconLayoutMap.containsKey(id))
        {
            RelativeLayout layout = iconLayoutMap.get(id);
            layout.removeAllViews();

            // The overlay is detached from the decor view so the activity keeps no empty layer
            // once its icon is gone.
            if (null != layout.getParent())
            {
                ((ViewGroup) layout.getParent()).removeView(layout);
            }
            iconLayoutMap.remove(id);
        }
    }

    public void showIcon(Activity activity, int x, int y, int width, int height, IconCallback listener)
    {
        try
        {
            Logger.log(AdType.adboost, AdType.icon, null, "showIcon");

            // The callback is stored before the null-activity check, so it is replaced even when
            // nothing is shown.
            adListener = listener;
            if (null == activity) return;

            if (adIcon == null)
            {
                // Built once with the application context and reused on every later call, so the
                // same view can move between the overlays of different activities.
                adIcon = new IconAdView(AppStarter.app);
                adIcon.setAdListener(createListener());
            }

            adIcon.loadAd();

            // If onCreate was never called for this activity, the lookup returns null and addView
            // throws; the catch below logs it and no icon appears. The icon must also be detached
            // by hideIcon first, because a view that already has a parent cannot be added again.
            RelativeLayout layout = iconLayoutMap.get(activity.hashCode());
            layout.addView(adIcon);
            adIcon.showAd(x, y, width, height);

        } catch (Exception e)
        {
            Logger.logError("showIcon e", e);
        }

    }

    private AdCallback createListener()
    {
        return new IconManagerListener(this);
    }

    public void hideIcon()
    {
        clearIcon();
    }

    private void clearIcon()
    {
        // Nothing happens when the icon was never created or is already detached.
        if (null != adIcon && null != adIcon.getParent())
        {
            ViewGroup parent = (ViewGroup) adIcon.getParent();
            if (null != parent)
            {
                parent.removeView(adIcon);
            }
        }
    }

    public boolean hasIcon()
    {
        try
        {
            // Any exception from the availability check is logged and reported as no icon.
            return IconAdView.hasIcon();
        } catch (Exception e)
        {
            Logger.logError("hasIcon error", e);
        }
        return false;
    }


}
