/*
 * Each subclass drives one ad unit of a single type. load asks AdDataStore for the type's next ad,
 * then onLoad tells the listener. shown, click and closed log the event, send it to analytics and
 * tell the listener. Pages opened through openPage find their unit through the shared static
 * showing field. bind and setImage fill any layout's ad views from NetLoader's image cache.
 */
package com.ew.sdk.adboost.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ew.sdk.R;
import com.ew.sdk.adboost.AdActivity;
import com.ew.sdk.adboost.AdType;
import com.ew.sdk.adboost.AdboostConfig;
import com.ew.sdk.adboost.model.AdDataStore;
import com.ew.sdk.adboost.model.SelfAdData;
import com.ew.sdk.common.Logger;
import com.ew.sdk.common.NetLoader;
import com.ew.sdk.data.DataAgent;
import com.ew.sdk.plugin.AppStarter;
import com.ew.sdk.plugin.PluginConfig;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * One self-promoted ad unit of a type: load picks the campaign's next ad of the type; show, click
 * and close are told to the listener and the analytics. A click opens the app's store page (or its
 * web page in AdActivity).
 */
public abstract class AdBase2 {
    /** The unit whose page is open in AdActivity, null when none. */
    public static volatile AdBase2 showing;
    /**
     * The type key used to look ads up in AdDataStore and to tag every tracked event.
     */
    protected final String adType;
    /**
     * Never null: setListener swaps null for a do-nothing AdListener2, so the calls below need no
     * checks.
     */
    protected AdListener2 listener = new AdListener2();
    /**
     * The ad picked by the last load. It is null before any load, and null when the campaign had
     * no ad of this type.
     */
    protected SelfAdData adData;

    protected AdBase2(String adType) {
        this.adType = adType;
    }

    public void setListener(AdListener2 listener) {
        this.listener = listener == null ? new AdListener2() : listener;
    }

    /** All ads of the unit's type, for the list pages. */
    public List<SelfAdData> getAds() {
        return AdDataStore.getAds(adType);
    }

    public void load(Context context) {
        // Each call moves the type's turn, so two loads in a row pick different ads when the type
        // has more than one.
        adData = AdDataStore.getSelfAdData(adType);
        if (adData == null) {
            // The earlier adData is already replaced by null here, and onLoad is skipped, so
            // onAdLoaded is never told for a failed load.
            listener.onAdFailed(this, new AdListener2.AdError("no " + adType + " ad in the campaign"));
            return;
        }
        onLoad(context);
    }

    /** The ad is picked; a unit with a view builds it here. */
    protected void onLoad(Context context) {
        listener.onAdLoaded(this);
    }

    public void shown(SelfAdData data) {
        track("show", data);
        listener.onAdShow(this);
    }

    public void click(Context context, SelfAdData data) {
        track("click", data);
        // optString gives "" for an unset weburl, which leads to the store page. Any other value
        // opens the browser page in AdActivity, which makes this unit the showing one.
        if (TextUtils.isEmpty(data.webUrl)) {
            context.startActivity(data.getStoreIntent(context));
        } else {
            openPage(AdActivity.ViewType.BROWSER, data);
        }
        listener.onAdClicked(this);
    }

    public void closed() {
        // Only the unit that opened the current page clears showing, so a page opened later by
        // another unit keeps its marker.
        if (showing == this) {
            showing = null;
        }
        listener.onAdClosed(this);
    }

    /** Opens AdActivity on a page of this unit; data is the page's ad (extra "ad_data"). */
    public void openPage(AdActivity.ViewType viewType, SelfAdData data) {
        // Set before the activity starts, because the page reads AdBase2.showing in its init to
        // find its unit. FLAG_ACTIVITY_NEW_TASK lets the start work from a context that is not an
        // activity.
        showing = this;
        AppStarter.app.startActivity(new Intent(AppStarter.app, AdActivity.class)
                .putExtra("view_type", viewType).putExtra("ad_data", data).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private void track(String event, SelfAdData data) {
        // Every show and click goes to the SDK log, but only when AdboostConfig.dataAgentAvailable
        // is true does it also reach the analytics.
        Logger.logAdEvent(AdType.adboost, adType, data.pkgName, event);
        if (AdboostConfig.dataAgentAvailable) {
            DataAgent.trackSelfEvent(adType, data.image, event, null, data.pkgName, PluginConfig.pubId, AdType.adboost);
        }
    }

    /** Fills the ad views a layout holds (ew_ad_image, ew_ad_icon, ew_ad_title, ew_ad_desc). */
    public static void bind(View root, SelfAdData data) {
        // Each view is optional: a layout without one of these ids gets null from findViewById,
        // and setImage and setText skip null.
        setImage((ImageView) root.findViewById(R.id.ew_ad_image), data.image);
        setImage((ImageView) root.findViewById(R.id.ew_ad_icon), data.icon);
        setText((TextView) root.findViewById(R.id.ew_ad_title), data.title);
        setText((TextView) root.findViewById(R.id.ew_ad_desc), data.desc);
    }

    private static void setText(TextView view, String text) {
        if (view != null) {
            view.setText(text);
        }
    }

    /** The image from NetLoader's cache; until it is fetched the view keeps its plain background. */
    public static void setImage(ImageView view, String url) {
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        Bitmap bitmap = null;
        try {
            // A missing cache file throws FileNotFoundException, which is an IOException, and that
            // starts a fetch. The image then shows only when this runs again after the file is
            // cached.
            InputStream in = new FileInputStream(NetLoader.cacheFile(url));
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            NetLoader.getInstance().load(url);
        }
        // decodeStream returns null for a file it cannot decode, and the view is then left as it
        // was.
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        }
    }
}
