/*
 * Drives the colouring board end to end: each test writes a level file into the app's files
 * directory, starts DrawPolyActivity through its launch method from a plain host activity, then
 * acts on it through views and synthesized touch events. The helpers share state: open records the
 * level's box size and the activity controller in fields, onScreen maps picture coordinates to
 * screen pixels with that box size, and dragFromTray plays a long press, a move and a release.
 * Time moves only through idle and settle on the main looper, and setUp makes RxJava's io and
 * new-thread work run in place, so each assertion follows a settle. Outcomes are read back from
 * PlayDataStore, GameConfigDAO, GameConfigUtil values, views and started intents.
 */
package com.ixtafen.color.crystal.tinting.game.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.ew.sdk.AdListener;
import com.ew.sdk.EwSdkTestApplication;
import com.ew.sdk.SDKAgent;
import com.ew.sdk.ads.model.AdBase;
import com.ixtafen.color.crystal.tinting.R;
import com.ixtafen.color.crystal.tinting.activity.AppStartTest;
import com.ixtafen.color.crystal.tinting.dao.GameConfigDAO;
import com.ixtafen.color.crystal.tinting.game.model.SvgPlayData;
import com.ixtafen.color.crystal.tinting.game.ui.view.GamePolyView;
import com.ixtafen.color.crystal.tinting.game.util.MatrixUtil;
import com.ixtafen.color.crystal.tinting.model2.PlayConfig;
import com.ixtafen.color.crystal.tinting.storage.PlayDataStore;
import com.ixtafen.color.crystal.tinting.utils.GameConfigUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * The board (DrawPolyActivity) as the app opens it, DrawPolyActivity.launch from a screen, on
 * level files the test writes; the pieces are dragged with touch events as a finger would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EwSdkTestApplication.class) // the app, its SDK on the local stand-in server
public class GameBoardJobsTest {

    /** Two triangles in a 100 x 100 box, red (key 0) then blue (key 1): the string form. */
    private static final String TWO_TRIANGLES = level(100, 100, new int[]{0xFFFF0000, 0xFF0000FF},
            new float[]{0, 0, 100, 0, 0, 100}, new float[]{100, 0, 100, 100, 0, 100});
    /** The same pair in a 200 x 100 box, in the nested form (no whole numbers). */
    private static final String WIDE_NESTED = "{\"version\":1,\"boxSize\":[200.5,100.5],\"svg\":["
            + "[-65536,[0.5,0.5,200.5,0.5,0.5,100.5]],[-16776961,[200.5,0.5,200.5,100.5,0.5,100.5]]]}";

    /**
     * Plain activity that calls DrawPolyActivity.launch; its shadow records the started intent
     * that open turns into the board.
     */
    private Activity host;
    /**
     * Width and height of the last opened level's box, parsed in open; onScreen reads it, so
     * onScreen is only meaningful after open.
     */
    private float[] boxSize;
    /**
     * Kept so a test can drive the board's lifecycle after open, as the share test does with
     * pause.
     */
    private ActivityController<DrawPolyActivity> boardController;

    @Before
    public void setUp() {
        // The app's io/new-thread work runs in place, so each step settles on the main looper.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        RxJavaHooks.setOnNewThreadScheduler(scheduler -> Schedulers.immediate());
        // With the first-game flag off, opening a board starts no tutorial; the tutorial test sets
        // it back to true before opening.
        GameConfigUtil.IS_FIRST_GAME_COURSE.value(false);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Clears the immediate schedulers so they do not carry over to later test classes.
        RxJavaHooks.reset();
        // The tutorial test pauses the choreographer, which is static shadow state, so it is
        // resumed here for the next test.
        ShadowChoreographer.setPaused(false);
        // Called with no products so the next test does not see the packs the clue-dialog test
        // set.
        BillingClient.setTestProducts();
    }

    // ---- jobs ----

