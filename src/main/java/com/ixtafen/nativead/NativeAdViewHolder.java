/*
 * Holds the views of one native ad row and binds an AppAd to them. The constructor finds the views
 * by id, replaces a plain ImageView with an AdImageView when the layout lacks one, and records
 * whether the background is a CardView. bind loads the image and text and applies the ad's colors
 * when asked. It also installs a click handler that opens the store, zeroes the ad's weight and
 * queues the next loaded ad for this row through the manager.
 */
package com.ixtafen.nativead;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtafen.nativead.AdConfig2.AppAd;

import java.util.List;

class NativeAdViewHolder extends RecyclerView.ViewHolder {
    static boolean cardViewAvailable;

    static {
        // CardView is optional; probe whether the support library is on the classpath
        try {
            CardView.class.getName();
            // Catching Throwable also covers the NoClassDefFoundError raised when the class is
            // absent.
            cardViewAvailable = true;
        } catch (Throwable ignore) {
            cardViewAvailable = false;
        }
    }

    AdImageView adImage;
    TextView titleText, briefText;
    View background, button;
    boolean cardMode;

    @SuppressWarnings("deprecation")
    NativeAdViewHolder(View itemView) {
        super(itemView);
        ImageView adimage = (ImageView) itemView.findViewById(R.id.native_ad_image);
        if(adimage instanceof AdImageView) {
            adImage = (AdImageView) adimage;
        } else {
            // Replace the plain ImageView from the layout with an AdImageView in the same place
            ViewGroup parent = (ViewGroup) adimage.getParent();
            // Keeping the child index and layout params puts the replacement in the same position
            // with the same size.
            int index = parent.indexOfChild(adimage);
            parent.removeView(adimage);
            adImage = new AdImageView(adimage.getContext());
            // Reuses the original id so later lookups by native_ad_image find the new view.
            adImage.setId(R.id.native_ad_image);
            adImage.setScaleType(adimage.getScaleType());
            adImage.setPadding(adimage.getPaddingLeft(), adimage.getPaddingTop(), adimage.getPaddingRight(), adimage.getPaddingBottom());
            if(Build.VERSION.SDK_INT >= 16) {
                adImage.setBackground(adimage.getBackground());
            } else {
                adImage.setBackgroundDrawable(adimage.getBackground());
            }
            parent.addView(adImage, index, adimage.getLayoutParams());
        }
        if(adImage == null)
            throw new RuntimeException("miss native_ad_image");
        titleText = (TextView) itemView.findViewById(R.id.native_ad_title);
        briefText = (TextView) itemView.findViewById(R.id.native_ad_brief);
        background = itemView.findViewById(R.id.native_ad_background);
        button = itemView.findViewById(R.id.native_ad_button);
        if(cardViewAvailable) {
            // Only evaluated when CardView can be loaded; otherwise cardMode stays false, and the
            // CardView cast in bind is never reached.
            cardMode = background != null && background instanceof CardView;
        }
    }

    void bind(final AdListener2 listener, final AppAd app, final NativeAdManager manager, boolean colorEnabled) {
        adImage.setAd(app);
        adImage.setCallback(manager.weightManager);

        final View.OnClickListener listener2 = new View.OnClickListener() {
            // Makes the handler ignore a click that arrives while an earlier click is still being
            // handled.
            boolean clicking = false;
            @Override
            public void onClick(View v) {
                if(clicking) return;
                clicking = true;

                final Context context = v.getContext();

                // The weight is reset only once, both locally and through the manager, so later
                // clicks on a zero-weight ad skip the reset.
                if(app.weight > 0) {
                    app.weight = 0;
                    manager.resetWeight(app.pkg);
                }
                adImage.reportImpression();
                context.startActivity(AdUtils.buildStoreIntent(context,
                        app.pkg, app.imageUrl));

                // Rotate to the next loaded ad for this slot after a click
                List<AppAd> ads = manager.loadedAds.get(listener);
                if(ads != null && !ads.isEmpty()) {
                    // Requires an adRetryCount entry for this listener whenever loadedAds has one,
                    // because the value is unboxed here.
                    int adRetryCount = manager.adRetryCount.get(listener);
                    manager.adRetryCount.put(listener, adRetryCount + 1);
                    int position = getAdapterPosition();
                    // Uses the count from before the increment: with 3 loaded ads, successive
                    // clicks pick ads 0, 1, 2 and then 0 again.
                    AppAd next = ads.get(adRetryCount % ads.size());
                    AdLog.debug("pending update " + next.pkg);
                    // Records the adapter position together with the ad that should replace this
                    // row.
                    listener.pendingUpdate = Pair.create(position, next);

                    // If the next image is already downloaded, the update is handed to the manager
                    // right away; otherwise a download is started first.
                    if(manager.isDownloaded(next.imageUrl)) {
                        manager.setPendingCallback(listener);
                    } else {
                        manager.downloadImage(next.imageUrl);
                    }
                }

                // The host's own click listener runs after the store intent and the rotation.
                if(listener.clickListener != null) {
                    listener.clickListener.onClick(v);
                }
                clicking = false;
            }
        };
        itemView.setOnClickListener(listener2);
        if(button != null)
            button.setOnClickListener(listener2);

        String url = app.imageUrl;
        manager.loadImage(adImage, url);
        if(titleText != null)
            titleText.setText(app.title);
        if(briefText != null)
            briefText.setText(app.brief);
        // Colors missing from the config are 0, which is fully transparent.
        if(colorEnabled) {
            if(background != null) {
                if(cardMode) {
                    ((CardView) background).setCardBackgroundColor(app.bgColor);
                } else {
                    tintBackground(background, app.bgColor);
                }
            }
            if(titleText != null)
                titleText.setTextColor(app.titleColor);
            if(briefText != null)
                briefText.setTextColor(app.briefColor);
            if(button != null)
                tintBackground(button, app.buttonColor);
        }
    }

    @SuppressWarnings("deprecation")
    void tintBackground(View png, int color) {
        Drawable draw = png.getBackground();
        if(draw != null) {
            draw.setColorFilter(color, PorterDuff.Mode.SRC);
            if(Build.VERSION.SDK_INT >= 16) {
                png.setBackground(draw);
            } else {
                png.setBackgroundDrawable(draw);
            }
        } else {
            png.setBackgroundColor(color);
        }
    }

}
