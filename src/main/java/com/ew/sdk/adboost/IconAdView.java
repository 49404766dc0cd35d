/*
 * Small icon ad view that loads through an IconAdapter and is placed at an absolute position
 * inside an overlay. A refresh runnable is posted 5 seconds after the view is attached or its
 * window gains focus. It is removed when the view is detached or the window loses focus, so
 * refreshing only runs while the icon is on screen. Static helpers report whether an icon is
 * available and record a click without needing an instance.
 */
package com.ew.sdk.adboost;

import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ew.sdk.common.DeviceInfo;
import com.ew.sdk.adboost.adapter.IconAdapter;
import com.ew.sdk.adboost.listener.AdCallback;

public class IconAdView extends RelativeLayout
{
    AdCallback adListener;
    boolean isReady;
    /**
     * The same IconRefresher instance is posted and removed, so removeCallbacks can find it.
     */
    Runnable runnable;
    /**
     * A no-argument Handler binds to the constructing thread's Looper, so this view must be built
     * on a thread that has one, normally the main thread.
     */
    Handler handler = new Handler();
    int refreshTime = 5000;
    private IconAdapter iconAdapter = new IconAdapter();
    private int designWidth;
    private int designHeight;

    public IconAdView(Context context)
    {
        super(context);
        runnable = new IconRefresher(this);
        // The default size is 60 dp square, converted to pixels for this device; showAd also uses
        // it when no size is given.
        designWidth = DeviceInfo.dpToPx(context, 60);
        designHeight = DeviceInfo.dpToPx(context, 60);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(designWidth, designHeight);
        setLayoutParams(params);
    }

    public static boolean hasIcon()
    {
        return IconAdapter.hasIcon();
    }

    public static void adClick()
    {
        IconAdapter.click();
    }

    public String getPlacementId()
    {
        return AdType.icon;
    }

    public void setAdListener(AdCallback listener)
    {
        adListener = listener;
    }

    public void loadAd()
    {
        isReady = false;

        iconAdapter.setListener(new IconListener(this));
        iconAdapter.load(getContext());
    }

    /**
     * Places the icon in its overlay at x, y (px), width x height px (its 60 dp when not above 0).
     */
    public void showAd(int x, int y, int width, int height)
    {
        // Example: showAd(10, 20, 0, 0) gives a 60 dp square whose top-left corner sits 10 px from
        // the left and 20 px from the top of the parent. A positive width or height overrides the
        // default.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width > 0 ? width : designWidth,
                height > 0 ? height : designHeight);
        // Both rules anchor the view to the parent's top-left corner, so the margins act as
        // absolute x and y offsets.
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.leftMargin = x;
        params.topMargin = y;
        setLayoutParams(params);
        setVisibility(VISIBLE);
        iconAdapter.show();
    }

    public boolean isReady()
    {
        return isReady;
    }

    private void stop()
    {
        handler.removeCallbacks(runnable);
    }

    private void start()
    {
        // Schedules the refresher once, 5000 ms from now.
        handler.postDelayed(runnable, 5000L);
    }

    public void destroy()
    {

    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        stop();
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        start();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus)
    {
        super.onWindowFocusChanged(hasWindowFocus);
        // Gaining focus restarts the timer and losing it cancels the timer, so no refresh runs
        // behind another window.
        if (hasWindowFocus)
        {
            start();
        } else
        {
            stop();
        }
    }


}