    @Test
    public void trayPieceDroppedOnItsRegionIsSolvedAndLeavingSavesRowAndThumbnail() throws Exception {
        DrawPolyActivity board = open(TWO_TRIANGLES, "code-1", "image-1");
        assertEquals(2, tray(board).getAdapter().getItemCount());

        // (66.7, 66.7) has x + y = 133 > 100, so it lies in the blue triangle
        // (100,0)-(100,100)-(0,100), not in the red one where x + y < 100.
        float[] blue = onScreen(board, 100 * 2 / 3f, 100 * 2 / 3f);
        // Tray position 1 is the blue piece, key 1, matching the level's colour order.
        dragFromTray(board, 1, blue[0], blue[1]);

        // The tray dropping from 2 to 1 shows the piece was taken by its region rather than
        // returned.
        assertEquals(1, tray(board).getAdapter().getItemCount());
        board.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
        assertTrue(board.isFinishing());
        // mergeKeys lists the solved keys in solving order; here only key 1.
        assertEquals(Collections.singletonList(1), PlayDataStore.loadData("code-1").mergeKeys);
        PlayConfig row = GameConfigDAO.findByCode("code-1");
        assertEquals(levelPath("code-1"), row.path);
        assertEquals("image-1", row.imageCode);
        // State 0 because the red region is still open; the completion test expects 1.
        assertEquals(0, row.state);
        assertTrue(new File(row.indexPath).exists());
    }

