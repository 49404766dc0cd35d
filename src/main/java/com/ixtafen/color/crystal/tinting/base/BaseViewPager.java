/*
 * A ViewPager whose two constructors both attach an inner page-change listener with empty
 * callbacks. Its onPageScrolled override calls getChildCount before the normal scroll handling.
 */
package com.ixtafen.color.crystal.tinting.base;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class BaseViewPager extends ViewPager {

    public BaseViewPager(Context context) {
        // Delegates with null attributes, so the listener is added on both construction paths.
        this(context, null);
    }

    public BaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new PageChangeListener());
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        getChildCount();
        super.onPageScrolled(position, offset, offsetPixels);
    }


    private class PageChangeListener implements OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int position) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
    }
}
