/*
 * Decides when to offer a discounted subscription, and shows the offer dialog with a live
 * countdown and purchase buttons. The constructor restores the running offer from prefs. checkSale
 * then either replays the sale animation inside the offer's window, expires the offer, or hands
 * run to the background pool, which picks a special offer or a holiday sale. saveState persists
 * that choice and opens the dialog on the main thread. Prices come back through
 * SalesDialogSkuListener and purchases through onPurchasesUpdated.
 */
package com.ixtafen.hecate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.ixtafen.hecate.api.AdMarker;
import com.ixtafen.hecate.api.BillingFlow;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Schedules sale offers and shows the offer dialog. saleType is -1 for none, 1 for the special
 * offer shown after canShowPopup and 2 for a holiday sale; it is kept in prefs with the time it was
 * shown and its duration.
 */
public class SalesManager implements PurchasesUpdatedListener, AdMarker, Runnable {
    private final int layoutVariant;
    private final Activity activity;
    public final BillingFlow billingFlow;
    private final SaleManager store = new SaleManager();
    private final SharedPreferences prefs;
    private final int themeAttr;
    private final PurchaseListener callback;
    private final TaskRunner runner = new TaskRunner();
    private boolean finished = false;
    /**
     * Read from HAC, which resetState writes when a special offer expires; run takes the
     * special-offer branch only while this is false.
     */
    private boolean acknowledged;
    private long firstRunTime;
    /**
     * Length of the current offer's window: one day for the special offer, or the item's duration
     * for a holiday sale. Three days applies only until one of those replaces it.
     */
    private long cooldownMillis = DateUtils.DAY_IN_MILLIS * 3;
    /**
     * Start of the current offer in epoch millis; 0 means no running window, so checkSale returns
     * early while promoPending is set.
     */
    private long lastShownTime = 0;
    /**
     * True once an offer is running or run found nothing further to offer; while it is true,
     * checkSale no longer starts run.
     */
    private boolean promoPending = false;
    @SalesDialog.SaleType
    private int saleType;
    /**
     * Holiday sale being shown; it is null for the special offer, so showDialog then uses only
     * theme values.
     */
    private SaleManager.SaleItem pendingSale;
    private ImageCache imageLoader;
    /**
     * Dialog currently open, or null; OfferDialog.dismiss clears it.
     */
    private OfferDialog dialog = null;
    private boolean debug = false;
    private Runnable finishAction;

    public SalesManager(Activity activity, int layoutVariant, int themeAttrRes, PurchaseListener callback) {
        this.activity = activity;
        this.themeAttr = themeAttrRes;
        this.billingFlow = new BillingFlow(this.activity, this, this);
        this.callback = callback;

        prefs = this.activity.getSharedPreferences(".HECATE_SD", Context.MODE_PRIVATE);
        saleType = prefs.getInt("H2D", -1);
        acknowledged = prefs.getBoolean("HAC", false);
        // loadState reads saleType, acknowledged and prefs and may call
        // callback.showSaleAnimation, so all four must be set before this call.
        loadState();

        imageLoader = new ImageCache(this.activity);
        this.layoutVariant = layoutVariant;
        // 1531362168372L is both the default and the unset marker. When no value is stored, the
        // current time is recorded, never below the marker, and persisted, so the 10 s wait in run
        // is measured from the first construction.
        firstRunTime = prefs.getLong("HXP", 1531362168372L);
        if (firstRunTime == 1531362168372L) {
            firstRunTime = System.currentTimeMillis();
            if (firstRunTime <= 1531362168372L) firstRunTime = 1531362168372L;
            prefs.edit().putLong("HXP", firstRunTime).apply();
        }
    }

