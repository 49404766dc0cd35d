/*
 * Hosts one coloring puzzle: a zoomable canvas of polygon regions (GamePolyView) above a
 * horizontal tray of loose pieces (RecyclerView plus LowPolyAdapter), with ClueListManager holding
 * the tray list, the selected index and the picture's path and codes. dispatchTouchEvent takes
 * every touch first and routes it to the clue dialog, the banner, the buttons, the canvas, the
 * tray or the floating MovePolyView that follows the finger while a piece is dragged. The
 * presenter reports list edits back through callbacks such as onItemInserted, onItemMoved and
 * onItemRemoved, which become adapter notifications. The shared flags dragging, touchOnPoly and
 * exiting, the touch-down point and the lazily measured tray cell sizes tie these paths together.
 * The picture loads only after the first layout gives the canvas a size, and leaving, sharing or
 * pausing saves it through polyView.loadPicture.
 */
package com.ixtafen.color.crystal.tinting.game.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.ixtafen.color.crystal.tinting.R;
import com.ixtafen.color.crystal.tinting.activity.IndexActivity;
import com.ixtafen.color.crystal.tinting.activity.IndexFragment;
import com.ixtafen.color.crystal.tinting.activity.IndexHomeNewFragment;
import com.ixtafen.color.crystal.tinting.activity.IndexThemeActivity;
import com.ixtafen.color.crystal.tinting.activity.ShareActivity;
import com.ixtafen.color.crystal.tinting.base.AppActivity;
import com.ixtafen.color.crystal.tinting.config.FeatureFlags;
import com.ixtafen.color.crystal.tinting.game.subscriber.SimpleSubscriber;
import com.ixtafen.color.crystal.tinting.game.ui.board.BoardViewCallback;
import com.ixtafen.color.crystal.tinting.game.ui.dialog.ClueDialog;
import com.ixtafen.color.crystal.tinting.game.ui.clue.ClueListManager;
import com.ixtafen.color.crystal.tinting.game.ui.lowpoly.LowPolyAdapter;
import com.ixtafen.color.crystal.tinting.game.model.Region;
import com.ixtafen.color.crystal.tinting.game.ui.view.GamePolyView;
import com.ixtafen.color.crystal.tinting.game.ui.view.MovePolyView;
import com.ixtafen.color.crystal.tinting.game.ui.view.ToastView;
import com.ixtafen.color.crystal.tinting.game.util.AnalyticsUtils;
import com.ixtafen.color.crystal.tinting.game.util.AssetLoader;
import com.ixtafen.color.crystal.tinting.game.util.LinearSpaceDecoration;
import com.ixtafen.color.crystal.tinting.game.util.ScreenUtils;
import com.ixtafen.color.crystal.tinting.game.util.TouchUtil;
import com.ixtafen.color.crystal.tinting.utils.AdManager;
import com.ixtafen.color.crystal.tinting.utils.GameConfigUtil;
import com.tjbaobao.framework.utils.Tools;
import com.zyao89.view.zloading.ZLoadingView;

import java.util.List;

/**
 * <p>绘图画画</p>
 *
 */
public class DrawPolyActivity extends AppActivity implements View.OnClickListener, ClueDialog.ClueDialogListener, BoardViewCallback, GamePolyView.GestureListener, MovePolyView.OnMovePolyListener{

    // 常量定义
    private static final long LONG_PRESS_DELAY = 450;

    // Activity 级别字段
    private Handler handler;
    /**
     * Set to this in onInitView and passed to the presenter, the dialogs, the asset loader and the
     * dp conversions.
     */
    private Context activityContext;
    /**
     * Created lazily, either when the clue count becomes invalid or when the tip box is tapped
     * with no clues left; while it is showing and no drag is active, it receives every touch.
     */
    private ClueDialog clueDialog;
    /**
     * Built on the first showToast call and reused for every later message.
     */
    private ToastView hintView;
    private GamePolyView polyView;
    private RecyclerView recyclerView;
    private LowPolyAdapter polyAdapter;
    /**
     * Overlay that draws the dragged piece; while it is VISIBLE, dispatchTouchEvent hands it every
     * event and consumes them.
     */
    private MovePolyView movePolyView;
    private LinearLayoutManager layoutManager;
    /**
     * Its spacing is added to the measured cell width and height and to the snap-back target
     * positions.
     */
    private LinearSpaceDecoration spaceDecoration;

    private ImageView backButton;
    private ImageView shareButton;
    /**
     * Animated reset button; it starts disabled and its enabled state follows the hasIllegal value
     * passed to onIllegalChanged.
     */
    private LottieAnimationView recycleView;
    private ImageView shrinkButton;
    private ZLoadingView loadingView;

    private ImageView cheatButton;
    private CheckBox tipCheckBox;
    private CheckBox numberCheckBox;
    private CheckBox filterCheckBox;

    /**
     * Orientation captured at init; onSaveInstanceState compares against it to detect a rotation.
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * True from startPolyDrag until endDrag; while true, dispatchTouchEvent skips the dialog,
     * banner and canvas routing and feeds moves to the tray logic and the overlay.
     */
    private boolean dragging = false;
    /**
     * Set when back or share begins saving so onPause does not save a second time; cleared again
     * when the share screen returns without its finish code.
     */
    private boolean exiting = false;
    /**
     * True once the canvas accepted an ACTION_DOWN; later events then go straight to polyView
     * until ACTION_UP or until it declines one.
     */
    private boolean touchOnPoly = false;

    /**
     * Position of the last ACTION_DOWN, read by the long-press task and by the swipe checks on
     * later moves.
     */
    private float touchDownY;
    private float touchDownX;
    /**
     * Tray cell width plus one decoration spacing, and its height plus two; zero until
     * updateItemSize measures a child, and getPolyIndexAt checks it for zero.
     */
    private float itemWidth = 0;
    private float itemHeight = 0;
    /**
     * Size of the polygon view inside a tray cell, the box that computeScale and computePolyCenter
     * fit each piece into.
     */
    private float polyWidth = 0;
    private float polyHeight = 0;

    /**
     * Owns the tray item list, the selected index, the picture path and codes and the clue count,
     * and calls back into this activity when any of them change.
     */
    private ClueListManager gamePresenter;
    private LinearLayout bannerLayout;
    /**
     * Root of the zoom hint popup, inflated from its ViewStub on the first showPopupAnim and only
     * shown or hidden after that.
     */
    private View zoomAnimView;
    /**
     * Popup animation cached after its first asynchronous load so later popups play at once.
     */
    private LottieComposition popupComposition;

