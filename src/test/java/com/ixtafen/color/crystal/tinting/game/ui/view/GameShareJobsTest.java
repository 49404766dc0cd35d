/*
 * Opens ShareActivity for a played picture the way the board does and checks its replay view,
 * background swatches, video saving and copy tip. The setup stores played data, grants the write
 * permission, registers one AVC encoder for the recorder, makes RxJava's io and new-thread work
 * run in place, then builds the screen from a plain activity. Time moves only as each test idles
 * the main looper.
 */
package com.ixtafen.color.crystal.tinting.game.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaFormat;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ew.sdk.EwSdkTestApplication;
import com.ixtafen.color.crystal.tinting.R;
import com.ixtafen.color.crystal.tinting.activity.ShareActivity;
import com.ixtafen.color.crystal.tinting.game.record.GameVideoRecordTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * The game's parts of the share screen, opened as the board opens it for a played picture: the
 * replay view, the background picker and the video recorder behind the progress ring.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EwSdkTestApplication.class) // the app, its SDK on the local stand-in server
public class GameShareJobsTest {

    /**
     * Share screen built fresh for each test in the setup.
     */
    private ShareActivity share;

    @Before
    public void openShareScreenOfAPlayedPicture() throws Exception {
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        RxJavaHooks.setOnNewThreadScheduler(scheduler -> Schedulers.immediate());
        // Runs before the screen is built, whose intent names the code "played".
        GameVideoRecordTest.savePlayedHalves();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A single registered 720 x 720 AVC encoder; the video test expects recording with it to
        // stop with the error toast.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("host.avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 720, 720))
                        .setIsEncoder(true).setColorFormats(new int[]{0x7F000789}).build())
                .build());

        Activity board = Robolectric.buildActivity(Activity.class).setup().get();
        // Built from the intent createIntent makes with the plain activity as caller.
        share = Robolectric.buildActivity(ShareActivity.class, ShareActivity.createIntent(board, "played", true))
                .setup().get();
    }

    @After
    public void tearDown() {
        RxJavaHooks.reset();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void replayFillsTheFirstSolvedRegionFirstOnThePickedBackground() {
        GameVideoView replay = share.findViewById(R.id.g_video_view);
        idle(1100); // 800 ms of grey picture, then the first tick of the replay
        Bitmap shot = draw(replay);
        int y = shot.getHeight() / 2;
        // Samples at 70% and 30% of the width across the middle row: the blue side must be filled
        // while the red side is still grey, with red and blue within 2.
        int blue = shot.getPixel(shot.getWidth() * 7 / 10, y);
        int red = shot.getPixel(shot.getWidth() * 3 / 10, y);
        assertTrue(Color.blue(blue) > Color.red(blue) + 40);
        assertEquals(Color.red(red), Color.blue(red), 2);
        // The left edge shows the default white background before a swatch is picked.
        assertEquals(Color.WHITE, shot.getPixel(2, y));

        RecyclerView swatches = share.findViewById(R.id.rv_color);
        swatches.getChildAt(0).performClick(); // the first gradient, pink
        idle(100);
        int background = draw(replay).getPixel(2, y);
        // After the first swatch the same edge pixel turns clearly red over blue.
        assertTrue(Color.red(background) > Color.blue(background) + 30);
    }

    @Test
    public void savingTheVideoShowsTheRingUntilTheHostCodecStopsTheRecording() {
        share.findViewById(R.id.iv_share_local).performClick();
        // 600 ms lets the save dialog appear with its video option.
        idle(600);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View video = dialog.findViewById(R.id.ll_video);
        assertEquals(View.VISIBLE, video.getVisibility());

        video.performClick();
        // The ring box shows as soon as the video option is clicked.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rl_box).getVisibility());
        idle(100);
        // Within 100 ms the recording ends in the error toast and the dialog is closed.
        assertEquals(share.getString(R.string.dialog_tip_video_error), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void copyTipShowsTheDoneAnimationThenCloses() {
        share.findViewById(R.id.tv_copy).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertEquals(share.getString(R.string.share_copy_success),
                ((android.widget.TextView) tip.findViewById(R.id.tv_tip)).getText().toString());
        idle(3000); // anim/done.json plays once, then the card shrinks away
        assertFalse(tip.isShowing());
    }

    private static Bitmap draw(View view) {
        // The view must already have a size, since Bitmap.createBitmap rejects a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