    @Test
    public void misplacedPieceStaysUntilRecycleReturnsItToTheTray() {
        DrawPolyActivity board = open(TWO_TRIANGLES, "code-2", "image-2");
        View recycle = board.findViewById(R.id.lav_recycle);
        assertFalse(recycle.isEnabled());

        float[] blue = onScreen(board, 100 * 2 / 3f, 100 * 2 / 3f);
        // Red dropped at a point inside the blue triangle stays on the board as a misplaced piece
        // instead of going back to the tray.
        dragFromTray(board, 0, blue[0], blue[1]); // the red piece, outside its own outline

        assertEquals(1, tray(board).getAdapter().getItemCount());
        // The recycle button is enabled only while a misplaced piece exists, as the checks before
        // the drop and after the recycle show.
        assertTrue(recycle.isEnabled());
        recycle.performClick();
        settle();
        assertEquals(2, tray(board).getAdapter().getItemCount());
        assertFalse(recycle.isEnabled());
        // The toast is read from the view with id vs_toast_al, not from a system toast.
        assertEquals(board.getString(R.string.game_recycler_fgm),
                ((TextView) board.findViewById(R.id.vs_toast_al)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the thumbnail's pixels are drawn
    public void lastPieceCompletesThePictureAndTheThumbnailFillsAWideBox() throws Exception {
        // Key 0, red, is saved as solved, so the tray opens with only the blue piece.
        save("code-3", progress(Collections.singletonList(0)));
        DrawPolyActivity board = open(WIDE_NESTED, "code-3", "image-3");
        assertEquals(1, tray(board).getAdapter().getItemCount());

        // (133.7, 67) gives 133.7 / 200.5 + 67 / 100.5 = 1.33 > 1, so the point lies in the blue
        // triangle of the 200.5 x 100.5 box.
        float[] blue = onScreen(board, 200.5f * 2 / 3, 100.5f * 2 / 3);
        dragFromTray(board, 0, blue[0], blue[1]);

        // Placing the last piece counts one completed picture and hides the tray.
        assertEquals(1, (int) GameConfigUtil.POLY_COMPLETE_COUNT.value());
        assertEquals(View.GONE, tray(board).getVisibility());
        PlayConfig row = GameConfigDAO.findByCode("code-3");
        // State 1 marks the picture complete, against 0 in the first test.
        assertEquals(1, row.state);
        Bitmap thumbnail = BitmapFactory.decodeFile(row.indexPath);
        assertEquals(200, thumbnail.getWidth());
        // The pixel at (170, 75), lower right of the diagonal, must be drawn blue.
        assertEquals(0xFF0000FF, thumbnail.getPixel(170, 75));
    }

    @Test
    public void pinchZoomsTheCanvasAndShrinkFitsItAgain() {
        DrawPolyActivity board = open(TWO_TRIANGLES, "code-4", "image-4");
        GamePolyView canvas = board.findViewById(R.id.blpv);
        // Fingers at (160, 200) spread from 40 to 120 pixels apart; only a zoom above 1.2 is
        // required, not the full ratio.
        pinch(board, 160, 200, 40, 120);
        assertTrue(canvas.getCurScale() > 1.2f);

        board.findViewById(R.id.iv_shrink).performClick();
        settle();
        // Shrink returns the canvas to the fitted zoom of 1.
        assertEquals(1f, canvas.getCurScale(), 0.01f);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void clueTurnedOnZoomsOntoTheDraggedPieceAndSpendsOneClue() {
        DrawPolyActivity board = open(TWO_TRIANGLES, "code-5", "image-5");
        int width = board.getWindow().getDecorView().getWidth();
        for (int id : new int[]{R.id.sc_tip, R.id.tv_clue_num, R.id.sc_disp_num, R.id.sc_open_screen, R.id.iv_share}) {
            View button = board.findViewById(id);
            int[] at = new int[2];
            button.getLocationInWindow(at);
            // Each top-bar button's right edge, its left in the window plus its width, must not
            // pass the window width.
            assertTrue("top bar button past the window's edge", at[0] + button.getWidth() <= width);
        }
        CheckBox clue = board.findViewById(R.id.sc_tip);
        clue.performClick();
        assertTrue(clue.isChecked());

        GamePolyView canvas = board.findViewById(R.id.blpv);
        float before = canvas.getCurScale();
        // Only a press, with no move: lifting the piece is what spends the clue.
        touch(board, MotionEvent.ACTION_DOWN, trayItem(board, 0));
        idle(450); // the long press lifts the piece; the clue zooms onto its region
        settle();
        // One lift leaves both the stored count and its label at 9.
        assertEquals(9, (int) GameConfigUtil.GAME_CLUE_NUMBER.value());
        assertEquals("9", ((TextView) board.findViewById(R.id.tv_clue_num)).getText().toString());
        assertTrue(canvas.getCurScale() > before + 0.5f);
    }

    @Test
    public void withoutCluesTheClueDialogOffersPacksInTheirRowsAndBuyingStaysUnpaid() {
        // With no clues left, the clue toggle opens the purchase dialog instead of turning on.
        GameConfigUtil.GAME_CLUE_NUMBER.value(0);
        // The store answers the packs out of order.
        BillingClient.setTestProducts(
                new SkuDetails("tip_level3", BillingClient.SkuType.INAPP, "$49.99", 49_990_000),
                new SkuDetails("tip_level1", BillingClient.SkuType.INAPP, "$0.99", 990_000),
                new SkuDetails("tip_level2", BillingClient.SkuType.INAPP, "$4.99", 4_990_000));
        DrawPolyActivity board = open(TWO_TRIANGLES, "code-6", "image-6");
        CheckBox clue = board.findViewById(R.id.sc_tip);
        clue.performClick();
        settle();

        // The toggle stays off while the dialog is shown.
        assertFalse(clue.isChecked());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Prices land in rows by pack level, not by the store's answer order.
        assertEquals("$0.99", text(dialog, R.id.tv_cur_price_02));
        assertEquals("$4.99", text(dialog, R.id.tv_cur_price_03));
        assertEquals("$49.99", text(dialog, R.id.tv_cur_price_04));
        // The old prices match the cheapest pack's price times the pack size: 0.99 x 5 = 4.95 and
        // 0.99 x 50 = 49.5.
        assertEquals("$4.95", text(dialog, R.id.tv_old_price_03));
        assertEquals("$49.5", text(dialog, R.id.tv_old_price_04));

        // The next purchase flow was not set paid, so no clues are added and the pack list stays
        // visible.
        dialog.findViewById(R.id.tv_cur_price_02).performClick();
        settle();
        assertEquals(0, (int) GameConfigUtil.GAME_CLUE_NUMBER.value());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_buy_list).getVisibility());
    }

    @Test
    @Config(instrumentedPackages = AppStartTest.SDK_SANDBOX)
    public void backOnTheBoardItsBannerRequestEndsInNoFill() throws Exception {
        // This opens a first board so the SDK starts, and returns the list of no-fill answers as
        // "name/type".
        List<String> noFill = startSdkAndListen();
        open(TWO_TRIANGLES, "code-ad", "image-ad"); // onResume asks for the banner ("banner_ad" is 1)
        // The banner answer comes asynchronously, so the test polls instead of settling once.
        await(() -> noFill.contains("heyzap/banner"));
        assertFalse(SDKAgent.hasBanner("main"));
    }

    @Test
    @Config(instrumentedPackages = AppStartTest.SDK_SANDBOX)
    public void theClueDialogsVideoButtonEndsInNoFillAndGivesNoClue() throws Exception {
        List<String> noFill = startSdkAndListen();
        GameConfigUtil.GAME_CLUE_NUMBER.value(0);
        DrawPolyActivity board = open(TWO_TRIANGLES, "code-ad", "image-ad");
        board.findViewById(R.id.sc_tip).performClick();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The first price row is the video offer; both video networks must report no fill before
        // checking.
        dialog.findViewById(R.id.tv_cur_price_01).performClick();
        await(() -> noFill.contains("unity/video") && noFill.contains("tapjoy/video"));
        settle();
        // After the no-fill the dialog stays open with its list and the clue count stays at 0.
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_buy_list).getVisibility());
        assertEquals(0, (int) GameConfigUtil.GAME_CLUE_NUMBER.value());
    }

