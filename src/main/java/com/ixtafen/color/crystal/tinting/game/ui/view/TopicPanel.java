/*
 * Shows a two-column grid of topics, inflated from a ViewStub on the first show(), with a toolbar
 * whose navigation button hides it again. Tapping a topic starts IndexThemeActivity with that
 * topic's code. Unless the user is subscribed or has removed banner ads, the topic adapter is
 * wrapped in a native-ad adapter that is built once and kept in adAdapter. hide() returns true
 * only if the grid was visible, and refresh() does nothing before the first show().
 */
package com.ixtafen.color.crystal.tinting.game.ui.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewStub;

import com.ixtafen.color.crystal.tinting.R;
import com.ixtafen.color.crystal.tinting.activity.IndexThemeActivity;
import com.ixtafen.color.crystal.tinting.adapter.IndexTopicAdapter;
import com.ixtafen.color.crystal.tinting.model2.PlayInfo;
import com.ixtafen.color.crystal.tinting.game.util.ScreenUtils;
import com.ixtafen.color.crystal.tinting.utils.AdManager;
import com.ixtafen.color.crystal.tinting.utils.GameConfigUtil;
import com.ixtafen.nativead.AdListener2;
import com.tjbaobao.framework.base.BaseRecyclerAdapter;
import com.tjbaobao.framework.ui.BaseRecyclerView;
import com.tjbaobao.framework.utils.Tools;

import java.util.List;

public class TopicPanel {
    private static final int PADDING = Tools.dpToPx(6);
    private Activity activity;
    private View rootView;
    private View topicContainer;
    private BaseRecyclerView<com.ixtafen.color.crystal.tinting.adapter.IndexTopicAdapter.Holder, PlayInfo> recyclerView;
    private IndexTopicAdapter topicAdapter;
    private AdListener2 adAdapter;
    private final List<PlayInfo> topics;
    private ViewStub viewStub;

    public TopicPanel(Activity activity, View rootView, List<PlayInfo> topics) {
        this.activity = activity;
        this.rootView = rootView;
        this.topics = topics;
    }

    public void show() {
        // A null viewStub marks the first call, so inflation and setup happen only once.
        if (viewStub == null) {
            viewStub = rootView.findViewById(R.id.vs_topic);
            viewStub.setVisibility(View.VISIBLE);
            initViews();
        } else {
            topicContainer.setVisibility(View.VISIBLE);
        }
    }

    public boolean hide() {
        if (topicContainer != null && topicContainer.getVisibility() == View.VISIBLE) {
            topicContainer.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    public void refresh() {
        if (topicAdapter != null) {
            topicAdapter.notifyDataSetChanged();
        }
    }

    private void initViews() {
        topicContainer = rootView.findViewById(R.id.vs_al_topic);
        recyclerView = rootView.findViewById(R.id.rv_topic);

        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        ((AppCompatActivity) activity).setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> hide());

        recyclerView.toGridView(2);
        recyclerView.addItemDecoration(new GridSpacingDecoration());

        topicAdapter = new IndexTopicAdapter(activity, topics);
        topicAdapter.setOnItemClickListener(new TopicClickListener());

        // The condition below unboxes both values, so each must be a non-null Boolean.
        Boolean isSubscribed = (Boolean) GameConfigUtil.IS_SUBSCRIBE.value();
        Boolean isRemoveAd = (Boolean) GameConfigUtil.GAME_BUG_IN_APP_REMOVE_BANNER_AD.value();
        if (isSubscribed || isRemoveAd) {
            recyclerView.setAdapter(topicAdapter);
        } else {
            // 未订阅且未去广告时，用带原生广告的适配器包装列表
            if (adAdapter == null) {
                // Ad rows span the full width and are 180dp tall.
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT, (int) ScreenUtils.dpToPx(activity, 180)
                );
                adAdapter = new AdListener2.NativeAdBuilder(activity, topicAdapter, R.layout.item_topic_content_ad)
                        .setAdListener(v -> AdManager.markAdShown())
                        .layoutParams(layoutParams)
                        .prepare()
                        .build();
            }
            recyclerView.setAdapter(adAdapter);
        }
    }

    /**
     * Going by (position + 1) % 2, even positions form the left column and odd positions the
     * right. With 6dp padding, a left item gets 6dp on the left and 3dp on the right, and a right
     * item 3dp on the left and 6dp on the right. Columns are therefore 6dp apart and 6dp from the
     * edges. The first two items also get 6dp on top, and every item gets 6dp below.
     */
    private class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildLayoutPosition(view);
            int column = (position + 1) % 2;

            if (position == 1 || position == 0) {
                outRect.top = PADDING;
            }
            if (column == 1) {
                outRect.left = PADDING;
                outRect.right = PADDING / 2;
            } else if (column == 0){
                outRect.right = PADDING;
                outRect.left = PADDING / 2;
            } else {
                outRect.left = PADDING / 2;
                outRect.right = PADDING / 2;
            }
            outRect.bottom = PADDING;
        }
    }

    private class TopicClickListener implements BaseRecyclerAdapter.OnItemClickListener {
        @Override
        public void onItemClick(Object o, Object o1, int i) {
            openTopic((com.ixtafen.color.crystal.tinting.adapter.IndexTopicAdapter.Holder) o, (PlayInfo) o1, i);
        }

        public void openTopic(com.ixtafen.color.crystal.tinting.adapter.IndexTopicAdapter.Holder holder, PlayInfo data, int index) {
            Intent intent = new Intent(activity, IndexThemeActivity.class);
            // Only the topic's code is passed on, under the extra key "code".
            intent.putExtra("code", data.code);
            activity.startActivity(intent);
        }
    }
}
