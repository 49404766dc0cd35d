package com.ixtafen.color.crystal.tinting.game.ui.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ew.sdk.AdListener;
import com.ew.sdk.SDKAgent;
import com.ew.sdk.ads.model.AdBase;
import com.ixtafen.color.crystal.tinting.R;
import com.ixtafen.color.crystal.tinting.game.subscriber.SimpleSubscriber;
import com.ixtafen.color.crystal.tinting.game.util.AssetLoader;
import com.ixtafen.color.crystal.tinting.game.util.AnalyticsUtils;
import com.ixtafen.color.crystal.tinting.utils.AdManager;
import com.ixtafen.color.crystal.tinting.utils.BillingManager;
import com.ixtafen.color.crystal.tinting.utils.GameConfigUtil;
import com.tjbaobao.framework.dialog.BaseDialog;
import com.tjbaobao.framework.utils.BaseTimerTask;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ClueDialog extends BaseDialog
    implements BillingManager.PurchaseListener, BillingManager.SkuDetailsListener,
        BillingManager.BillingSetupListener {
  private BillingManager billing;
  private LottieAnimationView lottieView;
  private AppCompatTextView bugTipView;
  private ImageView topImage;
  private LottieComposition clueComposition;
  private ClueDialogListener listener;

  private AppCompatTextView oldPrice01;
  private AppCompatTextView oldPrice02;
  private AppCompatTextView oldPrice03;
  private AppCompatTextView oldPrice04;

  private AppCompatTextView curPrice01;
  private AppCompatTextView curPrice02;
  private AppCompatTextView curPrice03;
  private AppCompatTextView curPrice04;

  private AppCompatTextView clueNum01;
  private AppCompatTextView clueNum02;
  private AppCompatTextView clueNum03;
  private AppCompatTextView clueNum04;

  private RefreshTask refreshTask = new RefreshTask();
  private boolean pendingRefresh = false;
  private boolean rewarded = false;

  public ClueDialog(final Context context, ClueDialogListener listener) {
    super(context, R.layout.dialog_clue);
    this.listener = listener;
  }

  @Override public void onInitView(final View view) {
    bindViews();
    bindClicks();

    billing = BillingManager.getInstance()
        .setSkuListener(this)
        .setPurchaseListener(this)
        .setSetupListener(this)
        .init();
  }

  private void bindViews() {
    topImage = (ImageView) findViewById(R.id.iv_top);
    lottieView = (LottieAnimationView) findViewById(R.id.lav);
    bugTipView = (AppCompatTextView) findViewById(R.id.tv_bug_tip);

    oldPrice01 = (AppCompatTextView) findViewById(R.id.tv_old_price_01);
    oldPrice02 = (AppCompatTextView) findViewById(R.id.tv_old_price_02);
    oldPrice03 = (AppCompatTextView) findViewById(R.id.tv_old_price_03);
    oldPrice04 = (AppCompatTextView) findViewById(R.id.tv_old_price_04);

    oldPrice02.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    oldPrice03.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    oldPrice04.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);

    curPrice01 = (AppCompatTextView) findViewById(R.id.tv_cur_price_01);
    curPrice02 = (AppCompatTextView) findViewById(R.id.tv_cur_price_02);
    curPrice03 = (AppCompatTextView) findViewById(R.id.tv_cur_price_03);
    curPrice04 = (AppCompatTextView) findViewById(R.id.tv_cur_price_04);

    clueNum01 = (AppCompatTextView) findViewById(R.id.tv_clue_num_01);
    clueNum02 = (AppCompatTextView) findViewById(R.id.tv_clue_num_02);
    clueNum03 = (AppCompatTextView) findViewById(R.id.tv_clue_num_03);
    clueNum04 = (AppCompatTextView) findViewById(R.id.tv_clue_num_04);

    clueNum01.setText(String.format(Locale.getDefault(), "%d %s", 10,
        context.getString(R.string.game_clue)));
    clueNum02.setText(String.format(Locale.getDefault(), "%d %s", 100,
        context.getString(R.string.game_clue)));
    clueNum03.setText(String.format(Locale.getDefault(), "%d %s", 500,
        context.getString(R.string.game_clue)));
    clueNum04.setText(String.format(Locale.getDefault(), "%d %s", 5000,
        context.getString(R.string.game_clue)));

    Glide.with(context.getApplicationContext())
        .load(R.drawable.working_clues)
        .asBitmap()
        .centerCrop()
        .skipMemoryCache(true)
        .diskCacheStrategy(DiskCacheStrategy.RESULT)
        .into(topImage);
  }

  private void bindClicks() {
    findViewById(R.id.tv_cur_price_01).setOnClickListener(this);
    findViewById(R.id.tv_cur_price_02).setOnClickListener(this);
    findViewById(R.id.tv_cur_price_03).setOnClickListener(this);
    findViewById(R.id.tv_cur_price_04).setOnClickListener(this);
    findViewById(R.id.bt_cancel).setOnClickListener(this);

    lottieView.addAnimatorListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        lottieView.post(new Runnable() {
          @Override public void run() {
            dismiss();
          }
        });
      }
    });
  }

  private void equalizeCurPriceWidth() {
    curPrice04.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
      @Override public void onLayoutChange(View v, int left, int top, int right, int bottom,
          int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (curPrice02.getWidth() > 0 && curPrice03.getWidth() > 0 && curPrice04.getWidth() > 0) {
          int width =
              Math.max(Math.max(Math.max(curPrice01.getMeasuredWidth(), curPrice02.getMeasuredWidth()),
                  curPrice03.getMeasuredWidth()), curPrice04.getMeasuredWidth());
          setViewWidth(curPrice01, width);
          setViewWidth(curPrice02, width);
          setViewWidth(curPrice03, width);
          setViewWidth(curPrice04, width);
          curPrice04.removeOnLayoutChangeListener(this);
        }
      }
    });
  }

  private void showBuyResult(boolean success, int num) {
    findViewById(R.id.ll_buy_list).setVisibility(View.GONE);
    findViewById(R.id.ll_buy_result).setVisibility(View.VISIBLE);

    bugTipView.setText(
        String.format(context.getString(R.string.game_in_app_buy_clue), String.valueOf(num)));
    bugTipView.setVisibility(num > 0 ? View.VISIBLE : View.GONE);

    if (clueComposition == null) {
      AssetLoader.loadAsset(context, "anim/clue.json", new SimpleSubscriber<LottieComposition>() {
        @Override protected void onSuccess(LottieComposition composition) {
          ClueDialog.this.clueComposition = composition;
          lottieView.setComposition(ClueDialog.this.clueComposition);
          lottieView.playAnimation();
        }

        @Override protected void onFail(Throwable e) {

        }
      });
    } else {
      lottieView.setComposition(clueComposition);
      lottieView.playAnimation();
    }
  }

  public void releaseBilling() {
    BillingManager.clearListeners();
    BillingManager.release();
  }

  @Override public void onClick(View v) {
    super.onClick(v);
    int id = v.getId();
    if (id == R.id.bt_cancel) {
      dismiss();
    } else {
      switch (id) {
        case R.id.tv_cur_price_01:
          watchAdForClues();
          break;
        case R.id.tv_cur_price_02:
          billing.purchaseInApp((Activity) context, billing.getInAppSku(0));
          break;
        case R.id.tv_cur_price_03:
          billing.purchaseInApp((Activity) context, billing.getInAppSku(1));
          break;
        case R.id.tv_cur_price_04:
          billing.purchaseInApp((Activity) context, billing.getInAppSku(2));
          break;
      }
    }
  }

  private void watchAdForClues() {
    if (AdManager.hasVideo()) {
      rewarded = false;
      SDKAgent.setAdListener(new AdListener() {
        @Override public void onAdClosed(AdBase adBase) {
          super.onAdClosed(adBase);
          topImage.post(() -> {
            AdManager.markAdShown();

            if(rewarded) {
              showBuyResult(true, 10);
            } else {
              dismiss();
            }
          });
        }

        @Override public void onAdLoadSucceeded(AdBase adBase) {
        }

        @Override public void onAdError(AdBase adBase, String s, Exception e) {
        }

        @Override public void onAdNoFound(AdBase adBase) {
        }

        @Override public void onRewarded(AdBase adBase) {
          super.onRewarded(adBase);
          topImage.post(() -> {
            AnalyticsUtils.trackUmengEvent(context, "AD_Get_Tips");
            AnalyticsUtils.trackEvent("fery75");

            rewarded = true;
            listener.addClues(10);
            AdManager.markAdShown();
          });
        }
      });
      AdManager.showVideo();
    }
  }

  private void setViewWidth(View v, int width) {
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
    params.width = width;
    v.setLayoutParams(params);
  }

  // derive the crossed-out prices of the larger packs from the price of the first pack
  private void loadPriceLabels(final List<SkuDetails> list) {
    Observable.create(it -> {
          String price = null;
          for (SkuDetails details : list) {
            int index = billing.getInAppSkuIndex(details.getSku());
            if (index == 0) {
              price = details.getPrice();
              break;
            }
          }
          if (!TextUtils.isEmpty(price)) {
            Pattern pattern = Pattern.compile("\\d+(\\.\\d+)?");
            Matcher matcher = pattern.matcher(price);
            if (matcher.find()) {
              String priceNum = matcher.group().trim();
              if (!TextUtils.isEmpty(priceNum)) {
                double n = Double.valueOf(priceNum);
                String symbol = price.replace(priceNum, "");

                List<String> result = new LinkedList<>();
                for (SkuDetails details : list) {
                  int index = billing.getInAppSkuIndex(details.getSku());
                  if (index == 0) {
                    result.add(0, "");
                  } else if (index == 1) {
                    result.add(1, symbol + 500d * n / 100);
                  } else if (index == 2) {
                    result.add(2, symbol + 5000d * n / 100);
                  }
                }
                it.onNext(result);
              }
            }
          }
          it.onCompleted();
        })
        .subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber() {
          @Override public void onCompleted() {

          }

          @Override public void onError(Throwable e) {

          }

          @Override
          public void onNext(Object o) {
            setPriceLabels((List<String>) o);
          }

          public void setPriceLabels(List<String> result) {
            equalizeCurPriceWidth();
            int index = 0;
            for (String s : result) {
              if (index == 1) {
                oldPrice03.setText(s);
              } else if (index == 2) {
                oldPrice04.setText(s);
              }
              ++index;
            }
          }
        });
  }

  @Override public void onSkuDetailsLoaded(List<SkuDetails> details) {
    List<SkuDetails> sortedDetails = new LinkedList<>();
    for (SkuDetails sku : details) {
      int index = billing.getInAppSkuIndex(sku.getSku());
      switch (index) {
        case 0:
          sortedDetails.add(0, sku);
          curPrice02.setText(String.format(Locale.getDefault(), "%s", sku.getPrice()));
          break;
        case 1:
          sortedDetails.add(1, sku);
          curPrice03.setText(String.format(Locale.getDefault(), "%s", sku.getPrice()));
          break;
        case 2:
          sortedDetails.add(2, sku);
          curPrice04.setText(String.format(Locale.getDefault(), "%s", sku.getPrice()));
          break;
      }
    }
    if (sortedDetails.size() > 0) {
      loadPriceLabels(sortedDetails);
    }
  }

  @Override public void onSkuDetailsError(int responseCode) {
    pendingRefresh = true;
  }

  @Override public void onNotConnected() {
    pendingRefresh = true;
  }

  @Override public void onSetupError(int responseCode) {

  }

  @Override public void onPurchasesUpdated2(List<Purchase> purchases) {
    if (purchases.size() > 0) {
      Purchase purchase = purchases.get(0);
      if (purchase != null) {
        String sku = purchase.getSku();
        switch (billing.getInAppSkuIndex(sku)) {
          case 0:
            AnalyticsUtils.trackUmengEvent(context, "Buy_Tips_1");
            AnalyticsUtils.trackEvent("chqzzi");
            listener.addClues(100);
            showBuyResult(true, 100);

            break;
          case 1:
            AnalyticsUtils.trackUmengEvent(context, "Buy_Tips_2");
            AnalyticsUtils.trackEvent("se5aqm");
            listener.addClues(500);
            showBuyResult(true, 500);

            break;
          case 2:
            AnalyticsUtils.trackUmengEvent(context, "Buy_Tips_3");
            AnalyticsUtils.trackEvent("fs8vpe");
            GameConfigUtil.GAME_BUG_IN_APP_REMOVE_BANNER_AD.value(true);
            listener.addClues(5_000);
            showBuyResult(true, 5_000);
            break;
        }
      }
    }
  }

  @Override public void onPurchaseError(int responseCode) {

  }

  @Override public void onPurchaseUnavailable() {

  }

  @Override public void onServiceDisconnected() {

  }

  @Override public void onSetupFinished() {

  }

  @Override protected void onShow() {
    findViewById(R.id.ll_buy_result).setVisibility(View.GONE);
    findViewById(R.id.ll_buy_list).setVisibility(View.VISIBLE);

    super.onShow();
    if (pendingRefresh && billing != null) {
      billing.queryInAppSkus();
    }
    if (!AdManager.hasVideo()) {
      curPrice01.setBackgroundResource(R.drawable.gray_radius_bg);
      refreshTask.startTimer(0, 1000);
    } else {
      curPrice01.setBackgroundResource(R.drawable.app_bt_sub_2_bg);
    }
  }

  @Override public void onDismiss() {
    super.onDismiss();
    lottieView.cancelAnimation();
    refreshTask.stopTimer();
  }

  public interface ClueDialogListener {
    void addClues(int clues);
  }

  private class RefreshTask extends BaseTimerTask {

    @Override public void run() {
      handler.post(() -> {
        if (AdManager.hasVideo()) {
          curPrice01.setBackgroundResource(R.drawable.app_bt_sub_2_bg);
          refreshTask.stopTimer();
        } else {
          curPrice01.setBackgroundResource(R.drawable.gray_radius_bg);
        }
      });
    }
  }
}
