/*
 * Presents three subscription plans, fills their price labels from store SKU details, starts a
 * purchase when a plan row is tapped, and lets the user restore an existing subscription. The
 * listeners are built in onInitView and handed to the shared BillingManager in onStart, which then
 * calls init. Index 0, 1 and 2 tie each row, price label and analytics tag to the same SKU slot. A
 * completed purchase or a positive restore count stores the subscribed flag, returns RESULT_OK and
 * closes the screen.
 */
package com.ixtafen.color.crystal.tinting.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.ixtafen.color.crystal.tinting.R;
import com.ixtafen.color.crystal.tinting.base.AppActivity;
import com.ixtafen.color.crystal.tinting.dialog.TipDialog;
import com.ixtafen.color.crystal.tinting.game.util.AnalyticsUtils;
import com.ixtafen.color.crystal.tinting.utils.BillingManager;
import com.ixtafen.color.crystal.tinting.utils.GameConfigUtil;
import com.facebook.appevents.AppEventsLogger;
import com.tjbaobao.framework.utils.Tools;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SubscribeActivity extends AppActivity {

    @BindView(R.id.tv_trial_money)
    TextView tvTrialMoney;
    @BindView(R.id.tv_monthly_money)
    TextView tvMonthlyMoney;
    @BindView(R.id.tv_yearly_money)
    TextView tvYearlyMoney;
    @BindView(R.id.tvReset)
    TextView tvReset;
    /**
     * Both listeners are created in onInitView and registered with BillingManager in onStart; they
     * are nulled before finishing so the activity drops its own references to them.
     */
    private PurchaseListener purchaseListener;

    private SkuQueryListener skuQueryListener;
    /**
     * Assigned only in onStart from BillingManager.getInstance(). The click handlers and both
     * listeners read it, so they depend on onStart having run.
     */
    private BillingManager billingHelper;

    @Override
    protected void onInitValues(Bundle bundle) {
        super.onInitValues(bundle);
        // Clears the showBanner flag inherited from AppActivity; onInitView clears it again.
        showBanner = false;
    }

    @Override
    protected void onInitView() {
        setContentView(R.layout.activity_subscribe);
         // Binding must follow setContentView so the annotated fields and click methods resolve
         // against the inflated layout; SubscribeActivity_ViewBinding throws if a required id is
         // missing.
         ButterKnife.bind(this);
        skuQueryListener = new SkuQueryListener();
        purchaseListener = new PurchaseListener();
        Tools.setOnclickBackground(tvReset, false);
        showBanner = false;
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The navigation arrow takes the same exit as releaseAndFinish, which detaches the billing
        // listeners before finishing.
        toolbar.setNavigationOnClickListener(view -> {
            releaseAndFinish();
        });
    }

    /**
     * Logs a Facebook event plus a purchase of a fixed USD amount. The amount is a constant and
     * does not come from the SkuDetails price shown on screen; the month and year variants below
     * work the same way.
     */
    public void logWeekSubscription() {
        AppEventsLogger logger = AppEventsLogger.newLogger(this);
        logger.logEvent("WeekSubscription");
        logger.logPurchase(BigDecimal.valueOf(3.49), Currency.getInstance("USD"));
    }
    public void logMonthSubscription() {
        AppEventsLogger logger = AppEventsLogger.newLogger(this);
        logger.logEvent("MonthSubscription");
        logger.logPurchase(BigDecimal.valueOf(7.99), Currency.getInstance("USD"));
    }
    public void logYearSubscription() {
        AppEventsLogger logger = AppEventsLogger.newLogger(this);
        logger.logEvent("YearSubscription");
        logger.logPurchase(BigDecimal.valueOf(39.99), Currency.getInstance("USD"));
    }

    @Override
    protected void onStart() {
        // Registering here rather than in onInitView means the listeners are set again each time
        // the activity restarts after being stopped. init then starts billing setup, and the setup
        // callbacks only log the outcome.
        super.onStart();
        //初始化BillingManager
        billingHelper = BillingManager.getInstance()
                .setSkuListener(skuQueryListener)
                .setPurchaseListener(purchaseListener)
                .setSetupListener(new BillingManager.BillingSetupListener() {
                    @Override
                    public void onSetupFinished()
                    {
                        Tools.printLog("onSetupSuccess");
                    }

                    @Override
                    public void onSetupError(int errorCode) {
                        Tools.printLog("onSetupFail:" + errorCode);
                    }

                    @Override
                    public void onServiceDisconnected() {
                        Tools.printLog("onSetupError");
                    }
                }).init();
    }

    @Override
    protected void onLoadData() {

    }

    /**
     * Detaches the billing listeners and drops this activity's own references before finishing;
     * onBackPressed repeats the same steps.
     */
    public void releaseAndFinish() {
        BillingManager.clearListeners();
        skuQueryListener = null;
        purchaseListener = null;
        finish();
    }

    @OnClick({R.id.ll_trial, R.id.ll_monthly, R.id.ll_yearly})
    public void onPurchaseClick(View view) {
        // Row ids map to SKU slots 0, 1 and 2 of getSubSku. The listeners get the same indices
        // back from getSubSkuIndex, so changing the order on one side would pair labels and
        // analytics with the wrong plan.
        switch (view.getId()) {
            case R.id.ll_trial:{
                billingHelper.purchaseSub(this,billingHelper.getSubSku(0));
            }break;
            case R.id.ll_monthly:{
                billingHelper.purchaseSub(this,billingHelper.getSubSku(1));
            }break;
            case R.id.ll_yearly:{
                billingHelper.purchaseSub(this,billingHelper.getSubSku(2));;
            }break;
        }
    }

    @OnClick(R.id.tvReset)
    void onResetClick() {
        // A positive count stores true and closes with RESULT_OK, and zero stores false and shows
        // the fail tip. Any negative value only shows the network tip and leaves the flag
        // unchanged. For example, 1 closes the screen, 0 shows the fail tip and -1 shows the
        // network tip.
        int case_ = billingHelper.getSubPurchaseCount();
        if (case_ >0) {
            GameConfigUtil.IS_SUBSCRIBE.value(true);
            setResult(RESULT_OK);
            finish();
        } else if (case_ == 0) {
            GameConfigUtil.IS_SUBSCRIBE.value(false);
            TipDialog.getInstance(context,getStringById(R.string.tip_subscribe_fail),getStringById(R.string.app_ok_big)).show();
        } else {
            TipDialog.getInstance(context,getStringById(R.string.tip_subscribe_network),getStringById(R.string.app_ok_big)).show();
        }
    }

    @Override
    public void onBackPressed() {
        BillingManager.clearListeners();
        skuQueryListener = null;
        purchaseListener = null;
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BillingManager.clearListeners();
        // Releases the shared BillingManager after clearing its listeners, and resets TipDialog,
        // whose getInstance the restore handler uses.
        BillingManager.release();
        TipDialog.reset();
    }

    /**
     * Receives purchase results from BillingManager. Only onPurchasesUpdated2 acts; the
     * unavailable and error callbacks do nothing.
     */
    private class PurchaseListener implements BillingManager.PurchaseListener {

        @Override
        public void onPurchasesUpdated2(List<Purchase> purchaseList) {
            // Only the first purchase in the list is reported to analytics. An empty list skips
            // reporting but still marks the user subscribed and closes the screen below.
            if (purchaseList.size() > 0) {
                Purchase purchase = purchaseList.get(0);
                if (purchase != null) {//统计订阅
                    Map<String, String> params = new HashMap<>();
                    params.put("suk", purchase.getSku());
                    MobclickAgent.onEventValue(context, getStringById(R.string.umeng_SUB_COUNT), params, 1);
                    //统计订阅成功的具体标签
                    String sku = purchase.getSku();
                    // The SKU index picks which Umeng tag, tracked event and Facebook purchase log
                    // apply. An index outside 0–2 records only the generic count above.
                    switch (billingHelper.getSubSkuIndex(sku)) {
                        case 0:
                            AnalyticsUtils.trackUmengEvent(context, "Sub_Freetrial");
                            AnalyticsUtils.trackEvent("lm4h6w");
                            logWeekSubscription();

                            break;
                        case 1:
                            AnalyticsUtils.trackUmengEvent(context, "Sub_Month");
                            AnalyticsUtils.trackEvent("3n3q0f");
                            logMonthSubscription();

                            break;
                        case 2:
                            AnalyticsUtils.trackUmengEvent(context, "Sub_Year");
                            AnalyticsUtils.trackEvent("siafyx");
                            logYearSubscription();

                            break;
                    }
                }
            }
            // Runs for every update, so whenever this callback fires the flag is set, RESULT_OK is
            // returned and the screen closes.
            GameConfigUtil.IS_SUBSCRIBE.value(true);
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void onPurchaseUnavailable() {

        }

        @Override
        public void onPurchaseError(int errorCode) {

        }

    }

    /**
     * Fills the price labels once SKU details load. Query failures are only logged and leave the
     * labels unchanged.
     */
    private class SkuQueryListener implements BillingManager.SkuDetailsListener {

        @Override
        public void onSkuDetailsLoaded(List<SkuDetails> list) {
            for (SkuDetails skuDetails : list) {
                switch (billingHelper.getSubSkuIndex(skuDetails.getSku())) {
                    case 0:
                        // The trial label is made visible only once its price is known, and the
                        // price goes into a localized format string. Monthly and yearly instead
                        // use "price/period": a price of "$7.99" gives "$7.99/" followed by the
                        // monthly string.
                        tvTrialMoney.setVisibility(View.VISIBLE);
                        tvTrialMoney.setText(String.format(Locale.getDefault(), getStringById(R.string.subscribe_activity_tip_weeked_0_99), skuDetails.getPrice()));
                        break;
                    case 1:
                        tvMonthlyMoney.setText(String.format(Locale.getDefault(), "%s/%s",
                                skuDetails.getPrice(), getStringById(R.string.subscribe_activity_bt_monthly)));
                        break;
                    case 2:
                        tvYearlyMoney.setText(String.format(Locale.getDefault(), "%s/%s",
                                skuDetails.getPrice(), getStringById(R.string.subscribe_activity_bt_yearly)));
                        break;
                }
            }
        }

        @Override
        public void onSkuDetailsError(int errorCode) {
            Tools.printLog("onQueryFail:" + errorCode);
        }

        @Override
        public void onNotConnected() {
            Tools.printLog("onQueryError");
        }
    }
}