    /**
     * Builds an offer dialog with layout 1 or the default layout, keeps it in the dialog field and
     * shows it. A pending holiday sale adds its image, colors and title.
     */
    public void showDialog() {
        final int layoutId;
        if (layoutVariant == 1) layoutId = R.layout.dlg_hecate_sales2;
        else layoutId = R.layout.dlg_hecate_sales;

        // The holiday item overrides the colors and title after the constructor has applied the
        // theme; the special offer keeps the theme values.
        if (pendingSale != null) {
            dialog = new OfferDialog(activity, layoutId);
            // A null or empty URL keeps the image set from the theme or img_sale_1.
            if (pendingSale.imageUrl != null && !pendingSale.imageUrl.isEmpty()) {
                dialog.loadImage(pendingSale.imageUrl);
            }
            dialog.applyColors(pendingSale.backgroundColor, pendingSale.titleColor, pendingSale.buttonTextColor,
                    pendingSale.saleOffColor, pendingSale.salesTextColor);
            dialog.setTitle(pendingSale.title);
            dialog.show();
        } else {
            dialog = new OfferDialog(activity, layoutId);
            dialog.show();
        }
    }

    /**
     * The runnable runs after each dismissal that goes through, once the dialog field is cleared;
     * returns this for chaining.
     */
    public SalesManager setFinishListener(Runnable finishAction) {
        this.finishAction = finishAction;
        return this;
    }

