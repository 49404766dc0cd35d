/*
 * Turns its ImageView children into a floating menu: on each measure pass it wraps every child in
 * a FloatingButtonInfo whose ground is its distance from the last child, so the last child (ground
 * 0) stays visible as the toggle and the rest are hidden. Tapping the toggle spins it and animates
 * the other items out or back in. Tapping any other item stores its background type in
 * GameConfigUtil.BG_TYPE, collapses the menu and passes the type to the listener. The expanded
 * flag is the shared state: animateButtons reads it to choose the direction for every item and
 * then flips it.
 */
package com.ixtafen.color.crystal.tinting.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.ixtafen.color.crystal.tinting.model.FloatingButtonInfo;
import com.ixtafen.color.crystal.tinting.utils.GameConfigUtil;
import com.tjbaobao.framework.ui.base.BaseLinearLayout;
import com.tjbaobao.framework.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class TJFloatingMenu extends BaseLinearLayout {

    /**
     * Starts false since the items start hidden; animateButtons reads true as "slide out and
     * hide" and then flips it.
     */
    private boolean expanded = false;
    /**
     * Rebuilt from scratch on every onMeasure, in child order, so the first entry carries the
     * highest ground.
     */
    private List<FloatingButtonInfo> buttons;
    private int childCount;

    public TJFloatingMenu(Context context) {
        this(context,null);
    }

    public TJFloatingMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TJFloatingMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onInitView(Context context, AttributeSet attrs, int defStyleAttr) {
        buttons = new ArrayList<>();
    }

    /**
     * Forces the hide direction whatever the current state, so the flag always ends false; calling
     * it on a collapsed menu replays the hide animation.
     */
    public void collapse() {
        expanded = true;
        animateButtons();
    }


    /**
     * Direction 1 hides and direction 0 shows. An item's running animator is cancelled before the
     * new one is built, so two animators never write the same view's translation and scale.
     */
    private void animateButtons() {
        for (FloatingButtonInfo buttonInfo : buttons) {
            if (buttonInfo.getGround() != 0) {
                int direction = expanded ? 1 : 0;
                ValueAnimator valueAnimator = buttonInfo.getValueAnimator();
                if (valueAnimator != null) {
                    valueAnimator.cancel();
                }
                valueAnimator = new MenuItemAnimator(buttonInfo.getView(), buttonInfo.getGround(), direction).start();
                buttonInfo.setValueAnimator(valueAnimator);
            }
        }
        // Flipped once after the loop, so every item in one call moves the same way.
        expanded = !expanded;
    }

    /**
     * Moves one item along Y with a ValueAnimator and scales it with the animation's progress. It
     * implements Animation.AnimationListener only to reuse onAnimationEnd for hiding.
     */
    private class MenuItemAnimator implements ValueAnimator.AnimatorUpdateListener, Animation.AnimationListener {
        ValueAnimator animator = new ValueAnimator();
        View view;
        int direction;

        MenuItemAnimator(View view, int ground, int direction) {
            this.view = view;
            this.direction = direction;
            // The item is made visible before it moves, so it is seen travelling back into place.
            if (direction == 0) {
                view.setVisibility(VISIBLE);
            }
            // The travel covers ground item heights plus ground + 1 gaps of 5dp. For example, a
            // 48px view with a 10px gap at ground 2 moves 48*2 + 10*3 = 126px.
            int height = view.getHeight() * ground + Tools.dpToPx(5) * (ground + 1);
            if (direction == 0) {
                animator.setFloatValues(height, 0f);
            } else {
                animator.setFloatValues(0f, height);
            }
            // Farther items take longer to arrive: ground 2 runs for 300ms.
            animator.setDuration(100 * (ground + 1));
            animator.addUpdateListener(this);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    MenuItemAnimator.this.onAnimationEnd(null);
                }
            });
            animator.setInterpolator(new DecelerateInterpolator());
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float y = (float) animation.getAnimatedValue();
            // While showing, the scale grows from 0.5 to 1, and while hiding it shrinks from 1 to
            // 0.5. At fraction 0.5, a showing item is at 0.75.
            float progress = animation.getAnimatedFraction();
            if (direction == 0) {
                view.setScaleX(0.5f + 0.5f * progress);
                view.setScaleY(0.5f + 0.5f * progress);
            } else {
                view.setScaleX(1f - 0.5f * progress);
                view.setScaleY(1f - 0.5f * progress);
            }

            view.setTranslationY(y);
        }

        public ValueAnimator start() {
            animator.start();
            return animator;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Called from the value animator's end listener once the item has finished moving.
            if (direction == 1) {
                view.setVisibility(INVISIBLE);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    private void refreshButtons() {
    }

    private class ButtonClickListener implements OnClickListener {
        FloatingButtonInfo info;

        ButtonClickListener(FloatingButtonInfo info) {
            this.info = info;
        }

        @Override
        public void onClick(View view) {
            // Ground 0 is the toggle, which is the last child.
            if (info.getGround() == 0) {
                rotateView(view);
                animateButtons();
            } else {
                GameConfigUtil.BG_TYPE.setValue(info.getBgType());
                collapse();
                refreshButtons();
                if (listener != null) {
                    listener.onBgTypeSelected(info.getBgType());
                }
            }
        }
    }

    private void rotateView(View view) {
        // Tilts the view 30 degrees about its pivot over 100ms, then reverses once, so it ends
        // upright after 200ms.
        RotateAnimation animation = new RotateAnimation(0, 30, view.getPivotX(), view.getPivotY());
        animation.setDuration(100);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        view.setAnimation(animation);
        view.startAnimation(animation);
    }

    public void setOnFloatingMenuListener(OnFloatingMenuListener listener) {
        this.listener = listener;
    }

    private OnFloatingMenuListener listener;

    public interface OnFloatingMenuListener {
        void onBgTypeSelected(int type);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        childCount = getChildCount();
        buttons.clear();
        for (int i = 0; i < childCount; i++) {
            ImageView view = ((ImageView) getChildAt(i));
            FloatingButtonInfo info = new FloatingButtonInfo();
            info.setView(view);
            // With four children, index 0 gets ground 3 and the last child gets ground 0.
            info.setGround(childCount - i - 1);
            view.setOnClickListener(new ButtonClickListener(info));
            // Only the toggle stays visible. This runs on every measure pass, so any later layout
            // hides the other items again.
            if (i != childCount - 1) {
                view.setVisibility(INVISIBLE);
            }
            buttons.add(info);
        }
        refreshButtons();
    }

}
