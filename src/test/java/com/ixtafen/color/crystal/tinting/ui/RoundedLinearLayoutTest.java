package com.ixtafen.color.crystal.tinting.ui;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Draws with Robolectric's native graphics, so real pixels can be read. A red child fills
 * RoundedLinearLayout, which sits over a blue parent. The corners must show blue at 100 pixels and
 * again after a smaller layout at 60.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoundedLinearLayoutTest {

    /**
     * Measures exactly size by size, lays out at that size and draws into a fresh ARGB bitmap. A
     * second call with a smaller size lays out the same views again.
     */
    private static Bitmap draw(View parent, int size) {
        parent.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, size, size);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        parent.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void childrenAreClippedToTheRoundedCornersAlsoAfterTheLayoutShrinks() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        parent.setBackgroundColor(Color.BLUE);
        RoundedLinearLayout layout = new RoundedLinearLayout(RuntimeEnvironment.getApplication());
        View child = new View(RuntimeEnvironment.getApplication());
        child.setBackgroundColor(Color.RED);
        layout.addView(child, new LinearLayout.LayoutParams(-1, -1));
        parent.addView(layout, new FrameLayout.LayoutParams(-1, -1));

        // At 100 px: (0,0) is in the rounded corner, so it is clipped to blue; (0,50) is on the
        // straight left edge and (50,50) is the centre, both red.
        Bitmap big = draw(parent, 100);
        assertEquals(Color.BLUE, big.getPixel(0, 0)); // the corner shows what lies under the layout
        assertEquals(Color.RED, big.getPixel(0, 50));
        assertEquals(Color.RED, big.getPixel(50, 50));
        // At 60 px, (59,59) is the new bottom-right corner and must be blue; a clip kept from the
        // 100 px layout would leave it red, since it lies well inside that square.
        assertEquals(Color.BLUE, draw(parent, 60).getPixel(59, 59));
    }
}
