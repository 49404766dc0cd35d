/*
 * Page transformer that shrinks and dims pages as they move away from the centre.
 */
package com.ixtafen.color.crystal.tinting.game.ui.pager;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 页面切换动画
 */
public class ZoomPageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View view, float position) {
        // position取值：
        //      没显示：                               [-Infinity,-1)
        //      从显示到隐藏(左右滑动):                 [-1,0]    [0,1]
        //      没显示：                               (1,+Infinity)
        //
        // 0为出现在界面上的那个，-1为该页面左边的那个
        if (position < -1 || position > 1) {// 在屏幕外,划出去的那个
            // Pages off screen rest at 0.8 alpha.
            view.setAlpha(0.8f);
            view.setScaleX(0.9f);
            view.setScaleY(0.9f);
        } else if (position <= 0) {// 往左滑出,左边的那个
            view.setAlpha(0.8f+0.8f * (1+position));
        } else{ // 往右滑出
            view.setAlpha(0.8f+0.8f * (1-position));
        }
        // Scale shrinks with distance from the centre but never goes below 0.9: position 0.05
        // gives 0.95, and position 0.5 or beyond gives 0.9.
        float scale = Math.max(0.9f, 1f - Math.abs(position));
        view.setScaleX(scale);
        view.setScaleY(scale);
    }
}