    private AppCompatTextView clueNumText;

    /**
     * Both recycle compositions stay null until loadRecycleAnims succeeds; until then
     * updateRecycleButton only toggles the enabled state.
     */
    private LottieComposition recycleDefault;
    private LottieComposition recycleSelected;

    /**
     * Posted when a finger lands on the tray and cancelled on ACTION_UP, on a move away from the
     * down point or when a swipe starts the drag directly.
     */
    private Runnable longPressTask;

    /**
     * Reads the current orientation for the rotation check, and on the very first game hides the
     * banner once, clearing the persisted flag so this happens a single time; onResume sets
     * showBanner back to true.
     */
    @Override
    protected void onInitValues(Bundle savedInstanceState) {
        super.onInitValues(savedInstanceState);
        orientation = getResources().getConfiguration().orientation;
        if((boolean)GameConfigUtil.IS_FIRST_GAME.value()){
            showBanner = false;
            GameConfigUtil.IS_FIRST_GAME.value(false);
        }
    }

    /**
     * The three extras are stored under the same keys that the decor layout listener reads back
     * and that onSaveInstanceState writes on rotation.
     */
    public static void launch(Context context, String path, String code, String imageCode) {
        Intent intent = new Intent(context, DrawPolyActivity.class);
        intent.putExtra("1002", path);
        intent.putExtra("1005", code);
        intent.putExtra("1006", imageCode);
        context.startActivity(intent);
    }

    /**
     * bindViews must run before initComponents and bindListeners, since both read the view fields
     * it assigns.
     */
    @Override
    protected void onInitView() {
        activityContext = this;
        setContentView(R.layout.activity_draw_poly);
        bindViews();
        initComponents();
        bindListeners();
    }

    /**
     * Launches the tutorial on first use, then shows a banner only when the remove-banner purchase
     * flag is unset, the user is not subscribed and the remote banner_ad value equals 1.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showBanner = true;
        checkFirstCourse();
        boolean isSubscribe = (boolean) GameConfigUtil.IS_SUBSCRIBE.getValue();
        if (!(boolean) GameConfigUtil.GAME_BUG_IN_APP_REMOVE_BANNER_AD.value()
                && !isSubscribe
                && AdManager.getOnlineInt("banner_ad") == 1) {
            AdManager.showBanner(this);
        }
    }

    /**
     * Re-evaluates the same three banner conditions each time focus returns, so a purchase or
     * subscription made on another screen hides the banner here.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus){
            boolean removeAd = (boolean)GameConfigUtil.GAME_BUG_IN_APP_REMOVE_BANNER_AD.value();
            boolean isSubscribe = (boolean) GameConfigUtil.IS_SUBSCRIBE.getValue();
            AdManager.setLayoutVisible(bannerLayout,!removeAd &&
                    !isSubscribe &&
                    AdManager.getOnlineInt("banner_ad") == 1);
        }
    }

    private void bindViews(){
        // The cheat button is looked up only in strict mode; otherwise cheatButton stays null, and
        // handleButtonTouch tests the same flag before touching it.
        if(FeatureFlags.strictMode){
            cheatButton = (ImageView)findViewById(R.id.iv_cheating);
            cheatButton.setVisibility(View.VISIBLE);
            cheatButton.setOnClickListener(this);
        }
        recycleView = (LottieAnimationView) findViewById(R.id.lav_recycle);
        shrinkButton = (ImageView) findViewById(R.id.iv_shrink);
        loadingView = (ZLoadingView)findViewById(R.id.zLoading);

        polyView = (GamePolyView) findViewById(R.id.blpv);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        movePolyView = (MovePolyView)findViewById(R.id.mlpv);
        backButton = (ImageView) findViewById(R.id.iv_back);
        shareButton = (ImageView) findViewById(R.id.iv_share);

        tipCheckBox = (CheckBox)findViewById(R.id.sc_tip);
        numberCheckBox = (CheckBox)findViewById(R.id.sc_disp_num);
        filterCheckBox = (CheckBox)findViewById(R.id.sc_open_screen);
        bannerLayout = (LinearLayout)findViewById(R.id.llc_banner);
        clueNumText = (AppCompatTextView) findViewById(R.id.tv_clue_num);

        // Both buttons stay disabled until onIllegalChanged and onHasIllegal report a state that
        // enables them.
        recycleView.setEnabled(false);
        shrinkButton.setEnabled(false);
    }

    private void initComponents() {
        // The presenter is created first because the adapter is built on its item list and
        // updateDisplayNumber refreshes by its item count.
        gamePresenter = new ClueListManager(activityContext, this);

        // Keeps the overlay drawn at the canvas's current zoom; dragging is still false at this
        // point.
        movePolyView.setScale(polyView.getCurScale(), dragging);
        polyAdapter = new LowPolyAdapter(this, gamePresenter.getItems());
        initRecycler();
        loadRecycleAnims();

        numberCheckBox.setChecked((boolean)GameConfigUtil.GAME_DISPLAY_NUMBER.value());
        // Must follow the adapter's creation, since it sets the adapter's label visibility and
        // refreshes the visible cells.
        updateDisplayNumber((boolean) GameConfigUtil.GAME_DISPLAY_NUMBER.value());
        filterCheckBox.setChecked((boolean)GameConfigUtil.GAME_OPEN_FILTER.value());
        polyView.setOpenFilter(filterCheckBox.isChecked());

        handler = new Handler();
        // Long press on a tray cell starts a drag of that piece. The down point is shifted by how
        // much movePolyView is larger than the screen in each axis, moving it into the overlay's
        // coordinates: with an overlay 2000 px tall on a 1920 px screen, y gains 80. Cells whose
        // region id is negative are not draggable.
        longPressTask = () -> {
            int upIndex = getPolyIndexAt(touchDownX, touchDownY);
            if (upIndex != -1) {
                int selectKey = gamePresenter.getRegionIdAt(upIndex);
                if (selectKey > -1) {
                    float moveX = movePolyView.getCurWidth() - ScreenUtils.getScreenWidth(activityContext);
                    float moveY = movePolyView.getCurHeight() - ScreenUtils.getScreenHeight(activityContext);
                    startPolyDrag(touchDownX + moveX, touchDownY + moveY, 0, 0, upIndex, selectKey);
                }
            }
        };
    }

    private void bindListeners() {
        tipCheckBox.setOnClickListener(this);
        numberCheckBox.setOnClickListener(this);
        filterCheckBox.setOnClickListener(this);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        recycleView.setOnClickListener(this);
        shrinkButton.setOnClickListener(this);
        polyView.setOnGestureListener(this);
        movePolyView.setOnMovePolyListener(this);

        // The overlay is laid out once at full size, then set to GONE; this one-shot listener
        // removes itself after the first layout with a nonzero size.
        movePolyView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (movePolyView.getWidth() > 0 && movePolyView.getHeight() > 0) {
                    movePolyView.setVisibility(View.GONE);
                    movePolyView.removeOnLayoutChangeListener(this);
                }
            }
        });
        // Sizes the recycle button to match the shrink button once the latter has been measured,
        // then stops listening.
        shrinkButton.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (shrinkButton.getWidth() > 0 && shrinkButton.getHeight() > 0) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) recycleView.getLayoutParams();
                    params.width = shrinkButton.getWidth();
                    params.height = shrinkButton.getHeight();
                    recycleView.setLayoutParams(params);
                    shrinkButton.removeOnLayoutChangeListener(this);
                }
            }
        });
        // Loading waits until the canvas has a real size. Intent extras are used only when the
        // presenter has neither path nor code, since onRestoreInstanceState may already have set
        // them. The minimum column count is the canvas width over the cell width, falling back to
        // 56 dp (100 dp on tablets): a 1080 px canvas at 3x density with no measured cell gives
        // 1080 / 168 = 6.
        getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (polyView.getWidth() > 0 && polyView.getHeight() > 0) {
                    if (TextUtils.isEmpty(gamePresenter.getPath()) && TextUtils.isEmpty(gamePresenter.getCode())) {
                        String path = getIntent().getStringExtra("1002");
                        String code = getIntent().getStringExtra("1005");
                        String imageCode = getIntent().getStringExtra("1006");
                        if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(code)) {
                            gamePresenter.setPicture(path,code,imageCode);
                        }
                    }
                    polyView.loadPlayData(gamePresenter.getPath(), gamePresenter.getCode());
                    int minColumn = (int) (polyView.getWidth() / (itemWidth > 0 ? itemWidth : ScreenUtils.dpToPx(activityContext, Tools.isPad() ? 100 : 56)));
                    polyView.setMinDisplayFragmentPoly(minColumn);
                    getWindow().getDecorView().removeOnLayoutChangeListener(this);
                }
            }
        });
        // Shrinks the canvas's visible rectangle by the tray height, so the fitted picture sits
        // above the tray rather than under it.
        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (recyclerView.getWidth() > 0 && recyclerView.getHeight() > 0) {
                    polyView.setVisibleRectF(polyView.getLeft(), polyView.getTop(), polyView.getRight(), polyView.getBottom() - recyclerView.getHeight());
                    recyclerView.removeOnLayoutChangeListener(this);
                }
            }
        });
    }

    private void initRecycler() {
        // Horizontal list with an 8 dp gap that is also counted into itemWidth and the snap-back
        // positions.
        layoutManager = new LinearLayoutManager(DrawPolyActivity.this, LinearLayoutManager.HORIZONTAL, false);
        spaceDecoration = new LinearSpaceDecoration((int) ScreenUtils.dpToPx(activityContext, 8));
        recyclerView.setAdapter(polyAdapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(spaceDecoration);
    }

    /**
     * Applies the label setting to both the canvas and the tray, then redraws the labels of cells
     * near the visible range.
     */
    private void updateDisplayNumber(boolean displayNumber){
        polyView.setDisplayNumber(displayNumber);
        polyAdapter.setLabelVisible(displayNumber);
        refreshVisibleItems(gamePresenter.getItemCount());
    }

