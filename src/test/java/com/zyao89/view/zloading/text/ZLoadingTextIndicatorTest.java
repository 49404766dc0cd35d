/*
 * Checks that TextIndicator draws one more letter of its text on each animation repeat and none
 * again after the last one. Each check draws once onto a RevealCanvas and reads back how far the
 * text reached.
 */
package com.zyao89.view.zloading.text;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.graphics.Canvas;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the loading text alone: the app's start is not needed
public class ZLoadingTextIndicatorTest {

    /** Records how many letters of the text the last drawText call showed. */
    static class RevealCanvas extends Canvas {
        /**
         * Stays -1 if a draw makes no drawText call, so a skipped draw fails every count check.
         */
        int shown = -1;

        @Override
        public void drawText(String text, int start, int end, float x, float y, Paint paint) {
            // Only the end index is recorded and start is ignored, so a count is right only while
            // drawing starts at the first letter.
            shown = end;
        }
    }

    private static int shown(TextIndicator indicator) {
        RevealCanvas canvas = new RevealCanvas();
        indicator.draw(canvas);
        return canvas.shown;
    }

    @Test
    public void loadingTextRevealsOneLetterPerRepeatThenStartsOver() {
        TextIndicator indicator = new TextIndicator();
        // An Activity that Robolectric creates but never starts serves as the Context here.
        indicator.initialize(Robolectric.buildActivity(Activity.class).get());
        assertEquals(0, shown(indicator));
        for (int letters = 1; letters <= 6; letters++) {
            indicator.onAnimationRepeat(null);
            assertEquals(letters, shown(indicator));
        }
        // This is the seventh repeat, one past the last reveal, so the count wraps to nothing
        // shown.
        indicator.onAnimationRepeat(null);
        assertEquals(0, shown(indicator));
    }
}