    @Test
    public void shareButtonSavesAndOpensTheShareScreenForTheCodeAndBackFromItPlayIsSavedOnPauseAgain() {
        DrawPolyActivity board = open(TWO_TRIANGLES, "code-7", "image-7");
        board.findViewById(R.id.iv_share).performClick();
        settle();

        // The share button starts ShareActivity for a result with the level code as the "code"
        // extra.
        Intent share = shadowOf(board).getNextStartedActivityForResult().intent;
        assertEquals("com.ixtafen.color.crystal.tinting.activity.ShareActivity", share.getComponent().getClassName());
        assertEquals("code-7", share.getStringExtra("code"));
        // A row exists for the code before the share screen shows, so saving happens before
        // leaving.
        assertNotNull(GameConfigDAO.findByCode("code-7"));

        // Returns to the board with a cancelled result, as pressing back on the share screen
        // would.
        shadowOf(board).receiveResult(share, Activity.RESULT_CANCELED, null);
        float[] blue = onScreen(board, 100 * 2 / 3f, 100 * 2 / 3f);
        dragFromTray(board, 1, blue[0], blue[1]);
        // Pausing alone, without back, must save the newly solved key.
        boardController.pause();
        settle();
        assertEquals(Collections.singletonList(1), PlayDataStore.loadData("code-7").mergeKeys);
    }

    @Test
    public void firstGameOpensTheTutorialWhichPlaysItsFirstPageAndCloses() {
        GameConfigUtil.IS_FIRST_GAME_COURSE.value(true);
        DrawPolyActivity board = open(TWO_TRIANGLES, "code-8", "image-8");
        // Opening the board for the first game starts CourseActivity.
        Intent intent = shadowOf(board).getNextStartedActivity();
        assertEquals(CourseActivity.class.getName(), intent.getComponent().getClassName());
        // The flag is cleared at once, so the tutorial opens only for the first game.
        assertFalse((boolean) GameConfigUtil.IS_FIRST_GAME_COURSE.value());

        // The last page loops its animation without end: frames come only as the clock moves.
        ShadowChoreographer.setPaused(true);
        // Built from the intent the board sent, so the tutorial gets the same extras.
        CourseActivity tutorial = Robolectric.buildActivity(CourseActivity.class, intent).setup().get();
        settle(); // the pages are laid out, then their animations load
        ViewPager pages = tutorial.findViewById(R.id.viewPager);
        View first = pages.getChildAt(0);
        assertEquals(2, pages.getChildCount());
        assertEquals(tutorial.getString(R.string.course_scale_title),
                ((TextView) first.findViewById(R.id.tv_big_tip)).getText().toString());
        // The first page's animation is running once its pages are laid out.
        assertTrue(((LottieAnimationView) first.findViewById(R.id.lottie_av)).isAnimating());
        first.findViewById(R.id.iv_close).performClick();
        // The close button on the first page finishes the tutorial.
        assertTrue(tutorial.isFinishing());
    }

    // ---- rules ----

