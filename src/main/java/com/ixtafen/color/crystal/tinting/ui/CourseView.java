/*
 * Holds two Lottie animation views loaded from the assets anim/big.json and anim/small.json. It
 * also keeps a location and scale and the id of the current animation, each settable by callers.
 */
package com.ixtafen.color.crystal.tinting.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.tjbaobao.framework.utils.BaseHandler;

public class CourseView extends LinearLayout {

    private LottieAnimationView bigAnim, smallAnim;

    /**
     * Starts at -1 until setNowAnimId is called.
     */
    private int nowAnimId = -1;
    private CourseListener courseListener;
    private boolean animating = true;

    private BaseHandler handler = new BaseHandler();

    /**
     * The one- and two-argument constructors chain into the three-argument one, so initAnimations
     * runs exactly once however the view is created.
     */
    public CourseView(Context context) {
        this(context, null);
    }

    public CourseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CourseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimations(context, attrs, defStyleAttr);
    }

    protected void initAnimations(Context context, AttributeSet attrs, int defStyleAttr) {
        bigAnim = new LottieAnimationView(context);
        bigAnim.setAnimation("anim/big.json");

        smallAnim = new LottieAnimationView(context);
        smallAnim.setAnimation("anim/small.json");
    }

    private float locationX, locationY, locationScale;

    public void setLocation(float x, float y, float scale) {
        this.locationX = x;
        this.locationY = y;
        locationScale = scale;
    }

    public void setCourseListener(CourseListener listener) {
        this.courseListener = listener;
    }

    public int getNowAnimId() {
        return nowAnimId;
    }

    public void setNowAnimId(int nowAnimId) {
        this.nowAnimId = nowAnimId;
    }

    public interface CourseListener {
    }
}
