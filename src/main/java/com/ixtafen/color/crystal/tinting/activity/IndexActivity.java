/*
 * Runs the main screen: a left drawer menu and a two-page pager, where page 0 is the home fragment
 * and page 1 the work fragment, with tab icons, title text and a sliding indicator that follow the
 * page. The subscription flag GameConfigUtil.IS_SUBSCRIBE is set from the billing setup callback
 * and from purchases reported by SalesManager through the PurchaseListener methods. That flag then
 * decides whether the subscribe row is shown and how the back button exits. A receiver registered
 * in onInitView and unregistered in onDestroy lets other code trigger fragment reloads. onLoadData
 * relies on pagerAdapter from onInitView already wrapping the same fragments list it fills.
 */
package com.ixtafen.color.crystal.tinting.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.android.billingclient.api.Purchase;
import com.bumptech.glide.Glide;
import com.ew.sdk.ExitListener;
import com.ew.sdk.SDKAgent;
import com.ixtafen.color.crystal.tinting.R;
import com.ixtafen.color.crystal.tinting.base.AppActivity;
import com.ixtafen.color.crystal.tinting.base.FragmentListAdapter;
import com.ixtafen.color.crystal.tinting.callback.LoadCallback;
import com.ixtafen.color.crystal.tinting.config.FeatureFlags;
import com.ixtafen.color.crystal.tinting.dialog.RateDialog;
import com.ixtafen.color.crystal.tinting.dialog.SubOkDialog;
import com.ixtafen.color.crystal.tinting.game.subscriber.SimpleSubscriber;
import com.ixtafen.color.crystal.tinting.game.util.AnalyticsUtils;
import com.ixtafen.color.crystal.tinting.game.util.AssetLoader;
import com.ixtafen.color.crystal.tinting.game.test.PolyMaterialActivity;
import com.ixtafen.color.crystal.tinting.game.ui.activity.CourseActivity;
import com.ixtafen.color.crystal.tinting.game.ui.view.TopicPanel;
import com.ixtafen.color.crystal.tinting.model2.PlayInfo;
import com.ixtafen.color.crystal.tinting.ui.BaseViewPager;
import com.ixtafen.color.crystal.tinting.utils.AdManager;
import com.ixtafen.color.crystal.tinting.utils.BillingManager;
import com.ixtafen.color.crystal.tinting.utils.GameConfigUtil;
import com.ixtafen.color.crystal.tinting.utils.GameResUpdater;
import com.ixtafen.common.PrivacyDialog;
import com.ixtafen.hecate.PurchaseListener;
import com.ixtafen.hecate.SalesManager;
import com.ixtafen.hecate.TaskRunner;
import com.tjbaobao.framework.base.BaseApplication;
import com.tjbaobao.framework.utils.DeviceUtil;
import com.tjbaobao.framework.utils.Tools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndexActivity extends AppActivity implements LoadCallback , PurchaseListener {

    /**
     * Handled by RefreshReceiver, which reloads both fragments, but only while some IndexActivity
     * has its receiver registered, that is between its onInitView and onDestroy.
     */
    public static void sendRefreshBroadcast(Context context) {
        Intent intent = new Intent("action_refresh_adapter");
        context.sendBroadcast(intent);
    }

    /**
     * These fields are filled by IndexActivity_ViewBinding when ButterKnife.bind runs in
     * onInitView, and are nulled again by its unbind.
     */
    @BindView(R.id.drawerLayout)
    DrawerLayout drawerLayout;
    @BindView(R.id.viewPager)
    BaseViewPager viewPager;
    @BindView(R.id.rlSubscribe)
    View rlSubscribe;
    @BindView(R.id.iv_home)
    ImageView ivHome;
    @BindView(R.id.iv_work)
    ImageView ivWork;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.rlTitle)
    View rlTitle;
    @BindView(R.id.tv_progress)
    View tv_progress;
    /**
     * The sale badge: showSaleAnimation makes it visible, and it is hidden again on a purchase or
     * on onDisconnected.
     */
    @BindView(R.id.lav_sale)
    LottieAnimationView lavSale;

    private FragmentListAdapter pagerAdapter;
    /**
     * Shared by reference with pagerAdapter; the order of adds in onLoadData fixes home at index 0
     * and work at index 1, which onTagClick, updateTabState and PageProgressListener all assume.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private IndexHomeNewFragment homeFragment = new IndexHomeNewFragment();
    private IndexFragment workFragment = new IndexFragment();
    private RefreshReceiver refreshReceiver = new RefreshReceiver();
    private BillingManager billingManager;
    private SalesManager salePopup;
    private RateDialog rateDialog;
    /**
     * One-shot guard, so the privacy check in onWindowFocusChanged runs only on the first focus
     * gain of this activity instance.
     */
    private boolean policyChecked = true;
    /**
     * Stays null until the first onLoadSuccess, so onLoadStart, onLoadError and onBackPressed do
     * nothing with it before then.
     */
    private TopicPanel tipsView;

    @Override
    protected void onInitValues(Bundle savedInstanceState) {
        super.onInitValues(savedInstanceState);
        // Banner is off at init; onResume later sets showBanner from POLICY_RESULT.
        this.showBanner = false;
    }

    @Override
    protected void onInitView() {
        setContentView(R.layout.index_activity_layout);
        ButterKnife.bind(this);
        // The list is still empty here; onLoadData adds the fragments and calls
        // notifyDataSetChanged on this adapter.
        pagerAdapter = new FragmentListAdapter<>(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new PageProgressListener());

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("INDEX_UPDATE_ACTION");
        intentFilter.addAction("action_refresh_adapter");
        // Two actions reach the receiver: "action_refresh_adapter" refreshes both fragments, while
        // any other action (here INDEX_UPDATE_ACTION) sets the home reload flag and reloads home
        // only.
        registerReceiver(refreshReceiver, intentFilter);

        download();
        initSalePopup();
    }

    private void initSalePopup() {
        // This activity is passed as the PurchaseListener, so SalesManager calls back into
        // isReady, canShowPopup, onPurchasesUpdated, onDisconnected and showSaleAnimation below.
        salePopup = new SalesManager(this, 0, R.style.SaleDialogNormal, this);
        salePopup.setFinishListener(() -> {
            // Replays the badge animation when the sale popup finishes, but only once
            // showSaleAnimation has loaded a composition into lavSale.
            if (lavSale.getComposition() != null) {
                lavSale.playAnimation();
            }
        });
    }

    @Override
    protected void onLoadData() {
        // Fragments
        Bundle bundle = new Bundle();
        // Each fragment gets its own Bundle, so the "type" value given to work does not overwrite
        // the one given to home; only the home fragment gets this activity as listener.
        bundle.putString("type", "home");
        homeFragment.setArguments(bundle);
        homeFragment.setListener(this);

        bundle = new Bundle();
        bundle.putString("type", "work");
        workFragment.setArguments(bundle);
        fragments.add(homeFragment);
        fragments.add(workFragment);
        pagerAdapter.notifyDataSetChanged();
    }

    @OnClick({R.id.iv_home, R.id.iv_work})
    void onTagClick(View v) {
        switch (v.getId()) {
            case R.id.iv_home:
                viewPager.setCurrentItem(0);
                break;
            case R.id.iv_work:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    @OnClick(R.id.iv_menu)
    void onMenuClick() {
        drawerLayout.openDrawer(Gravity.LEFT);
    }

    @OnClick({R.id.rlSubscribe, R.id.rlCourse, R.id.rlRate, R.id.rlFeedback, R.id.rlAbout, R.id.rlClause, R.id.rlPrivacy})
    void onMenuMoveClick(View v) {
        // A true result from Tools.canOnclik drops the click entirely, before any branch runs.
        if(Tools.canOnclik()) {
            return;
        }
        switch (v.getId()) {
            case R.id.rlCourse://课程
                drawerLayout.closeDrawers();
                // The course screen is launched 250 ms after closeDrawers has started, not in the
                // same frame.
                drawerLayout.postDelayed(() -> startActivity(new Intent(context, CourseActivity.class)), 250);
                break;
            case R.id.rlRate://评分
                // This local dialog shadows the rateDialog field, so canShowPopup does not see a
                // rating dialog opened from the menu.
                RateDialog rateDialog = new RateDialog(context);
                rateDialog.show();
                break;
            case R.id.rlFeedback:
                // Builds the feedback context text as "(App name:<app name> <app
                // version>),Hardware: <manufacturer>,System version:<SDK version>".
                String appName = "(App name:" + context.getResources().getString(R.string.app_name) + " " + DeviceUtil.getAppVersion() + ")";
                String hardware = ",Hardware: " + DeviceUtil.getManufacturer();
                String version = ",System version:" + DeviceUtil.getSDKVersion();
                appName += hardware + version;
                Tools.feedback(context, getStringById(R.string.feelback_email), appName);
                break;
            case R.id.rlAbout:
                // In legacy mode About opens PolyMaterialActivity, and the break inside the if
                // skips AboutActivity.
                if (FeatureFlags.legacyMode) {
                    Intent intent = new Intent(context, PolyMaterialActivity.class);
                    startActivity(intent);
                    break;
                }

                startActivity(AboutActivity.class);
                break;
            case R.id.rlClause:
                // Each of these two rows opens a bundled HTML page from assets, passing the "url"
                // and "title" extras in the order of the key array.
                startActivity(PrivacyPolicyActivity.class, new String[]{"url", "title"}, "file:///android_asset/policy_html/privacypolicy.html", getStringById(R.string.index_menu_left_privacy));
                break;
            case R.id.rlPrivacy:
                startActivity(TermActivity.class, new String[]{"url", "title"}, "file:///android_asset/policy_html/termsofservice.html", getStringById(R.string.index_menu_left_clause));
                break;
            case R.id.rlSubscribe:
                Map<String, String> map = new HashMap<>();
                map.put("name", "侧边菜单");
                map.put("type", "侧边菜单");
                // Logs the subscribe click with value 1, tagged with the side menu as both name
                // and type; request code 2001 is matched in onActivityResult.
                MobclickAgent.onEventValue(context, getStringById(R.string.umeng_SUB_CLICK_TAG), map, 1);
                startActivityForResult(SubscribeActivity.class, 2001);
                break;
        }
    }

    @Override
    public void onLoadSuccess(List<PlayInfo> list) {
        // The panel is built from the first list delivered only; lists from later successful loads
        // are ignored.
        if (tipsView == null) {
            tipsView = new TopicPanel(activity, activity.getWindow().getDecorView(), list);
        }
    }

    @Override
    public void onLoadStart() {
        if (tipsView != null) {
            tipsView.show();
        }
    }

    @Override
    public void onLoadError() {
        if (tipsView != null) {
            tipsView.refresh();
        }
    }

    @OnClick(R.id.lav_sale)
    void onSalesClick() {
        if (salePopup != null) {
            salePopup.showDialog();
        }
    }

    /**
     * @return 是否已订阅
     */
    @Override
    public boolean isReady() {
        // Read by SalesManager through PurchaseListener; the stored value is unboxed with a
        // Boolean cast.
        return (Boolean) GameConfigUtil.IS_SUBSCRIBE.value();
    }

    /**
     * @return 能否展示弹窗
     */
    @Override
    public boolean canShowPopup(TaskRunner runner) {
        // A popup is allowed only after a game has been played and while the rating dialog kept in
        // the field, if any, is not showing.
        return (Boolean) GameConfigUtil.GAME_IS_PLAYED.value()
                && (rateDialog == null || !rateDialog.isShowing());
    }

    /**
     * 购买完成回调
     */
    @Override
    public void onPurchasesUpdated(List<Purchase> purchases) {
        // Only the first purchase's SKU picks an analytics event; an empty list or other SKUs log
        // nothing, yet the user is still marked subscribed below.
        if (purchases.size() > 0) {
            String sku = purchases.get(0).getSku();
            if ("SpecialSubMonth".equals(sku)) {
                AnalyticsUtils.trackUmengEvent(context, "Sub_Month_Sales");
            } else if ("SpecialSubYear".equals(sku)) {
                AnalyticsUtils.trackUmengEvent(context, "Sub_Year_Sales");
            }
        }
        GameConfigUtil.IS_SUBSCRIBE.value(true);
        lavSale.setVisibility(View.GONE);
        // Refreshes both fragments and shows the subscription confirmation dialog.
        refreshAfterSubscribe();
    }

    @Override
    public void onDisconnected() {
        lavSale.setVisibility(View.GONE);
    }

    @Override
    public void showSaleAnimation(SalesManager salesManager) {
        // The composition is loaded only once; later calls just make the badge visible again, and
        // a failed load leaves the badge without animation.
        if (lavSale.getComposition() == null) {
            AssetLoader.loadAsset(BaseApplication.getContext(), "anim/sale.json", new SimpleSubscriber<LottieComposition>() {
                @Override
                protected void onSuccess(LottieComposition composition) {
                    setAnimation(composition);
                }

                @Override
                protected void onFail(Throwable err) {

                }

                protected void setAnimation(LottieComposition composition) {
                    // The asset loads asynchronously, so the result is dropped if the activity is
                    // finishing by then; the static image is cleared and the badge is shifted 12
                    // dp past the right edge before playing.
                    if (!isFinishing()) {
                        lavSale.setImageResource(0);
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lavSale.getLayoutParams();
                        params.rightMargin = -Tools.dpToPx(12);
                        lavSale.setLayoutParams(params);

                        lavSale.setComposition(composition);
                        lavSale.playAnimation();
                    }
                }
            });
        }
        lavSale.setVisibility(View.VISIBLE);
    }

    private class PageProgressListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The indicator is centred under tab 1 or tab 2, then moved by half the screen times
            // the offset. Example with a 1080 px screen and a 100 px indicator: page 0 starts at
            // 270-50=220, offset 0.5 adds 540*0.5=270 giving 490, and offset 1 reaches 760, the
            // page 1 start.
            int start = position == 0 ?
                    DeviceUtil.getScreenWidth() / 4 - tv_progress.getWidth() / 2
                    : DeviceUtil.getScreenWidth() * 3 / 4 - tv_progress.getWidth() / 2;
            float step = DeviceUtil.getScreenWidth() / 2 * positionOffset;
            tv_progress.setTranslationX(start + step);
        }

        @Override
        public void onPageSelected(int position) {
           updateTabState(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Any position other than 0 is treated as the work tab, and only that branch calls
     * workFragment.onHiddenChanged(false).
     */
    private void updateTabState(int position) {
        if (position == 0) {
            ivHome.setImageResource(R.drawable.home_selected);
            ivWork.setImageResource(R.drawable.work_default);
            tv_title.setText(getStringById(R.string.index_title_home));
        } else {
            ivHome.setImageResource(R.drawable.home_default);
            ivWork.setImageResource(R.drawable.work_selected);
            workFragment.onHiddenChanged(false);
            tv_title.setText(getStringById(R.string.index_title_work));
        }
    }

    private class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Work on the fragments is skipped once the activity is finishing or destroyed;
            // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), hence the version split.
            if (intent!=null && "action_refresh_adapter".equals(intent.getAction())) {
                homeFragment.reloadIfChanged();
                workFragment.refreshList();
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (!activity.isDestroyed() && !activity.isFinishing()) {
                        IndexHomeNewFragment.needsReload = true;
                        homeFragment.reloadIfChanged();
                    }
                } else {
                    if (!activity.isFinishing()) {
                        IndexHomeNewFragment.needsReload = true;
                        homeFragment.reloadIfChanged();
                    }
                }
            }
        }
    }

    /**
     * When billing setup finishes, IS_SUBSCRIBE is set from the subscription purchase count:
     * positive sets it, zero clears it, and a negative count leaves it unchanged. Errors and
     * disconnects are ignored.
     */
    private class PurchaseCallback implements BillingManager.BillingSetupListener {

        @Override
        public void onSetupFinished() {
            int purchaseCount = billingManager.getSubPurchaseCount();
            if (purchaseCount > 0) {
                GameConfigUtil.IS_SUBSCRIBE.value(true);
            } else if (purchaseCount == 0) {
                GameConfigUtil.IS_SUBSCRIBE.value(false);
            }

            checkBannerAdPurchase();
        }

        @Override
        public void onSetupError(int code) {

        }

        @Override
        public void onServiceDisconnected() {

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, attaching a fresh PurchaseCallback to the instance from
        // BillingManager.getInstance() and calling init on it.
        billingManager = BillingManager.getInstance().setSetupListener(new PurchaseCallback()).init();
    }

    private void checkBannerAdPurchase() {
        // Queries only while the flag is unset; a null purchase list returns early, and the first
        // purchase whose SKU index is 2 sets the flag and stops the loop.
        if (! (boolean) GameConfigUtil.GAME_BUG_IN_APP_REMOVE_BANNER_AD.value()) {
            List<Purchase> inAppPurchases = billingManager.queryInAppPurchases();
            if (inAppPurchases == null) {
                return;
            }
            for (Purchase purchase: inAppPurchases) {
                if (billingManager.getInAppSkuIndex(purchase.getSku()) == 2) {
                    GameConfigUtil.GAME_BUG_IN_APP_REMOVE_BANNER_AD.value(true);
                    return;
                }
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // The work fragment's empty view is offset upward by the title bar height, read here
            // once the window has focus and the layout has a height.
            workFragment.setEmptyTranslation(-rlTitle.getHeight());
            if (policyChecked) {
                policyChecked = false;
                // The privacy dialog appears only while IS_SHOW_POLICY is false. Accepting records
                // the result, sets both flags and logs the choice with the SDK geo value.
                // Declining sets nothing, so the dialog comes back on the next activity instance.
                if (!(Boolean) GameConfigUtil.IS_SHOW_POLICY.value()) {
                    PrivacyDialog.showPrivacyPolicy(activity, new PrivacyDialog.PolicyListener() {
                        @Override
                        public void onAccept() {
                            SDKAgent.setPolicyResult(true);
                            GameConfigUtil.POLICY_RESULT.value(true);
                            GameConfigUtil.IS_SHOW_POLICY.value(true);
                            Map<String, String> map = new HashMap<>();
                            map.put("类型", "全世界");
                            map.put("国家", SDKAgent.getGeo());
                            map.put("选择", "是");
                            MobclickAgent.onEventValue(context, getStringById(R.string.umeng_GDPR_CHOOSE), map, 1);
                        }

                        @Override
                        public void onDecline() {
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses are handled in this order: first the tips panel if hide returns true, then
        // an open drawer, then a direct exit for subscribers, else the SDK exit dialog.
        if (tipsView != null && tipsView.hide()) {
            return;
        }
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        } else if ((Boolean) GameConfigUtil.IS_SUBSCRIBE.value()) {
            //订阅用户直接退出
            isOnclickTwoExit();
            setOnclickTwoExitTip(getString(R.string.app_click_exit_tip));
            super.onBackPressed();
        } else {
            // Non-subscribers get the SDK exit dialog; confirming calls SDKAgent.exit, and
            // declining marks an ad as shown again.
            AdManager.markAdShown();
            isOnclickTwoExit(false);
            SDKAgent.showExit(this, new ExitListener() {
                @Override
                public void onExit() {
                    SDKAgent.exit(context);
                }

                @Override
                public void onNo() {
                    AdManager.markAdShown();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        // 检查是否需要显示评价弹窗
        if ((Boolean) GameConfigUtil.IS_SHOW_RATE.value() && !SDKAgent.getCheckCtrl()) {
            // The flag is cleared before showing, so the rating dialog appears once per time
            // IS_SHOW_RATE is set, and never while SDKAgent.getCheckCtrl is true.
            GameConfigUtil.IS_SHOW_RATE.value(false);
            if(rateDialog == null) {
                rateDialog = new RateDialog(context);
            }
            rateDialog.show();
            showBanner = false;
        }

        super.onResume();
        // Replaces the false value set above once super.onResume returns; the subscribe row is
        // hidden for subscribers.
        showBanner = (Boolean) GameConfigUtil.POLICY_RESULT.value();
        //隐藏订阅按钮
        rlSubscribe.setVisibility((Boolean) GameConfigUtil.IS_SUBSCRIBE.value() ? View.GONE : View.VISIBLE);

        // salePopup is non-null here because initSalePopup runs from onInitView.
        salePopup.checkSale();
        Glide.with(context).resumeRequests();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Image loading is paused and the Glide memory cache is freed while hidden; onResume
        // resumes the requests.
        Glide.with(context).pauseRequests();
        Glide.get(context).clearMemory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These pair with the registerReceiver in onInitView and with GameResUpdater.start in
        // download.
        unregisterReceiver(refreshReceiver);
        GameResUpdater.stop();
        if (salePopup != null) {
            salePopup.release();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the subscribe screen started with request code 2001
        // triggers the refresh.
        if (requestCode == 2001) {
            if (resultCode == RESULT_OK) {
                refreshAfterSubscribe();
            }
        }
    }

    private void refreshAfterSubscribe() {
        workFragment.refreshAdapter();
        homeFragment.notifyDataChanged();
        new SubOkDialog(context).show();
    }

    private void download() {
        // Starts the resource updater with a null argument; onDestroy stops it.
        GameResUpdater.start(null);
    }

}
