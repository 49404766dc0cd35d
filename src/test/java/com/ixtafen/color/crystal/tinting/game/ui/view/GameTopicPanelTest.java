/*
 * Fills the database with six themes, each with one picture, so the home screen shows its "more"
 * row, then opens the topic panel from it. Clicking a topic must start IndexThemeActivity with
 * that theme's code, and back must close the panel without finishing home. RxJava's io and
 * new-thread work runs in place and the main looper is idled after each step.
 */
package com.ixtafen.color.crystal.tinting.game.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ew.sdk.EwSdkTestApplication;
import com.ixtafen.color.crystal.tinting.R;
import com.ixtafen.color.crystal.tinting.activity.IndexActivity;
import com.ixtafen.color.crystal.tinting.activity.IndexThemeActivity;
import com.ixtafen.color.crystal.tinting.dao.ImageGroupDAO;
import com.ixtafen.color.crystal.tinting.model.ExtrasInfo;
import com.ixtafen.color.crystal.tinting.model2.PlayInfo;
import com.ixtafen.color.crystal.tinting.utils.ExtrasRecorder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/** The topic panel as the home tab's "more" opens it over IndexActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EwSdkTestApplication.class) // the app, its SDK on the local stand-in server
public class GameTopicPanelTest {

    @After
    public void tearDown() {
        // Clears the immediate schedulers set inside the test so later test classes run normally.
        RxJavaHooks.reset();
    }

    @Test
    public void moreOpensTheTopicGridWhoseTopicOpensItsThemeScreen() {
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        RxJavaHooks.setOnNewThreadScheduler(scheduler -> Schedulers.immediate());
        // Six imported themes with a picture each: the home tab then shows its "more" row.
        for (int i = 0; i < 6; i++) {
            PlayInfo theme = new PlayInfo();
            theme.code = "theme-" + i;
            theme.name = "Theme" + i;
            theme.nameLanguage = "{\"en\":\"Theme" + i + "\"}";
            theme.bgColor = "#FF3366";
            theme.btColor = "#3366FF";
            theme.createdAt = 1000L + i;
            ImageGroupDAO.insertImageGroup(theme);
            ExtrasInfo picture = new ExtrasInfo();
            picture.name = "picture-" + i;
            picture.code = "code-" + i;
            picture.theme = "Theme" + i;
            picture.isFree = true;
            // Each picture is tied to its theme by the theme's name, Theme0 to Theme5.
            ExtrasRecorder.addExtras("/files/p" + i, "/files/p" + i + ".png", picture, 3);
        }
        IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
        // Two seconds of looper time lets the home screen load its lists.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        home.findViewById(R.id.tv_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View panel = home.findViewById(R.id.vs_al_topic);
        RecyclerView topics = home.findViewById(R.id.rv_topic);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The grid lists all six themes.
        assertEquals(6, topics.getAdapter().getItemCount());

        topics.getChildAt(0).performClick(); // the newest theme first
        Intent theme = shadowOf(home).getNextStartedActivity();
        assertEquals(IndexThemeActivity.class.getName(), theme.getComponent().getClassName());
        // The first cell is the newest theme, so its code is theme-5.
        assertEquals("theme-5", theme.getStringExtra("code"));

        home.onBackPressed(); // the open panel takes the back press
        assertEquals(View.GONE, panel.getVisibility());
        // The back press only hides the panel; home keeps running.
        assertFalse(home.isFinishing());
    }
}