    @Test
    public void savedProgressReloadsSolvedInOrderAndMisplacedPiecesAndIsSavedBackSo() {
        // Keys 2 then 0 are solved, in that order, which the reload must keep.
        SvgPlayData saved = progress(Arrays.asList(2, 0));
        SvgPlayData.IllegalPoint fallen = new SvgPlayData.IllegalPoint();
        fallen.key = 1;
        fallen.fallX = 40.5f;
        fallen.fallY = 60f;
        saved.illegalPoints = Collections.singletonList(fallen);
        // openTip 1 is restored as the clue toggle checked.
        saved.openTip = 1;
        save("code-9", saved);
        DrawPolyActivity board = open(strip(4), "code-9", "image-9");

        // In strip(4), keys 0 and 2 are solved and key 1 is misplaced, so only key 3 stays in the
        // tray.
        assertEquals(1, tray(board).getAdapter().getItemCount());
        assertTrue(board.findViewById(R.id.lav_recycle).isEnabled());
        assertTrue(((CheckBox) board.findViewById(R.id.sc_tip)).isChecked());
        // The back arrow saves the loaded state unchanged: the order of solved keys and the
        // misplaced piece with its drop point.
        board.findViewById(R.id.iv_back).performClick();
        settle();
        SvgPlayData again = PlayDataStore.loadData("code-9");
        assertEquals(Arrays.asList(2, 0), again.mergeKeys);
        assertEquals(1, again.illegalPoints.get(0).key);
        assertEquals(40.5f, again.illegalPoints.get(0).fallX, 0.01f);
    }

    @Test
    public void openScreenFilterOffersThePiecesOnScreenPaddedToTheColumnsOrElseAll() {
        // Eight squares in a row, zoomed 2x on the left half: four are on screen.
        SvgPlayData zoomed = progress(null);
        // Zoom 2 with a vertical offset, which leaves four of the eight squares on screen.
        zoomed.mScale = 2f;
        zoomed.mOffsetY = -200f;
        save("code-10", zoomed);
        DrawPolyActivity board = open(strip(8), "code-10", "image-10");
        assertEquals(5, tray(board).getAdapter().getItemCount()); // 4 on screen + 1 to fill 5 columns

        // Turning the filter off lists all eight pieces and stores the setting as false.
        board.findViewById(R.id.sc_open_screen).performClick();
        settle();
        assertEquals(8, tray(board).getAdapter().getItemCount());
        assertFalse((boolean) GameConfigUtil.GAME_OPEN_FILTER.value());

        board.findViewById(R.id.sc_open_screen).performClick();
        settle();
        // Turning it back on returns to four on screen plus one to fill the row.
        assertEquals(5, tray(board).getAdapter().getItemCount());
    }

    @Test
    public void sidewaysMoveInTheTrayCancelsTheLongPress() {
        DrawPolyActivity board = open(TWO_TRIANGLES, "code-11", "image-11");
        float[] item = trayItem(board, 0);
        touch(board, MotionEvent.ACTION_DOWN, item);
        // A 30-pixel sideways move before the long-press time counts as scrolling the tray.
        touch(board, MotionEvent.ACTION_MOVE, new float[]{item[0] + 30, item[1] + 2});
        // 500 ms is longer than the 450 ms that lifts a piece in dragFromTray, so a lift would
        // have happened by now.
        idle(500);
        // The view with id mlpv stays gone, so no piece was lifted.
        assertEquals(View.GONE, board.findViewById(R.id.mlpv).getVisibility());
    }

    @Test
    public void regionThatCannotHoldItsLabelStillLoads() {
        // A thin concave V: its centroid lies outside it, so no zoom fits its label.
        String level = level(100, 100, new int[]{0xFF00FF00, 0xFFFF0000},
                new float[]{0, 0, 50, 90, 100, 0, 50, 99}, new float[]{0, 100, 100, 100, 50, 99.5f});
        DrawPolyActivity board = open(level, "code-12", "image-12");
        // Both pieces still reach the tray even though no label zoom fits the first.
        assertEquals(2, tray(board).getAdapter().getItemCount());
    }

