/*
 * Offers a locked picture either through a subscription screen or by watching a rewarded video ad.
 * setProduct loads the product from ImageDAO, shows its image, and, when no ad is ready, starts a
 * one-second timer that keeps the ad button greyed until one is. Choosing the ad registers an SDK
 * listener: onRewarded sets a flag, and onAdClosed calls unlockPicture, which acts on that flag.
 * Dismissing the dialog stops the timer.
 */
package com.ixtafen.color.crystal.tinting.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ew.sdk.AdListener;
import com.ew.sdk.SDKAgent;
import com.ew.sdk.ads.model.AdBase;
import com.ixtafen.color.crystal.tinting.R;
import com.ixtafen.color.crystal.tinting.activity.SubscribeActivity;
import com.ixtafen.color.crystal.tinting.dao.ImageDAO;
import com.ixtafen.color.crystal.tinting.model2.PlayStats;
import com.ixtafen.color.crystal.tinting.game.util.AnalyticsUtils;
import com.ixtafen.color.crystal.tinting.utils.AdManager;
import com.tjbaobao.framework.dialog.BaseDialog;
import com.tjbaobao.framework.utils.ActivityTools;
import com.tjbaobao.framework.utils.BaseTimerTask;
import com.tjbaobao.framework.utils.Tools;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class SubDialog extends BaseDialog {


    /**
     * Set only when the lookup succeeds, so a failed lookup keeps the previous product's code.
     */
    private String productId;
    private PlayStats productInfo;
    @BindView(R.id.iv_price)
    AppCompatImageView ivPrice;
    @BindView(R.id.bt_continue)
    View btContinue;
    @BindView(R.id.bt_continue_ad)
    View btContinueAd;
    @BindView(R.id.tv_watch_a_video)
    TextView tv_watch_a_video;
    private AdStatusTask adTimer;
    private UnlockListener listener;
    /**
     * Set by the ad SDK on reward and consumed by unlockPicture. setProduct clears it so that a
     * reward earned for an earlier product cannot carry over.
     */
    private boolean rewarded;
    /**
     * Entry point name given by the caller; logAdUnlockEvent logs only for home, work or theme.
     */
    private String source;

    public interface UnlockListener {
        void onUnlocked(String src);
    }

    public SubDialog(Context context, String from) {
        super(context, R.layout.dialog_sub_layout);
        this.rewarded = false;
        this.adTimer = new AdStatusTask();
        this.source = from;
    }

    @Override
    public void onInitView(View contentView) {
        // setProduct and the timer use these bound fields, so they rely on this bind having run.
        ButterKnife.bind(this, contentView);
        ll_windows_index.setBackgroundResource(R.drawable.dialog_bg_white);
    }

    public void setProduct(String productId) {
        rewarded = false;
        // findByCode may return null. In that case the image, the button and productId stay
        // unchanged, but the ad status below is still refreshed.
        productInfo = ImageDAO.findByCode(productId);
        if (productInfo != null) {
            this.productId = productId;
            // Skips the memory cache and keeps only the transformed result in the disk cache.
            Glide.with(context)
                    .load(productInfo.indexPath)
                    .asBitmap()
                    .centerCrop()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(ivPrice);
            // When type is 1, the subscribe button is hidden.
            if (productInfo.type == 1) {
                btContinue.setVisibility(View.GONE);
            }
        }

        // With no ad ready, the timer fires at once and then every 1000 ms. With one ready, the
        // button is enabled right away and no timer runs.
        if (!AdManager.hasVideo()) {
            adTimer.startTimer(0, 1000);
        } else {
            btContinueAd.setAlpha(1);
            tv_watch_a_video.setText(getStringById(R.string.dialog_sub_bt_ad));
        }

    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        // Stops polling so that the timer no longer touches the views of a closed dialog.
        adTimer.stopTimer();
    }

    @OnClick({R.id.bt_continue, R.id.bt_continue_ad})
    public void onContinueClick(View view) {
        if (Tools.canOnclik()) {
            return;
        }
        // productInfo must not be null here. Its name is read for analytics.
        if (view.getId() == R.id.bt_continue) {
            dismiss();
            Map<String, String> map = new HashMap<>();
            map.put("name", productInfo.name);
            map.put("type", "弹窗进入");
            MobclickAgent.onEventValue(context, getStringById(R.string.umeng_SUB_CLICK_TAG), map, 1);
            // context is cast to Activity here, so it must be one. 2001 is the request code that
            // the activity's result callback receives.
            ActivityTools.startActivityForResult((Activity) context, SubscribeActivity.class, 2001);
        } else {
            // With no ad ready, this click does nothing and the dialog stays open.
            if (AdManager.hasVideo()) {
                logAdUnlockEvent();
                // The listener is handed to the SDK and keeps working after the dialog is
                // dismissed just below.
                SDKAgent.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed(AdBase adObj) {
                        super.onAdClosed(adObj);
                        // A close without an earlier onRewarded leaves rewarded false, so
                        // unlockPicture then does nothing.
                        unlockPicture();
                    }

                    @Override
                    public void onRewarded(AdBase adObj) {
                        super.onRewarded(adObj);
                        SubDialog.this.rewarded = true;
                        AdManager.markAdShown();
                    }

                    @Override
                    public void onAdError(AdBase adObj, String error, Exception e) {

                    }

                    @Override
                    public void onAdLoadSucceeded(AdBase adObj) {

                    }

                    @Override
                    public void onAdNoFound(AdBase adObj) {

                    }
                });
                AdManager.showVideo();
                dismiss();
            }
        }
    }

    private void logAdUnlockEvent() {
        // Any other source value logs no ad unlock event.
        if ("home".equals(source) || "work".equals(source)) {
            AnalyticsUtils.trackUmengEvent(context, "AD_Unlock_Pic");
            AnalyticsUtils.trackEvent("slmb9l");
        } else if ("theme".equals(source)) {
            AnalyticsUtils.trackUmengEvent(context, "AD_Unlock_Pic_Topic");
            AnalyticsUtils.trackEvent("6xvgdx");
        }
    }

    /**
     * Runs on the handler thread. The reward flag is cleared first so a repeated close cannot
     * unlock twice. The product's state is set to 1 and the listener receives the code.
     */
    public void unlockPicture() {
        handler.post(() -> {
            if (rewarded) {
                rewarded = false;
                Map<String, String> map = new HashMap<>();
                map.put("name", productInfo.name);
                map.put("type", "解锁图片");
                MobclickAgent.onEventValue(context, getStringById(R.string.umeng_VIDEO_CLICK_TAG), map, 1);
                AdManager.markAdShown();
                ImageDAO.updateState(productId,1);
                if (listener != null) {
                    listener.onUnlocked(productInfo.code);
                }
            }
        });
    }

    public void setUnlockListener(UnlockListener listener) {
        this.listener = listener;
    }

    /**
     * Each tick posts to the handler. Once an ad is ready, it sets the button to full alpha and
     * stops its own timer; until then it keeps the button at half alpha with a waiting text.
     */
    private class AdStatusTask extends BaseTimerTask {
        @Override
        public void run() {
            handler.post(() -> {
                if (AdManager.hasVideo()) {
                    btContinueAd.setAlpha(1);
                    tv_watch_a_video.setText(getStringById(R.string.dialog_sub_bt_ad));
                    adTimer.stopTimer();
                } else {
                    btContinueAd.setAlpha(0.5f);
                    tv_watch_a_video.setText(getStringById(R.string.sub_dialog_waite_video));
                }
            });
        }
    }
}