    public void checkSale() {
        // Skips all work while callback.isReady() returns true.
        if (callback.isReady()) return;

        if (promoPending) {
            // A pending state with no start time, left by run or resetState, has nothing to replay
            // or expire.
            if (lastShownTime == 0) {
                return;
            }
            long elapsed = System.currentTimeMillis() - lastShownTime;
            // A negative elapsed means the clock moved backwards and also ends the offer. Example:
            // a one-day special offer shown 30 h ago gives elapsed 108,000,000 > 86,400,000, so
            // the offer is cleared and onDisconnected runs.
            if (elapsed > cooldownMillis || elapsed < 0) {
                resetState();
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onDisconnected();
                    }
                });
            } else {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.showSaleAnimation(SalesManager.this);
                    }
                });
            }
        } else {
            // No offer yet: run goes to a pool thread, and its result reaches the UI only through
            // saveState's post to the main thread.
            runner.execute(this);
        }
    }

    public void release() {
        // Stops the pool first, so later execute calls are dropped, then closes billing; a failure
        // is printed only when debug is set.
        try {
            runner.shutdown();
            billingFlow.endConnection();
        } catch (Exception e) {
            logError(e);
        }
    }

    @Override
    public void onPurchasesUpdated(int responseCode, final List<Purchase> purchases) {
        // Only successful replies that carry a purchase list are handled.
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
            // Dialogs must be touched on the main thread. An open dialog is closed here unless its
            // 5 s block is active, and onDisconnected runs either way.
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    callback.onPurchasesUpdated(purchases);
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    callback.onDisconnected();
                }
            });
        }
    }

    private void runOnMain(Runnable runnable) {
        // Runs inline when already on the main looper, so calls made from the UI keep their order;
        // otherwise it posts to the main handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            runner.postToMain(runnable);
        }
    }

    private void loadState() {
        // Rebuilds the offer state from prefs at construction; -1 leaves every field at its
        // default.
        switch (saleType) {
            case -1:
                break;
            case 1:
                // A special offer that has already expired once (HAC) is dropped in memory and
                // skips the expiry check below.
                if (acknowledged){
                    saleType = -1;
                    return;
                }
                promoPending = true;
                // The special offer always lasts one day; a missing HCZ reads as 0, which the
                // check below treats as expired.
                cooldownMillis = DateUtils.DAY_IN_MILLIS;
                lastShownTime = prefs.getLong("HCZ", 0);
                break;
            case 2:
                promoPending = true;
                // A holiday sale restores its stored duration, one day by default, and its item
                // fields.
                cooldownMillis = prefs.getLong("HDP", DateUtils.DAY_IN_MILLIS);
                lastShownTime = prefs.getLong("HCZ", 0);
                pendingSale = new SaleManager.SaleItem();
                pendingSale.load(prefs);
                break;
        }
        if (saleType != -1) {
            // Example: a 2-day holiday window (172,800,000 ms) shown one day ago gives elapsed
            // 86,400,000, which is not above the window, so the animation replays; at 3 days the
            // offer is reset instead. A negative elapsed counts as still running here.
            long elapsed = System.currentTimeMillis() - lastShownTime;
            if (elapsed > cooldownMillis) {
                resetState();
            } else {
                if (callback.isReady()) return;
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.showSaleAnimation(SalesManager.this);
                    }
                });
            }
        }
    }

    @Override
    public void run() {
        // The special offer takes priority over holiday sales and needs no item; canShowPopup
        // receives the runner.
        if (!acknowledged && callback.canShowPopup(runner)) {
            lastShownTime = System.currentTimeMillis();
            cooldownMillis = DateUtils.DAY_IN_MILLIS;
            saleType = 1;
            promoPending = true;
            pendingSale = null;
            // saveState must follow these updates, because it persists them and posts showDialog,
            // whose dialog reads saleType to pick its SKU pair.
            saveState();
            return;
        }

        if (finished) {
            promoPending = true;
            lastShownTime = 0;
            return;
        }

        // wait at least 10 seconds after the first run before looking for holiday sales
        if (System.currentTimeMillis() - firstRunTime < 10000) return;
        // Fills store.saleItems.
        store.loadSaleItems();
        // With an empty list, promoPending is set only when store.loaded is true. An unloaded list
        // lets a later checkSale run this again, while a loaded empty list stops checkSale from
        // calling run.
        if (store.saleItems.isEmpty()) {
            if (store.loaded) {
                promoPending = true;
            }
            return;
        }
        promoPending = true;
        pendingSale = new SaleManager.SaleItem();
        // The sale is only persisted and shown when fillActiveSale fills in an item. Otherwise
        // pendingSale stays set with promoPending true, but nothing is saved.
        if (store.fillActiveSale(pendingSale)) {
            saleType = 2;
            lastShownTime = System.currentTimeMillis();
            // The window becomes the item's own duration, which saveState stores as HDP for
            // loadState.
            cooldownMillis = pendingSale.durationMillis();
            saveState();
        }
    }

    private void saveState() {
        // Persists the running offer, then plays the sale animation and opens the dialog on the
        // main thread.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("HCZ", lastShownTime)
                .putInt("H2D", saleType).putLong("HDP", cooldownMillis);
        // Item fields are written only for a holiday sale; a special offer stores none.
        if (saleType == 2 && pendingSale != null) {
            pendingSale.save(editor);
        }
        editor.apply();
        // postToMain is used because run calls this from a pool thread, and the dialog must be
        // created on the main thread.
        runner.postToMain(new Runnable() {
            @Override
            public void run() {
                callback.showSaleAnimation(SalesManager.this);
                showDialog();
                // The offer just shown stays up for 5 s unless its close button is used.
                if (dialog != null) {
                    dialog.blockDismiss(5000);
                }
            }
        });
    }

    private void resetState() {
        // Ends the running offer by clearing the start time in memory and H2D/HCZ in prefs, so the
        // next construction restores nothing. saleType, promoPending and pendingSale keep their
        // in-memory values.
        lastShownTime = 0;
        SharedPreferences.Editor editor = prefs.edit().putInt("H2D", -1).putLong("HCZ", 0);
        // An expired special offer sets HAC, so the next construction drops it and run no longer
        // picks it.
        if (saleType == 1) {
            editor.putBoolean("HAC", true);
        }
        editor.apply();
    }

    private void logError(Exception e) {
        if (debug) e.printStackTrace();
    }

    /**
     * Offer dialog that builds its views from the layout and theme, counts down each second to the
     * end of the offer window, and buys the special SKUs when a button is clicked.
     */
    class OfferDialog extends Dialog implements View.OnClickListener {
        ViewGroup contentView;
        ImageView imageView;
        private TextView titleView;
        /**
         * Defaults that apply until applyAttributes reads the theme; applyColors can override them
         * again.
         */
        private int saleOffColor = Color.WHITE;
        private int titleColor = 0xff6e26ff;
        private int buttonTextColor = 0xff6e26ff;
        private int salesTextColor = Color.WHITE;
        private int backgroundColor = 0xff6e26ff;
        private Button monthlyButton;
        private Button yearlyButton;
        private TextView saleOffView;
        private TextView secondsView;
        final Handler handler;
        /**
         * Read by dismiss: while it is true, every dismiss call is ignored except the close
         * button's, which clears it first.
         */
        private volatile boolean dismissBlocked = false;
        /**
         * The regular SKUs are queried only for their prices, and the special pair is what the
         * buttons buy; theme attributes replace these defaults.
         */
        String monthlySku = "monthly";
        String yearlySku = "yearly";
        String specialMonthlySku = "monthly";
        String specialYearlySku = "yearly";
        private String salesText = "Default text, 默认文本, 默認文字, デフォルトテ";

        OfferDialog(final Context context, int layoutId) {
            super(context, R.style.ThemeOverlay_AppCompat_Dialog);
            LayoutInflater inflater = LayoutInflater.from(context);
            contentView = (ViewGroup) inflater.inflate(layoutId, null);
            // Order matters: views are bound before applyAttributes sets the image, and setupViews
            // runs after it so that it uses the theme colors.
            bindViews();
            applyAttributes(context);
            setupViews();

            // 1: countdown tick, 2: image loaded, 3: SKU prices loaded
            handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                @SuppressLint("SetTextI18n")
                @Override
                public boolean handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1:
                            // Remaining seconds are the window end minus now. Example: a one-day
                            // window started 3,600,500 ms ago leaves 82,799,500 ms, which is
                            // 82,799 s, shown as 22:59:59. Division truncates toward zero, so the
                            // display reads 00:00:00 until one full second past the end.
                            long count = cooldownMillis - System.currentTimeMillis() + lastShownTime;
                            count /= 1000;
                            // Past the end the offer closes and no further tick is scheduled, so
                            // the loop stops.
                            if (count < 0) {
                                callback.onDisconnected();
                                OfferDialog.this.dismiss();
                                return true;
                            }
                            long hour = count / 3600;
                            long min = (count % 3600) / 60;
                            long sec = count % 60;
                            secondsView.setText(context.getString(R.string.hecate_end_time) + String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, min, sec));
                            // Reschedules itself each second until count drops below 0 or dismiss
                            // removes message 1.
                            handler.sendEmptyMessageDelayed(1, 1000);
                            break;
                        case 2:
                            // A recycled bitmap cannot be drawn, so it is skipped and the theme
                            // image stays.
                            if (msg.obj != null && (msg.obj instanceof Bitmap) && !((Bitmap) msg.obj).isRecycled()) {
                                imageView.setImageBitmap((Bitmap) msg.obj);
                            }
                            break;
                        case 3:
                            if (msg.obj != null && (msg.obj instanceof SaleManager.SkuPrices)) {
                                SaleManager.SkuPrices skuPrices = (SaleManager.SkuPrices) msg.obj;
                                // Each text replaces the layout's text only when SkuPrices could
                                // build it, so missing SKUs leave the defaults on screen.
                                String saleOff = skuPrices.discountText();
                                if (saleOff != null) {
                                    saleOffView.setText(saleOff);
                                }
                                Spanned monthlyText = skuPrices.monthlyPriceText(activity);
                                if (monthlyText != null) {
                                    monthlyButton.setText(monthlyText);
                                }
                                Spanned yearlyText = skuPrices.yearlyPriceText(activity);
                                if (yearlyText != null) {
                                    yearlyButton.setText(yearlyText);
                                }
                            }
                            break;
                    }
                    return false;
                }
            });
        }

        /**
         * Shows the dialog, starts the countdown, asks billing for the SKU prices and sizes the
         * image once the dialog is laid out.
         */
        @Override
        public void show() {
            super.show();
            // Message 1 starts the countdown at once.
            handler.sendEmptyMessage(1);
            // Posted so it runs after layout, when contentView has the width used for the image's
            // aspect-ratio sizing.
            contentView.post(new SalesDialogImageLayout(this));
            // All four IDs go in one query, and the reply comes back as message 3.
            billingFlow.querySkuDetails(Arrays.asList(specialMonthlySku, specialYearlySku, monthlySku, yearlySku),
                    new SalesDialogSkuListener(this));
        }

        public void loadImage(final String url) {
            // The bitmap is fetched on the pool, and nothing loads once the runner is shut down. A
            // null result or an exception leaves the current image, and errors are printed only in
            // debug mode.
            runner.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Bitmap bitmap = imageLoader.getBitmap(url);
                        if (bitmap != null) {
                            Message message = new Message();
                            message.obj = bitmap;
                            message.what = 2;
                            handler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        logError(e);
                    }
                }
            });
        }

        private void applyAttributes(Context context) {

            // themeAttr names a style whose SaleDialog attributes override the defaults; an
            // attribute that is missing keeps its default.
            TypedArray typedArray = context.obtainStyledAttributes(themeAttr, R.styleable.SaleDialog);
            String salesTextStr = typedArray.getString(R.styleable.SaleDialog_SalesText);
            if (salesTextStr != null) salesText = salesTextStr;
            String calcSubscribeMonth = typedArray.getString(R.styleable.SaleDialog_CalcSubMonth);
            if (calcSubscribeMonth != null) {
                monthlySku = calcSubscribeMonth;
            }
            String calcSubscribeYear = typedArray.getString(R.styleable.SaleDialog_CalcSubYear);
            if (calcSubscribeYear != null) {
                yearlySku = calcSubscribeYear;
            }
            Drawable imageDrawable = typedArray.getDrawable(R.styleable.SaleDialog_BackgroundImage);
            if (imageDrawable == null) {
                imageDrawable = ContextCompat.getDrawable(context, R.drawable.img_sale_1);
            }
            imageView.setImageDrawable(imageDrawable);
            salesTextColor = typedArray.getColor(R.styleable.SaleDialog_SalesTextColor, salesTextColor);
            titleColor = typedArray.getColor(R.styleable.SaleDialog_TitleColor, 0xff6e26ff);
            saleOffColor = typedArray.getColor(R.styleable.SaleDialog_SalesOffTextColor, Color.WHITE);
            buttonTextColor = typedArray.getColor(R.styleable.SaleDialog_ButtonTextColor, 0xff6e26ff);
            backgroundColor = typedArray.getColor(R.styleable.SaleDialog_BackgroundColor, 0xff6e26ff);

            // saleType decides where the purchased SKUs come from: Special* attributes for 1 and
            // Holiday* for 2. For -1 both SKUs stay at the regular defaults.
            switch (saleType) {
                case 1:
                    String calcSubscribeMonth1 = typedArray.getString(R.styleable.SaleDialog_SpecialSubMonth);
                    if (calcSubscribeMonth1 != null) {
                        specialMonthlySku = calcSubscribeMonth1;
                    }
                    String calcSubscribeYear1 = typedArray.getString(R.styleable.SaleDialog_SpecialSubYear);
                    if (calcSubscribeYear1 != null) {
                        specialYearlySku = calcSubscribeYear1;
                    }
                    break;
                case 2:
                    String specialSubscribeMonth = typedArray.getString(R.styleable.SaleDialog_HolidaySubMonth);
                    if (specialSubscribeMonth != null) {
                        specialMonthlySku = specialSubscribeMonth;
                    }
                    String specialSubscribeYear = typedArray.getString(R.styleable.SaleDialog_HolidaySubYear);
                    if (specialSubscribeYear != null) {
                        specialYearlySku = specialSubscribeYear;
                    }
                    break;
            }
            // The TypedArray is recycled after its last read, and contentView becomes the dialog
            // content only once it is fully configured.
            typedArray.recycle();
            setContentView(contentView);
        }

        private void bindViews() {
            imageView = (ImageView) findView(R.id.dlg_hecate_img);
            monthlyButton = (Button) findView(R.id.dlg_hecate_btn1);
            yearlyButton = (Button) findView(R.id.dlg_hecate_btn2);
            saleOffView = (TextView) findView(R.id.dlg_hecate_sale_text);
            secondsView = (TextView) findView(R.id.dlg_hecate_sec);
            // Placeholder until a discount text arrives in message 3.
            saleOffView.setText("Sale OFF");
            titleView = (TextView) findView(R.id.dlg_hecate_title);
        }

        private void setupViews() {
            contentView.setBackgroundColor(backgroundColor);
            titleView.setTextColor(titleColor);
            saleOffView.setTextColor(saleOffColor);
            TextView salesView = (TextView) findView(R.id.dlg_hecate_text);
            salesView.setText(salesText);
            salesView.setTextColor(salesTextColor);
            monthlyButton.setTextColor(buttonTextColor);
            yearlyButton.setTextColor(buttonTextColor);

            monthlyButton.setOnClickListener(this);
            yearlyButton.setOnClickListener(this);

            findView(R.id.dlg_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissBlocked = false;
                    dismiss();
                }
            });

            // The window width follows the screen: a 1080 px phone gets 896 px (0.83), and a
            // tablet gets 60%.
            Window window = getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(R.drawable.bg_hecate_border);
                int w = Utils.screenWidth(getContext());
                if (Utils.isTablet(getContext())) {
                    window.setLayout((int) (w * 0.6f), WindowManager.LayoutParams.WRAP_CONTENT);
                } else {
                    window.setLayout((int) (w * 0.83f), WindowManager.LayoutParams.WRAP_CONTENT);
                }
                window.getAttributes().windowAnimations = R.style.SalesDialogAnimation;
            }
        }

        /**
         * Unchecked cast, so the caller's declared type decides; a mismatch throws
         * ClassCastException at the call site.
         */
        @SuppressWarnings("unchecked")
        <T extends View> T findView(int id) {
            return (T) contentView.findViewById(id);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.dlg_hecate_btn1) {
                billingFlow.purchase(activity, specialMonthlySku);
            } else if (id == R.id.dlg_hecate_btn2) {
                billingFlow.purchase(activity, specialYearlySku);
            }
        }

        /**
         * Updates both the views and the fields, so later reads of the fields match what is shown.
         */
        public void applyColors(int background, int title, int buttonText, int saleOff, int saleText) {
            monthlyButton.setTextColor(buttonText);
            yearlyButton.setTextColor(buttonText);
            contentView.setBackgroundColor(background);
            titleView.setTextColor(title);
            saleOffView.setTextColor(saleOff);
            this.buttonTextColor = buttonText;
            this.backgroundColor = background;
            this.saleOffColor = saleOff;
            this.titleColor = title;
            this.salesTextColor = saleText;
            ((TextView) findView(R.id.dlg_hecate_text)).setTextColor(salesTextColor);
        }

        public void setTitle(String title) {
            titleView.setText(title);
        }

        /**
         * Ignores dismiss calls for the given time, for example 5000 ms after saveState opens the
         * offer; the close button clears the flag itself.
         */
        public void blockDismiss(int milliseconds) {
            dismissBlocked = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissBlocked = false;
                }
            }, milliseconds);
        }

        @Override
        public void dismiss() {
            if (dismissBlocked) return;
            // Removing all three message types stops the countdown and drops late image or price
            // messages aimed at a closed dialog.
            handler.removeMessages(1);
            handler.removeMessages(2);
            handler.removeMessages(3);
            super.dismiss();
            // Clears the manager's reference, so a later purchase reply no longer tries to dismiss
            // this dialog.
            dialog = null;
            if (finishAction != null) finishAction.run();
        }
    }
}