    @Test
    public void aCluePackThatTheStoreAnswersPaidAddsItsClues() {
        GameConfigUtil.GAME_CLUE_NUMBER.value(0);
        DrawPolyActivity board = open(TWO_TRIANGLES, "code-13", "image-13");
        board.findViewById(R.id.sc_tip).performClick();
        settle();
        // The next purchase flow answers paid, unlike the unpaid test above.
        BillingClient.setTestNextFlowPaid();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cur_price_03).performClick(); // 500 clues
        settle();
        // The count and its label both jump from 0 to the pack's 500.
        assertEquals(500, (int) GameConfigUtil.GAME_CLUE_NUMBER.value());
        assertEquals("500", ((TextView) board.findViewById(R.id.tv_clue_num)).getText().toString());
    }

    // ---- helpers ----

    /** The level-file string form, numbers written as the converter writes them. */
    static String level(float boxW, float boxH, int[] colors, float[]... outlines) {
        // Each entry is itself JSON-quoted into an array of strings, which is quoted again as the
        // svg value; e.g. red 0xFFFF0000 is the int -65536 and gives [-65536,"[0.0, 0.0, 100.0,
        // 0.0, 0.0, 100.0]"].
        StringBuilder svg = new StringBuilder("[");
        for (int i = 0; i < outlines.length; i++) {
            String entry = "[" + colors[i] + ",\"" + Arrays.toString(outlines[i]) + "\"]";
            svg.append(i > 0 ? "," : "").append(org.json.JSONObject.quote(entry));
        }
        // boxSize is a string too, "[100.0, 100.0]", which open parses back with getString and
        // JSONArray.
        return "{\"version\":1,\"boxSize\":\"" + Arrays.toString(new float[]{boxW, boxH}) + "\",\"svg\":"
                + org.json.JSONObject.quote(svg.append("]").toString()) + "}";
    }

    /** n 10 x 10 squares side by side, each its own colour. */
    private static String strip(int n) {
        int[] colors = new int[n];
        float[][] outlines = new float[n][];
        for (int i = 0; i < n; i++) {
            // Red 0x1F * (i + 1) over fixed blue 0x80: 0x1F for i = 0 up to 0xF8 for i = 7, so up
            // to eight squares get distinct colours and the red channel stays within a byte.
            colors[i] = 0xFF000000 | (0x1F * (i + 1)) << 16 | 0x80;
            // Square i spans x from 10i to 10i + 10 and y from 0 to 10, so the box is n * 10 by
            // 10.
            outlines[i] = new float[]{i * 10, 0, i * 10 + 10, 0, i * 10 + 10, 10, i * 10, 10};
        }
        return level(n * 10, 10, colors, outlines);
    }

    private static SvgPlayData progress(java.util.List<Integer> solved) {
        SvgPlayData data = new SvgPlayData();
        // Only the solved keys are set; the filter test passes null for a game with nothing
        // solved.
        data.mergeKeys = solved;
        return data;
    }

    private static void save(String code, SvgPlayData data) {
        // Fails the test at once if the store reports that the save did not succeed.
        assertTrue(PlayDataStore.saveData(code, data));
    }

    private static String levelPath(String code) {
        // The same path open writes the level to and the saved row's path is checked against.
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), code + ".json").getPath();
    }

    /**
     * The file is written first because launch passes only its path; boxSize is parsed for
     * onScreen; the board is built from the intent launch actually sent, then settled so loading
     * finishes.
     */
    private DrawPolyActivity open(String levelJson, String code, String imageCode) {
        try (FileWriter writer = new FileWriter(levelPath(code))) {
            writer.write(levelJson);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        org.json.JSONObject json;
        try {
            json = new org.json.JSONObject(levelJson);
            org.json.JSONArray box = new org.json.JSONArray(json.getString("boxSize"));
            boxSize = new float[]{(float) box.getDouble(0), (float) box.getDouble(1)};
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        DrawPolyActivity.launch(host, levelPath(code), code, imageCode);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // setup takes the board through create, start and resume; the controller is kept in a
        // field for later lifecycle steps.
        boardController = Robolectric.buildActivity(DrawPolyActivity.class, intent).setup();
        DrawPolyActivity board = boardController.get();
        settle();
        return board;
    }

    /** A point of the picture box on screen, at the board's fitted view (zoom 1). */
    private float[] onScreen(DrawPolyActivity board, float x, float y) {
        GamePolyView canvas = board.findViewById(R.id.blpv);
        Matrix fit = new Matrix();
        // The box is fitted to the canvas width and to the tray's top as height, the area above
        // the tray; the canvas's current zoom is not read, so this holds only at zoom 1.
        MatrixUtil.fitToView(fit, boxSize, canvas.getWidth(), tray(board).getY());
        float[] point = {x, y};
        fit.mapPoints(point);
        return point;
    }

    private static RecyclerView tray(DrawPolyActivity board) {
        return board.findViewById(R.id.rv);
    }

    private static float[] trayItem(DrawPolyActivity board, int position) {
        View item = tray(board).getChildAt(position);
        // The centre of the child at that index, its y offset by the tray's top.
        return new float[]{item.getX() + item.getWidth() / 2f, tray(board).getY() + item.getY() + item.getHeight() / 2f};
    }

    /** A long press on a tray piece lifts it; the finger carries it to (x, y) and lets go. */
    private static void dragFromTray(DrawPolyActivity board, int position, float x, float y) {
        touch(board, MotionEvent.ACTION_DOWN, trayItem(board, position));
        // The 450 ms wait is what turns the press into a lift.
        idle(450);
        // A move from 20 pixels above, then one onto the target, so the lifted piece is carried
        // before it is dropped.
        touch(board, MotionEvent.ACTION_MOVE, new float[]{x, y - 20});
        touch(board, MotionEvent.ACTION_MOVE, new float[]{x, y});
        touch(board, MotionEvent.ACTION_UP, new float[]{x, y});
        settle();
    }

    private static void touch(Activity activity, int action, float[] point) {
        long now = SystemClock.uptimeMillis();
        // One pointer, with down time equal to event time; dispatched through the activity so it
        // reaches the window's views.
        MotionEvent event = MotionEvent.obtain(now, now, action, point[0], point[1], 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Two fingers at (cx, cy) moving apart from 'from' to 'to' pixels. */
    private static void pinch(Activity activity, float cx, float cy, float from, float to) {
        long down = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        // One span per step: with 40 to 120 the spans are 40, 40, 80, 120, 120, and fingers sit at
        // cx -/+ span / 2, so at cx 160 they end at 100 and 220.
        float[] spans = {from, from, (from + to) / 2, to, to};
        // The second finger's down and up carry pointer index 1 shifted into the action.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)};
        for (int i = 0; i < actions.length; i++) {
            // The first step, ACTION_DOWN, carries only the left finger.
            int count = i == 0 ? 1 : 2;
            MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
            for (int p = 0; p < count; p++) {
                coords[p] = new MotionEvent.PointerCoords();
                coords[p].x = cx + (p == 0 ? -spans[i] : spans[i]) / 2;
                coords[p].y = cy;
            }
            // Events are 16 ms apart on the event clock, and the looper is idled 16 ms after each.
            MotionEvent event = MotionEvent.obtain(down, down + i * 16, actions[i], count, ids, coords, 0, 0, 1, 1, 0, 0, 0, 0);
            activity.dispatchTouchEvent(event);
            event.recycle();
            idle(16);
        }
        // The remaining left finger lifts at cx - to / 2 to end the gesture.
        MotionEvent.PointerCoords last = new MotionEvent.PointerCoords();
        last.x = cx - to / 2;
        last.y = cy;
        MotionEvent up = MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, 1, ids, new MotionEvent.PointerCoords[]{last}, 0, 0, 1, 1, 0, 0, 0, 0);
        activity.dispatchTouchEvent(up);
        up.recycle();
        settle();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * A first board starts the SDK, which applies the stand-in server's config (its strategy's
     * networks never fill); then the no-fill answers the app's ad listener hears, as "name/type".
     */
    private List<String> startSdkAndListen() throws Exception {
        open(TWO_TRIANGLES, "code-sdk", "image-sdk");
        AppStartTest.awaitSdkConfig();
        settle();
        List<String> noFill = new CopyOnWriteArrayList<>();
        SDKAgent.setAdListener(new AdListener() {
            @Override public void onAdLoadSucceeded(AdBase ad) { }
            @Override public void onAdNoFound(AdBase ad) { noFill.add(ad.name + "/" + ad.type); }
            @Override public void onAdError(AdBase ad, String message, Exception e) { }
        });
        return noFill;
    }

    private static void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Up to 250 rounds of 20 ms of real sleep plus 20 ms of looper time, about 5 s, then a
        // final check that fails the test.
        for (int i = 0; i < 250 && !condition.call(); i++) {
            Thread.sleep(20);
            idle(20);
        }
        assertTrue(condition.call());
    }

    private static void idle(long millis) {
        // Advances the main looper's clock and runs every task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Long enough for every animation of the board (at most 600 ms) and the posted work. */
    private static void settle() {
        // Four steps of 250 ms rather than one, so work posted during one step also runs, 1000 ms
        // in all.
        for (int i = 0; i < 4; i++) {
            idle(250);
        }
    }
}