    private void showToast(String msg){
        if(hintView == null){
            hintView = new ToastView(context,getWindow().getDecorView());
        }
        hintView.show(msg);
    }

    /**
     * The flag is cleared before the tutorial starts, so later resumes never launch it again.
     */
    private void checkFirstCourse() {
        boolean firstCourse = (boolean) GameConfigUtil.IS_FIRST_GAME_COURSE.value();
        if (firstCourse) {
            GameConfigUtil.IS_FIRST_GAME_COURSE.value(false);
            startActivity(new Intent(this, CourseActivity.class));
        }
    }

    /**
     * Without a loaded composition, it loads the asset and calls itself again on success; a failed
     * load skips the popup. With one, it inflates the stub the first time, fades in over 160 ms,
     * plays the animation, and fades out and hides the view once the animation ends.
     */
    private void showPopupAnim() {
        if (popupComposition != null) {
            if (zoomAnimView == null) {
                ViewStub vsZoomAnim = (ViewStub) findViewById(R.id.vs_zoom_anim);
                vsZoomAnim.setVisibility(View.VISIBLE);
                zoomAnimView = findViewById(R.id.vs_zoom_anim_al);
            } else {
                zoomAnimView.setVisibility(View.VISIBLE);
            }
            zoomAnimView.setAlpha(1);
            final LottieAnimationView lottieAnimationView = (LottieAnimationView) findViewById(R.id.lav_course);
            lottieAnimationView.setComposition(popupComposition);
            // Tablets play the popup at twice the phone scale.
            lottieAnimationView.setScale(Tools.isPad() ? 0.4f : 0.2f);
            zoomAnimView.startAnimation(createFadeAnimation(0, 1, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // 入场淡入结束后，显示 Lottie 动画并播放
                    zoomAnimView.setAlpha(1);
                    lottieAnimationView.playAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            }));
            lottieAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Lottie 动画结束后，开始淡出
                    zoomAnimView.startAnimation(createFadeAnimation(1, 0, new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // 淡出到 0 后隐藏
                            zoomAnimView.setAlpha(0);
                            zoomAnimView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    }));
                }
            });
        } else {
            AssetLoader.loadAsset(activityContext, "anim/popup_1.json", new SimpleSubscriber<LottieComposition>() {
                @Override
                protected void onSuccess(LottieComposition data) {
                    popupComposition = data;
                    showPopupAnim();
                }

                @Override
                protected void onFail(Throwable e) {

                }
            });
        }
    }

    /**
     * Linear alpha tween lasting 160 ms; the listener is optional.
     */
    private Animation createFadeAnimation(float from, float to, Animation.AnimationListener listener) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(from, to);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        alphaAnimation.setDuration(160L);
        if (listener != null) {
            alphaAnimation.setAnimationListener(listener);
        }
        return alphaAnimation;
    }

    /**
     * The overlay is made INVISIBLE here and the showHint callback makes it VISIBLE with the
     * piece's outline; the tray then shows colors, refreshed across the range given by the
     * presenter's original count.
     */
    private void beginDrag(float centerX, float centerY, float canvasX, float canvasY, int upKey) {
        movePolyView.setVisibility(View.INVISIBLE);
        gamePresenter.showSelectedHint(centerX, centerY, canvasX, canvasY);
        polyAdapter.setColorEnabled(true);
        refreshItemRange(gamePresenter.getOriginalCount(), true);
    }

    /**
     * Undoes a drag: clears the flag and the canvas touch, hides the overlay and redraws the tray
     * without colors using the current item count.
     */
    private void endDrag() {
        dragging = false;
        polyView.clearTouch();
        movePolyView.setVisibility(View.GONE);
        polyAdapter.setColorEnabled(false);
        refreshItemRange(gamePresenter.getItemCount(), true);
    }

    // 检测触摸是否落在任意按钮上，若命中则触发对应的点击操作
    private boolean handleButtonTouch(MotionEvent ev) {
        // dispatchTouchEvent handles ACTION_DOWN itself, so buttons are hit-tested here and
        // clicked programmatically; the first match wins, and back and share are skipped while
        // INVISIBLE.
        if(FeatureFlags.strictMode && TouchUtil.isTouchInView(cheatButton, ev)){
            cheatButton.performClick();
            return true;
        }
        if(TouchUtil.isTouchInView(recycleView, ev)){
            recycleView.performClick();
            return true;
        }
        if(TouchUtil.isTouchInView(shrinkButton, ev)){
            shrinkButton.performClick();
            return true;
        }
        if(TouchUtil.isTouchInView(tipCheckBox, ev)){
            tipCheckBox.performClick();
            return true;
        }
        if(TouchUtil.isTouchInView(numberCheckBox, ev)){
            numberCheckBox.performClick();
            return true;
        }
        if(TouchUtil.isTouchInView(filterCheckBox, ev)){
            filterCheckBox.performClick();
            return true;
        }
        if(backButton.getVisibility() != View.INVISIBLE && TouchUtil.isTouchInView(backButton, ev)){
            backButton.performClick();
            return true;
        }
        if(shareButton.getVisibility() != View.INVISIBLE && TouchUtil.isTouchInView(shareButton, ev)){
            shareButton.performClick();
            return true;
        }
        return false;
    }

    /**
     * Both compositions are needed: if fewer than two load, neither is kept and the button shows
     * no animation. The default composition is shown first.
     */
    private void loadRecycleAnims(){
        AssetLoader.loadAssets(activityContext, new SimpleSubscriber<List<LottieComposition>>() {
            @Override
            protected void onSuccess(List<LottieComposition> data) {
                if(data.size() > 1){
                    recycleDefault = data.get(0);
                    recycleSelected = data.get(1);
                    recycleView.setComposition(recycleDefault);
                }
            }

            @Override
            protected void onFail(Throwable e) {

            }
        },"anim/recycle_default.json","anim/recycle_selected.json");
    }

    /**
     * Takes over all touch routing. Outside a drag, an open clue dialog gets everything, the
     * banner gets its own touches, and a gesture the canvas accepted keeps going to it. The switch
     * then starts long presses and tray drags, moves the dragged piece in and out of the list, and
     * finishes drags on release. Anything still pending goes to the overlay when it is visible, or
     * to normal dispatch otherwise.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if(!dragging) {
            if (clueDialog != null && clueDialog.isShowing()) {
                return clueDialog.dispatchTouchEvent(ev);
            }
            if(TouchUtil.isTouchInView(bannerLayout, ev)){
                return super.dispatchTouchEvent(ev);
            }

            // ACTION_UP is always passed on and ends the canvas gesture; any other event the
            // canvas declines also ends it and falls through to the switch.
            if (touchOnPoly) {
                if (ev.getAction() == MotionEvent.ACTION_UP) {
                    polyView.onTouchEvent(ev);
                    touchOnPoly = false;
                } else {
                    if (polyView.onTouchEvent(ev)) {
                        return true;
                    }
                    touchOnPoly = false;
                }
            }
        }

        switch (ev.getAction()) {
            // A down on a button clicks it. A down on the tray starts the long-press timer and
            // still reaches the RecyclerView so it can scroll. A down on the canvas is kept only
            // if polyView accepts it.
            case MotionEvent.ACTION_DOWN:
                touchDownX = ev.getX();
                touchDownY = ev.getY();
                if (handleButtonTouch(ev)) return true;
                if (isInsideTray(touchDownY)) {
                    // 托盘区按下：启动长按计时器，同时让事件继续传递给托盘（点击检测）
                    handler.postDelayed(longPressTask, LONG_PRESS_DELAY);
                    return super.dispatchTouchEvent(ev);
                } else if (TouchUtil.isTouchInView(polyView, ev)) {
                    // 画布区按下：交给 polyView 处理，返回 true 后续事件自动发给 polyView
                    if (polyView.onTouchEvent(ev)) {
                        touchOnPoly = true;
                        return true;
                    }
                }
                break;
            // During a drag, the finger's cell index either reorders the piece within the tray (it
            // was already listed) or inserts it (selIndex -1, coming from the canvas). Leaving the
            // tray removes it again and clears the selection. An empty adapter forces index 0,
            // since getPolyIndexAt returns -1 when there are no items.
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    int selIndex = gamePresenter.getSelectedIndex();
                    if (isInsideTray(ev.getY())) {
                        int index = getPolyIndexAt(ev.getX(), ev.getY());
                        if (polyAdapter.getItemCount() == 0) {
                            index = 0;
                        }
                        if (index != -1) {
                            polyAdapter.setSelectedPosition(index);
                            gamePresenter.setSelectedIndex(index);

                            if (selIndex != -1) {
                                // 托盘内移动：只更新列表顺序
                                if (selIndex != index) {
                                    gamePresenter.moveItem(selIndex, index);
                                }
                            } else {
                                // 从画布拖入托盘：插入到列表
                                gamePresenter.insertSelected(index);
                                int selectKey = gamePresenter.getRegionIdAt(index);
                                if (selectKey > -1) {
                                    polyView.addSelectedKey(selectKey);
                                }
                            }
                        }
                    } else {
                        // 滑出托盘区域：从列表中移除
                        if (selIndex != -1) {
                            polyAdapter.setSelectedPosition(-1);
                            gamePresenter.setSelectedIndex(-1);
                            gamePresenter.removeItemAt(selIndex);
                        }
                    }
                    return movePolyView.onTouchEvent(ev);

                } else if (isInsideTray(touchDownY)) {
                    if (!TouchUtil.isVerticalSwipe(touchDownX, touchDownY, ev.getX(), ev.getY()) &&
                            !TouchUtil.isSwipe(touchDownX, touchDownY, ev.getX(), ev.getY())) {
                        // 仍在原位附近时等待长按触发，否则取消长按
                        if (!TouchUtil.isNear(touchDownX, touchDownY, ev.getX(), ev.getY())) {
                            handler.removeCallbacks(longPressTask);
                        }
                        break;
                    }
                    // 托盘区滑动：直接开始拖拽
                    handler.removeCallbacks(longPressTask);
                    int downIndex = getPolyIndexAt(touchDownX, touchDownY);
                    if (downIndex != -1) {
                        int selectKey = gamePresenter.getRegionIdAt(downIndex);
                        if (selectKey > -1) {
                            startPolyDrag(ev.getX(), ev.getY(), 0, 0, downIndex, selectKey);
                            return true;
                        }
                    }
                } else {
                    handler.removeCallbacks(longPressTask);
                }
                break;
            // Releasing inside the tray snaps the piece into its slot. Releasing over the canvas
            // lets polyView test the overlay's center point for a placement, then ends the drag.
            case MotionEvent.ACTION_UP:
                handler.removeCallbacks(longPressTask);
                if (dragging) {
                    if (isInsideTray(ev.getY())) {
                        // 松手落在托盘内：触发回弹动画
                        handleMoveEnd(ev);
                    } else {
                        // 松手落在画布内：以 movePolyView 的中心通知 polyView 检测命中
                        float[] movePoint = movePolyView.getCenterPoint();
                        polyView.onTouchRelease(movePoint[0], movePoint[1]);
                        endDrag();
                    }
                }
                break;
        }

        // movePolyView 可见时，触摸事件交给它处理
        if (movePolyView.getVisibility() == View.VISIBLE) {
            movePolyView.onTouchEvent(ev);
            return true;
        }
        return super.dispatchTouchEvent(ev);

    }

    /**
     * Snaps only when a target cell exists and the cell sizes have been measured; otherwise the
     * drag ends at once through the same onMoveEnd used as the overlay's listener callback.
     */
    private void handleMoveEnd(MotionEvent ev){
        int targetIndex = getPolyIndexAt(ev.getX(), ev.getY());
        if (targetIndex != -1 && itemWidth > 0 && polyWidth > 0) {
            // 计算回弹动画的终点和缩放比例
            float scale = computeScale(targetIndex);
            movePolyView.animateTo(ev.getX(), ev.getY(), computeLeft(targetIndex), computeTop(targetIndex), scale);
        } else {
            onMoveEnd();
        }
    }

    // 返回多边形中心在列表项内的坐标 float[]{x, y}
    private float[] computePolyCenter(int position) {
        // Repeats the tray cell's fitting: translate the piece's bounds center to the cell center,
        // then scale uniformly about that center by the smaller ratio. Bounds 200x100 centered at
        // (300,400) in a 100x100 cell give an offset of (-250,-350) and a scale of min(0.5, 1) =
        // 0.5, so a centroid at (300,400) lands at (50,50).
        Region polygon = gamePresenter.getItems().get(position);
        RectF rectF = new RectF();
        polygon.getPath().computeBounds(rectF, false);

        float polySourceWidth = rectF.width();
        float polySourceHeight = rectF.height();
        float scaleTmp = Math.min(polyWidth / polySourceWidth, polyHeight / polySourceHeight);

        float offsetX = -rectF.centerX() + polyWidth / 2;
        float offsetY = -rectF.centerY() + polyHeight / 2;

        Matrix matrix = new Matrix();
        matrix.setTranslate(offsetX, offsetY);
        matrix.postScale(scaleTmp, scaleTmp, polyWidth / 2, polyHeight / 2);

        float[] point = new float[]{polygon.getCentroid().x, polygon.getCentroid().y};
        matrix.mapPoints(point);
        return point;
    }

    // 计算多边形的缩放比例
    private float computeScale(int position) {
        // Smaller of the width and height ratios, so the whole piece fits the cell; any exception,
        // such as a bad position, falls back to 1.
        try {
            Region polygon = gamePresenter.getItems().get(position);
            RectF rectF = new RectF();
            polygon.getPath().computeBounds(rectF, false);
            // 多边形的原始大小
            float polySourceWidth = rectF.width();
            float polySourceHeight = rectF.height();

            // 缩放比例
            return Math.min(polyWidth / polySourceWidth, polyHeight / polySourceHeight);
        } catch (Exception e) {
            e.printStackTrace();
            return 1f;
        }
    }

    private float computeTop(int position) {
        float[] polyCenter = computePolyCenter(position);
        // Tray top, plus the top spacing, plus the piece's centroid height inside the cell.
        return recyclerView.getY() + spaceDecoration.getSpacing() + polyCenter[1];
    }

    private float computeLeft(int position) {
        float[] polyCenter = computePolyCenter(position);
        int halfSpacing = (recyclerView.computeHorizontalScrollOffset() > itemWidth) ? spaceDecoration.getSpacing() : 0;
        // (position + 1) * itemWidth minus the scroll offset is the slot's right edge on screen;
        // stepping back by polyWidth - centerX reaches the centroid. One spacing is also removed
        // once the list has scrolled more than one cell. itemWidth 200, position 2, no scroll,
        // polyWidth 180 and center x 90 give 600 - 0 - 90 = 510.
        return (position + 1) * itemWidth - recyclerView.computeHorizontalScrollOffset() - (polyWidth - polyCenter[0]) - halfSpacing;
    }

    /**
     * A tray index means the piece comes from the tray: it is selected in the presenter and
     * adapter, and the overlay animates from the finger back toward its slot. Index -1 means it
     * was picked up on the canvas, which gets a touch-up instead. The zoom hint popup appears
     * while its persisted counter is above zero, using up one each drag.
     */
    private void startPolyDrag(float centerX, float centerY, float canvasX, float canvasY, int index, int upKey) {
        dragging = true;
        gamePresenter.setSelectedIndex(index);
        polyView.setMovePointPosition(upKey);
        if (index != -1) {
            gamePresenter.selectItemAt(index);
            polyAdapter.setSelectedPosition(index);
            float scale = computeScale(index);

            movePolyView.animateBack(centerX, centerY, computeLeft(index), computeTop(index), scale);
        } else {
            polyView.handleTouchUp();
        }

        beginDrag(centerX, centerY, canvasX, canvasY, upKey);

        int count = (int) GameConfigUtil.GAME_IS_SHOW_ZOOM_COUNT.value();
        if (count > 0) {
            GameConfigUtil.GAME_IS_SHOW_ZOOM_COUNT.value(count - 1);
            showPopupAnim();
        }
    }

    private boolean isInsideTray(float rawY) {
        // Every point at or below the tray's top edge counts as inside, including points below the
        // list itself.
        float trayTop = recyclerView.getY();
        return rawY >= trayTop;
    }

    /**
     * Measures cell sizes lazily on first use. With a known width, index = floor((scroll + x) /
     * itemWidth), where an exact multiple belongs to the cell on its left, clamped to the last
     * item: itemWidth 200, scroll 100 and x 300 give 2.0, hence 1, while x 350 gives 2. An empty
     * adapter returns -1. Without a width, it looks up the child at mid-height, ignoring y.
     */
    private int getPolyIndexAt(float x, float y) {
        if (itemWidth == 0) {
            View child = recyclerView.getChildAt(layoutManager.findFirstCompletelyVisibleItemPosition());
            updateItemSize(child);
        }

        if (itemWidth > 0) {
            int position = 0;
            float result = (recyclerView.computeHorizontalScrollOffset() + x) / itemWidth;

            if (result == 0) {
                return 0;
            }
            position = (int) result;
            if (position * 1f == result) {
                position--;
            }
            return (position > polyAdapter.getItemCount() - 1) ? polyAdapter.getItemCount() - 1 : position;
        } else {
            View findView = recyclerView.findChildViewUnder(x, recyclerView.getHeight() / 2);
            if (findView != null) {
                updateItemSize(findView);
                return layoutManager.getPosition(findView);
            }
            return -1;
        }
    }

    private void updateItemSize(View childView) {
        if (childView != null) {
            // Cell width counts one spacing and height two, matching the decoration's gaps.
            LowPolyAdapter.LowPolyViewHolder holder = (LowPolyAdapter.LowPolyViewHolder) recyclerView.getChildViewHolder(childView);

            if (holder != null) {
                polyWidth = holder.getPolyView().getWidth();
                polyHeight = holder.getPolyView().getHeight();
            }
            itemWidth = childView.getWidth() + spaceDecoration.getSpacing();
            itemHeight = childView.getHeight() + spaceDecoration.getSpacing() * 2;
        }
    }

    /**
     * Enabled means there is something to reset and plays the default composition; disabled plays
     * the selected one.
     */
    private void updateRecycleButton(boolean illegal){
        recycleView.setEnabled(illegal);
        if(recycleSelected != null && recycleDefault != null){
            recycleView.setComposition(illegal ? recycleDefault : recycleSelected);
            recycleView.playAnimation();
        }
    }

    // ===========================================
    // 回调实现
    // ===========================================

    @Override
    public void onHasIllegal(boolean isHasIllegal) {
        // Acts only when the enabled state differs from the new value.
        if(shrinkButton.isEnabled() == !isHasIllegal){
            shrinkButton.setEnabled(isHasIllegal);
        }
    }

    @Override
    public void onIllegalChanged(boolean hasIllegal) {
        // Called only on a real change, so the button animation is not replayed for repeated
        // reports.
        if(recycleView.isEnabled() == !hasIllegal){
            updateRecycleButton(hasIllegal);
        }
    }

    @Override
    public void onComplete(boolean withShare, boolean onBack) {
        // Hides the saving spinner, then publishes this picture's codes and finished state through
        // static fields that the home and theme screens read. Sharing opens the share screen with
        // request code 10001, and onBack closes this screen.
        loadingView.setVisibility(View.GONE);

        IndexHomeNewFragment.pendingImageCode = gamePresenter.getImageCode();
        IndexThemeActivity.pendingImageCode = gamePresenter.getImageCode();
        IndexFragment.selectedConfigCode = gamePresenter.getCode();

        IndexFragment.needsWorkRefresh = polyView.isFinished();
        IndexHomeNewFragment.pendingOpen = polyView.isFinished();
        IndexThemeActivity.pendingRefresh = polyView.isFinished();
        if (withShare) {
            startActivityForResult(ShareActivity.createIntent(activityContext, gamePresenter.getCode(), true), 10001);
        }
        if (onBack) {
            finish();
        }

    }

    @Override
    public void onPlayStart() {
        // Saves the current picture with the presenter's path and codes.
        polyView.saveIfNeeded(gamePresenter.getPath(), gamePresenter.getCode(), gamePresenter.getImageCode());

    }

    @Override
    public void onPolysChanged(List<Region> polygons2) {
        // The presenter takes the new region list for the tray.
        gamePresenter.setItems(polygons2);
    }

    @Override
    public void onScaleChanged(float newScale) {
        // The overlay follows the canvas zoom; once the user zooms past 1, the zoom hint counter
        // is zeroed so the popup stops appearing.
        movePolyView.setScale(newScale, dragging);
        if (newScale > 1) {
            GameConfigUtil.GAME_IS_SHOW_ZOOM_COUNT.value(0);
        }
    }

    @Override
    public void onPolyTouched(float centerX, float centerY, float canvasX, float canvasY, int upKey, Region selectedPoly) {
        // Dragging a piece off the canvas: the presenter records the region, and index -1 tells
        // startPolyDrag it is not yet in the tray.
        gamePresenter.setSelectedItem(selectedPoly);
        startPolyDrag(centerX, centerY, canvasX, canvasY, -1, upKey);
    }

    private void updateCompleteCount() {

        // Increments the persisted completion count and sends analytics events at 1, at 5 and at
        // every count of 10 or more, with the extra event only at exactly 10; the first completion
        // also turns on the rate prompt flag.
        int completeCount = (int) GameConfigUtil.POLY_COMPLETE_COUNT.value();
        completeCount++;
        if (completeCount == 1) {
            AnalyticsUtils.trackUmengEvent(context, "Play_Pics_1");
            AnalyticsUtils.trackEvent("wlcsvy");
            GameConfigUtil.IS_SHOW_RATE.value(true);
        } else if (completeCount == 5) {
            AnalyticsUtils.trackUmengEvent(context, "Play_Pics_5");
            AnalyticsUtils.trackEvent("o36brw");
        } else if (completeCount >9) {
            if (completeCount == 10) {
                AnalyticsUtils.trackUmengEvent(context, "Play_Pics_10");
            }
            AnalyticsUtils.trackEvent("i1g7xu");
        }
        GameConfigUtil.POLY_COMPLETE_COUNT.value(completeCount);

    }

    @Override
    public void onSolvedChanged(boolean save, boolean gamePassed) {

        // A saved win counts the completion, saves the picture and plays the done animation once
        // from its stub, hiding it when it ends. The tray is hidden whenever the game is passed,
        // and the share icon switches to match.
        if (gamePassed && save) {
            updateCompleteCount();
            polyView.loadPicture(gamePresenter.getPath(), gamePresenter.getCode(), gamePresenter.getImageCode(), false, false);
            AssetLoader.loadAsset(activityContext, "anim/working_done.json", new SimpleSubscriber<LottieComposition>() {
                @Override
                protected void onSuccess(LottieComposition data) {
                    final ViewStub vsDone = (ViewStub) findViewById(R.id.vs_done);
                    vsDone.setVisibility(View.VISIBLE);
                    final LottieAnimationView lottieAnimationView = (LottieAnimationView) findViewById(R.id.lottieAv);
                    lottieAnimationView.setComposition(data);
                    lottieAnimationView.setScale(0.5f);
                    lottieAnimationView.setRepeatCount(0);
                    lottieAnimationView.playAnimation();
                    lottieAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            lottieAnimationView.cancelAnimation();
                            vsDone.setVisibility(View.GONE);
                        }
                    });
                }

                @Override
                protected void onFail(Throwable e) {

                }
            });
        }
        recyclerView.setVisibility(gamePassed ? View.GONE : View.VISIBLE);
        shareButton.setImageResource(gamePassed ? R.drawable.done : R.drawable.complete_black);
    }

    @Override
    public void onClueChanged(boolean visible) {
        // Keeps the tip checkbox and the canvas clue overlay in step with the presenter.
        tipCheckBox.setChecked(visible);
        polyView.setOpenFragmentClue(visible);
    }

    @Override
    public void onClueShown() {
        // Each shown clue uses up one from the presenter.
        gamePresenter.useClue();
    }

    @Override
    public boolean canShowClue() {
        // The dialog may show a clue only while at least one remains.
        return gamePresenter.getClueCount() > 0;
    }

    @Override public void onAlphaChanged(int alpha) {
        // The new alpha reaches the tray, and labels near the visible range are redrawn.
        polyAdapter.setAlpha(alpha);
        refreshVisibleItems(gamePresenter.getItemCount());
    }

    @Override public void onFadeFinished(boolean labelVisible) {
        // Ends the forced label visibility that onClick sets when the number toggle starts a fade.
        polyAdapter.setForceVisible(false);
        polyAdapter.setLabelVisible(labelVisible);
    }

    @Override public void onItemMoved(int from, int to) {
        // Scrolls to the start when either end is 0 so the first slot stays in view, then rebinds
        // both cells with animation.
        polyAdapter.notifyItemMoved(from, to);
        if (from == 0 || to == 0) {
            recyclerView.scrollToPosition(0);
        }
        polyAdapter.updatePolyItem(recyclerView, from, true);
        polyAdapter.updatePolyItem(recyclerView, to, true);
    }

    @Override public void onItemInserted(int index, int newCount) {
        // Rebinds the cells around the visible range, and scrolls to the front when inserting at
        // index 0.
        polyAdapter.notifyItemInserted(index);
        refreshItemRange(newCount, false);
        if (index == 0) {
            recyclerView.scrollToPosition(index);
        }
    }

    @Override public void onItemRemoved(int index, int newCount) {
        // Rebinds the cells around the visible range so positions after the removed one redraw.
        polyAdapter.notifyItemRemoved(index);
        refreshItemRange(newCount, false);
    }

    /**
     * 刷新列表可见项（前后各多 4 个）的数字显示
     */
    public void refreshVisibleItems(int itemCount) {
        // The range covers four positions either side of the visible ones, clamped to [0,
        // itemCount): visible 2..6 with 8 items refreshes 0 through 7. An item count of zero
        // refreshes nothing.
        int cacheSize = 4;
        int start = layoutManager.findFirstVisibleItemPosition() - cacheSize;
        if (start < 0) start = 0;
        int end = layoutManager.findLastVisibleItemPosition() + cacheSize;
        if (end > itemCount) end = itemCount;
        for (int i = start; i < end; i++) {
            polyAdapter.refreshLabel(recyclerView, i);
        }
    }

    /**
     * 刷新可见区域（前后各多 4 个）内的列表项
     */
    public void refreshItemRange(int itemCount, boolean animator) {
        // Same window as refreshVisibleItems, but each cell is fully rebound, with animation when
        // asked.
        int cacheSize = 4;
        int start = layoutManager.findFirstVisibleItemPosition() - cacheSize;
        if (start < 0) start = 0;
        int end = layoutManager.findLastVisibleItemPosition() + cacheSize;
        if (end > itemCount) end = itemCount;
        for (int i = start; i < end; i++) {
            polyAdapter.updatePolyItem(recyclerView, i, animator);
        }
    }

    @Override public void showHint(android.graphics.Path path, int id,
                       float polyLeft, float polyTop, float polyRight, float polyBottom,
                       float centroidX, float centroidY) {
        // Giving the overlay a polygon and making it visible also makes dispatchTouchEvent route
        // every touch to it.
        movePolyView.setPolygon(path, id, polyLeft, polyTop, polyRight, polyBottom, centroidX, centroidY);
        movePolyView.setVisibility(View.VISIBLE);
    }

    @Override public void onListReplaced(List<Region> newItems) {
        // A whole new list resets the scroll position and rebinds everything.
        recyclerView.scrollToPosition(0);
        polyAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClueCountChanged(boolean valid, int count) {
        // Nudges the count badge to stay centered on the icon as digits are added: 1 digit uses 13
        // dp (8 on phones), 2 digits 11 (8), 3 digits 7 (5), and 2 dp beyond that. When clues run
        // out, the purchase dialog is created in advance.
        tipCheckBox.setButtonDrawable(valid ? R.drawable.clue_selector : R.drawable.clue_add);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) clueNumText.getLayoutParams();
        int margin = 2;
        if (count < 10) {
            margin = Tools.isPad() ? 13 : 8;
        } else if (count < 100) {
            margin = Tools.isPad() ? 11 : 8;
        } else if(count < 1000){
            margin = Tools.isPad() ? 7 : 5;
        }
        layoutParams.rightMargin = (int) ScreenUtils.dpToPx(activityContext, margin);
        clueNumText.setLayoutParams(layoutParams);
        clueNumText.setVisibility(valid ? View.VISIBLE : View.GONE);
        clueNumText.setText(String.valueOf(count));

        if(clueDialog == null && !valid) {
            clueDialog = new ClueDialog(activityContext, this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like the back button: it shows the spinner, marks the screen as exiting and
        // saves with the back flag set instead of finishing directly.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            loadingView.setVisibility(View.VISIBLE);
            exiting = true;
            polyView.loadPicture(gamePresenter.getPath(),gamePresenter.getCode(),gamePresenter.getImageCode(),false,true);
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        // A checkbox has already toggled when its click reaches this method, so the tip and number
        // cases revert the toggle when the action is refused (no clues left, or a fade still
        // running). The cheat button passes 3 to computeSelection.
        switch (v.getId()) {
            case R.id.iv_cheating:
                polyView.computeSelection(3);
                break;
            case R.id.iv_back:
                exiting = true;
                loadingView.setVisibility(View.VISIBLE);
                polyView.loadPicture(gamePresenter.getPath(), gamePresenter.getCode(), gamePresenter.getImageCode(), false, true);
                break;
            case R.id.iv_share:
                exiting = true;
                loadingView.setVisibility(View.VISIBLE);
                polyView.loadPicture(gamePresenter.getPath(), gamePresenter.getCode(), gamePresenter.getImageCode(), true, false);
                break;
            case R.id.iv_shrink:
                polyView.resetZoom();
                break;
            case R.id.lav_recycle:
                polyView.animateReset();
                showToast(getString(R.string.game_recycler_fgm));
                break;
            case R.id.sc_tip:
                if (gamePresenter.getClueCount() > 0) {
                    // 有可用 Clue 时：直接切换状态
                    boolean result = tipCheckBox.isChecked();
                    polyView.setOpenFragmentClue(result);
                    showToast(getString(result ? R.string.game_clue_open : R.string.game_clue_close));
                } else {
                    // 无可用 Clue（clueCount <= 0）：还原勾选状态后弹出对话框
                    tipCheckBox.setChecked(!tipCheckBox.isChecked());
                    if (clueDialog == null) {
                        clueDialog = new ClueDialog(activityContext, this);
                    }
                    clueDialog.show();
                }
                break;
            case R.id.sc_disp_num:
                if (polyView.isFading()) {
                    numberCheckBox.setChecked(!numberCheckBox.isChecked());
                } else {
                    boolean open = numberCheckBox.isChecked();
                    polyAdapter.setForceVisible(true);
                    polyView.fadeTo(open);
                    GameConfigUtil.GAME_DISPLAY_NUMBER.value(open);
                    showToast(getString(open ? R.string.game_display_num_open : R.string.game_display_num_close));
                }
                break;
            case R.id.sc_open_screen:
                polyView.setOpenFilter(filterCheckBox.isChecked());
                GameConfigUtil.GAME_OPEN_FILTER.value(filterCheckBox.isChecked());
                showToast(getString(filterCheckBox.isChecked() ? R.string.game_screen_open : R.string.game_screen_close));
                break;
        }
    }

    @Override
    public void onMoveEnd() {
        // Ends a drag after the piece settles into the tray or when no snap target exists.
        polyAdapter.setSelectedPosition(-1);
        endDrag();
    }

    @Override
    public void onResetEnd() {
        // Once the overlay finishes its reset animation, the canvas completes its pending
        // touch-up.
        polyView.handleTouchUp();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves on every pause unless a back or share save is already running.
        if (!exiting) {
            polyView.loadPicture(gamePresenter.getPath(), gamePresenter.getCode(), gamePresenter.getImageCode(), false, false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes state only when the orientation changed since creation, using the launch extras'
        // keys, and also has the canvas save its play data.
        if (orientation != getResources().getConfiguration().orientation) {
            outState.putString("1002", gamePresenter.getPath());
            outState.putString("1005", gamePresenter.getCode());
            outState.putString("1006", gamePresenter.getImageCode());
            polyView.savePlayData(gamePresenter.getCode());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the picture only if the presenter has none yet; the decor layout listener then
        // skips the intent extras because path and code are set.
        if (savedInstanceState != null && TextUtils.isEmpty(gamePresenter.getPath())) {
            String path = savedInstanceState.getString("1002");
            String code = savedInstanceState.getString("1005");
            String imageCode = savedInstanceState.getString("1006");
            gamePresenter.setPicture(path, code, imageCode);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the button animation, clears the tray items, releases the canvas and the dialog's
        // billing, and signals the index screen to refresh.
        recycleView.cancelAnimation();
        gamePresenter.clearItems();
        polyView.release();
        if(clueDialog != null){
            clueDialog.releaseBilling();
            clueDialog.destroy();
        }
        IndexActivity.sendRefreshBroadcast(context);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share screen returning code 10001 closes this one too; any other result resumes
        // play, so later pauses save again.
        if (requestCode == 10001 && resultCode == 10001) {
            finish();
        } else if (requestCode == 10001) {
            exiting = false;
        }
    }

    @Override
    public void addClues(int index) {
        // Forwards purchased or rewarded clues from the dialog to the presenter.
        gamePresenter.addClues(index);
    }

    @Override
    protected void onLoadData() {

    }
}
