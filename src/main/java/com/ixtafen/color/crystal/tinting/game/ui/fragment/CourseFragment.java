package com.ixtafen.color.crystal.tinting.game.ui.fragment;

import android.animation.Animator;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.ixtafen.color.crystal.tinting.R;
import com.ixtafen.color.crystal.tinting.game.subscriber.SimpleSubscriber;
import com.ixtafen.color.crystal.tinting.game.util.AssetLoader;
import com.ixtafen.color.crystal.tinting.game.util.Logger;

/**
 * Shows one tutorial step: a Lottie animation with a large and a small caption and a close button
 * that finishes the host activity.
 */
public class CourseFragment extends Fragment {

    private static final String KEY_ANIM_PATH = "1001";
    private static final String KEY_BIG_TIP = "1002";
    private static final String KEY_S_TIP = "1003";
    private static final String KEY_AUTO_PLAY = "1004";

    private Context context;

    private View rootView;
    private LottieAnimationView lottieView;
    private AppCompatImageView closeButton;
    private AppCompatTextView bigTip;
    private AppCompatTextView smallTip;

    private Animator.AnimatorListener animatorListener;

    /**
     * Remembers a play request made before the composition has loaded, so the load callback can
     * start playback once it arrives.
     */
    private boolean pendingPlay = false;

    /**
     * 获取课程界面的实例
     *
     * @param animPath lottie配置文件路径
     * @param bigTips  大字说明
     * @param smallTip 小字说明
     * @param autoPlay 是否自动播放
     * @return CourseFragment
     */
    public static CourseFragment newInstance(String animPath, String bigTips, String smallTip, boolean autoPlay) {
        // Arguments go through a Bundle so the fragment can be recreated by the framework without
        // this factory.
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ANIM_PATH, animPath);
        bundle.putString(KEY_BIG_TIP, bigTips);
        bundle.putString(KEY_S_TIP, smallTip);
        bundle.putBoolean(KEY_AUTO_PLAY, autoPlay);
        CourseFragment fragment = new CourseFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_course, container, false);
        initViews(getContext());
        // Must run after initViews, because it writes into the views that initViews looks up.
        loadContent();
        return rootView;
    }


    private void initViews(Context context) {
        this.context = context;
        lottieView = rootView.findViewById(R.id.lottie_av);
        closeButton = rootView.findViewById(R.id.iv_close);
        bigTip = rootView.findViewById(R.id.tv_big_tip);
        smallTip = rootView.findViewById(R.id.tv_s_tip);
    }

    private void loadContent() {
        Bundle argument = getArguments();
        if (argument != null) {
            bigTip.setText(argument.getString(KEY_BIG_TIP));
            smallTip.setText(argument.getString(KEY_S_TIP));
            String animPath = argument.getString(KEY_ANIM_PATH);
            // The composition arrives asynchronously; until then the view has nothing to play,
            // which is why onSuccess checks pendingPlay.
            AssetLoader.loadAsset(context, animPath, new SimpleSubscriber<LottieComposition>() {
                @Override
                protected void onSuccess(LottieComposition composition) {
                    lottieView.setComposition(composition);
                    if (pendingPlay) play();
                }

                @Override
                protected void onError(Throwable e) {
                    Logger.logDebug("Throwable", e.getMessage());
                }
            });
            // This default applies to every page; setRepeatCount can change it only after the view
            // exists, since it does nothing while lottieView is null.
            lottieView.setRepeatCount(3);
            // The listener is attached only if setAnimatorListener was called before the view was
            // created; a later call is stored but never attached.
            if (animatorListener != null) lottieView.addAnimatorListener(animatorListener);
            // Playing here sets pendingPlay, so the animation also starts when the composition
            // loads later.
            if (argument.getBoolean(KEY_AUTO_PLAY, false)) play();
        }
        closeButton.setOnClickListener(v -> {
            if (getActivity() != null) {
                getActivity().finish();
            }
        });

    }

    public void setRepeatCount(int repeatCount) {
        if (lottieView != null) lottieView.setRepeatCount(repeatCount);
    }

    public void setAnimatorListener(Animator.AnimatorListener animatorListener) {
        this.animatorListener = animatorListener;
    }

    /**
     * Safe to call before onCreateView: the request is kept in pendingPlay and acted on after
     * loading.
     */
    public void play() {
        pendingPlay = true;
        if (lottieView != null) lottieView.playAnimation();
    }

    /**
     * Clearing pendingPlay stops a composition that loads later from starting on its own.
     */
    public void pause() {
        pendingPlay = false;
        if (lottieView != null) lottieView.pauseAnimation();
    }
}
