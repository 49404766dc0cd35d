/*
 * Drives three dialogs on a bare Robolectric Activity and checks how each responds to clicks or
 * ratings. For IndexBeginDialog it checks which listener callbacks fire and which buttons hide.
 * For SubDialog it checks where the subscribe button leads, and for RateDialog which Intent a low
 * or a top rating starts. The dialogs read rows inserted through GameConfigDAO and ImageDAO, so
 * each test seeds the database before building its dialog.
 */
package com.ixtafen.color.crystal.tinting.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixtafen.color.crystal.tinting.R;
import com.ixtafen.color.crystal.tinting.activity.SubscribeActivity;
import com.ixtafen.color.crystal.tinting.dao.GameConfigDAO;
import com.ixtafen.color.crystal.tinting.dao.ImageDAO;
import com.ixtafen.color.crystal.tinting.model2.PlayConfig;
import com.ixtafen.color.crystal.tinting.model2.PlayStats;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The app's dialogs as their screens open them: begin (J7), unlock (J8), rate (J12). */
@RunWith(RobolectricTestRunner.class)
public class AppDialogTest {

    /**
     * A plain Activity taken through setup, used as every dialog's context and as the source whose
     * started activities shadowOf reports.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** A click, then the main looper runs what it posted (ButterKnife re-enables clicks there). */
    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void beginDialogOffersContinueNewShareAndDeleteForASavedWork() {
        PlayConfig config = new PlayConfig();
        config.code = "cfg-1";
        config.imageCode = "img-1";
        config.path = "/res/pic.json";
        config.state = 1; // finished
        // Inserted before bindData so the dialog can look up this work's stored state.
        GameConfigDAO.insertGameConfig(config);
        List<String> calls = new ArrayList<>();
        IndexBeginDialog dialog = new IndexBeginDialog(activity);
        dialog.setListener(new IndexBeginDialog.IndexBeginListener() {
            @Override public void onContinue(int state, String configCode, String path, String imageCode) {
                // Each callback appends one line, so calls records the order the dialog fired them
                // in.
                calls.add("continue " + state + " " + configCode + " " + path + " " + imageCode);
            }
            @Override public void onShare(String configCode) { calls.add("share " + configCode); }
            @Override public void onDelete(String configCode) { calls.add("delete " + configCode); }
            @Override public void onNew(String configCode, String path, String imageCode) {
                calls.add("new " + configCode + " " + imageCode);
            }
        });

        // The "work" source shows both delete and new; the code, path and image code passed here
        // come back unchanged in the callbacks.
        dialog.bindData("work", "cfg-1", "/res/pic.json", "img-1");
        dialog.show();
        View root = dialog.getWindow().getDecorView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.iv_del).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.iv_new).getVisibility());
        click(root, R.id.bt_continue);
        // Continue dismisses the dialog, so each later button needs the dialog shown again first.
        assertFalse(dialog.isShowing());
        for (int id : new int[]{R.id.iv_new, R.id.iv_share, R.id.iv_del}) {
            dialog.show();
            // One second of looper time lets work that show posts with a delay run before the
            // button is clicked.
            ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
            click(root, id);
        }
        // The state 1 here is the stored value found for cfg-1; bindData was never given a state.
        assertEquals("continue 1 cfg-1 /res/pic.json img-1", calls.get(0));
        assertEquals("new cfg-1 img-1", calls.get(1));
        assertEquals("share cfg-1", calls.get(2));
        assertEquals("delete cfg-1", calls.get(3));

        // from the home grid: no delete, and "new" only for a finished work
        config.code = "cfg-2";
        config.state = 0;
        GameConfigDAO.insertGameConfig(config);
        dialog.bindData("home", "cfg-2", "/res/pic.json", "img-1");
        // bindData alone updates the views inside the same decor view; no show is needed for these
        // checks.
        assertEquals(View.GONE, root.findViewById(R.id.iv_del).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.iv_new).getVisibility());
    }

    @Test
    public void unlockDialogWaitsForAVideoAndSendsTheSubscribeButtonToTheSubscribeScreen() {
        // Type 2 is the value the recorder gives a picture that can be unlocked by video.
        PlayStats stats = new PlayStats();
        stats.code = "img-9";
        stats.name = "pic.json";
        stats.indexPath = "/png/pic.png";
        stats.type = 2;
        ImageDAO.insertImage(stats);
        SubDialog dialog = new SubDialog(activity, "home");
        // setProduct takes the picture code inserted above.
        dialog.setProduct("img-9");
        dialog.show();
        // Runs 1.5 seconds of delayed main-looper work so the dialog's video checks have finished
        // before its text is read.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        View root = dialog.getWindow().getDecorView();
        // no rewarded video is ready with the ad stand-in: the ad button stays dimmed and waiting
        assertEquals(activity.getString(R.string.sub_dialog_waite_video),
                ((TextView) root.findViewById(R.id.tv_watch_a_video)).getText().toString());
        // The ad button sits at half alpha while it waits.
        assertEquals(0.5f, root.findViewById(R.id.bt_continue_ad).getAlpha(), 0f);

        click(root, R.id.bt_continue);
        assertFalse(dialog.isShowing());
        // The subscribe screen is started for a result with request code 2001, so the activity
        // receives the outcome.
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SubscribeActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(2001, next.requestCode);
    }

    @Test
    public void rateDialogMailsFeedbackForFewStarsAndOpensTheStoreForFive() {
        RateDialog dialog = new RateDialog(activity);
        // Setting the rating triggers the action by itself, with no confirm click, and closes the
        // dialog.
        dialog.show();
        ((RatingBar) dialog.getWindow().getDecorView().findViewById(R.id.rb)).setRating(2);
        assertFalse(dialog.isShowing());
        Intent mail = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertNotNull(mail);
        // Two stars starts a mailto intent addressed to the feedback string resource.
        assertEquals("mailto:" + activity.getString(R.string.feelback_email), String.valueOf(mail.getData()));

        dialog = new RateDialog(activity);
        dialog.show();
        ((RatingBar) dialog.getWindow().getDecorView().findViewById(R.id.rb)).setRating(5);
        assertFalse(dialog.isShowing());
        Intent store = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertNotNull(store);
        // Five stars opens the store page for this app's own package.
        assertEquals("market://details?id=" + activity.getPackageName(), String.valueOf(store.getData()));
    }
}
