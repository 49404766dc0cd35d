package com.zyao89.view.zloading.text;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;

import com.zyao89.view.zloading.ZLoadingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the loading view alone: the app's start is not needed
public class ZLoadingTextIndicatorTest {

    /** Records how many letters of the text the last drawText call showed. */
    static class RevealCanvas extends Canvas {
        int shown = -1;

        @Override
        public void drawText(String text, int start, int end, float x, float y, Paint paint) {
            shown = end;
        }
    }

    private static int shown(TextIndicator indicator) {
        RevealCanvas canvas = new RevealCanvas();
        indicator.draw(canvas);
        return canvas.shown;
    }

    private static int shownAfter(View view, long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        RevealCanvas canvas = new RevealCanvas();
        view.draw(canvas);
        return canvas.shown;
    }

    @Test
    public void loadingTextRevealsOneLetterPerRepeatThenStartsOver() {
        TextIndicator indicator = new TextIndicator();
        indicator.initialize(Robolectric.buildActivity(Activity.class).get());
        assertEquals(0, shown(indicator));
        for (int letters = 1; letters <= 6; letters++) {
            indicator.onAnimationRepeat(null);
            assertEquals(letters, shown(indicator));
        }
        indicator.onAnimationRepeat(null);
        assertEquals(0, shown(indicator));
    }

    @Test
    public void loadingViewAnimatesItsTextOnlyWhileShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        ZLoadingView shownView = new ZLoadingView(activity);
        ZLoadingView hiddenView = new ZLoadingView(activity);
        hiddenView.setVisibility(View.GONE);
        root.addView(shownView);
        root.addView(hiddenView);
        activity.setContentView(root);
        // Robolectric runs the frames as the looper idles, and plays an endless animation
        // through one repeat.
        assertEquals(1, shownAfter(shownView, 1000));
        assertEquals(0, shownAfter(hiddenView, 0));
    }
}
