/*
 * Shows the home grid of colouring images with theme rows above it, and routes taps on images to
 * drawing, unlocking, subscribing or downloading. buildHomeItems reads themes and images from the
 * DAOs into fresh local lists and posts them to a MessageHandler. The handler copies them into the
 * fragment's final lists in the order they were posted, then installs plain or native-ad-wrapped
 * adapters and notifies them. onInitView must run before any build, because it creates the handler
 * and the adapters. Public static flags, which buildHomeItems and applyPendingOpen clear, are read
 * by reloadIfChanged to rebuild the whole grid or to refresh one tile.
 */
package com.ixtafen.color.crystal.tinting.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.ixtafen.color.crystal.tinting.R;
import com.ixtafen.color.crystal.tinting.adapter.IndexHomeNewAdapter;
import com.ixtafen.color.crystal.tinting.adapter.IndexMoreThemeAdapter;
import com.ixtafen.color.crystal.tinting.adapter.IndexTopAdapter;
import com.ixtafen.color.crystal.tinting.callback.LoadCallback;
import com.ixtafen.color.crystal.tinting.config.FeatureFlags;
import com.ixtafen.color.crystal.tinting.dao.GameConfigDAO;
import com.ixtafen.color.crystal.tinting.dao.ImageDAO;
import com.ixtafen.color.crystal.tinting.dao.ImageGroupDAO;
import com.ixtafen.color.crystal.tinting.model2.PlayConfig;
import com.ixtafen.color.crystal.tinting.model2.PlayInfo;
import com.ixtafen.color.crystal.tinting.model2.PlayStats;
import com.ixtafen.color.crystal.tinting.dialog.IndexBeginDialog;
import com.ixtafen.color.crystal.tinting.dialog.SubDialog;
import com.ixtafen.color.crystal.tinting.game.ui.activity.DrawPolyActivity;
import com.ixtafen.color.crystal.tinting.model.IndexHomeInfo;
import com.ixtafen.color.crystal.tinting.model.IndexImageInfo;
import com.ixtafen.color.crystal.tinting.ui.HomeRecyclerView;
import com.ixtafen.color.crystal.tinting.utils.AdManager;
import com.ixtafen.color.crystal.tinting.utils.GameConfigUtil;
import com.ixtafen.color.crystal.tinting.utils.GameResPaths;
import com.ixtafen.color.crystal.tinting.utils.RxHelper;
import com.ixtafen.color.crystal.tinting.utils.ScreenUtil;
import com.ixtafen.nativead.AdListener2;
import com.tjbaobao.framework.base.BaseRecyclerAdapter;
import com.tjbaobao.framework.tjbase.TJFragmentV4;
import com.tjbaobao.framework.ui.BaseRecyclerView;
import com.tjbaobao.framework.ui.BaseTitleBar;
import com.tjbaobao.framework.utils.FileDownloader;
import com.tjbaobao.framework.utils.FileUtil;
import com.tjbaobao.framework.utils.Tools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Acts as the home adapter's more-click listener itself, so a more tap reaches the LoadCallback
 * through onMoreClick.
 */
public class IndexHomeNewFragment extends TJFragmentV4 implements IndexHomeNewAdapter.OnMoreClickListener {

    /**
     * Message codes for MessageHandler. A full build posts the three theme lists first, then the
     * home items, then the adapter refresh, and the handler runs them in that order.
     */
    private static final int MSG_BUILD_HOME_ITEMS = 10001;
    private static final int MSG_LOAD_ALL_THEMES = 10002;
    private static final int MSG_LOAD_TOP_THEMES = 10003;
    private static final int MSG_LOAD_MORE_THEMES = 10004;
    private static final int MSG_REFRESH_ADAPTERS = 10005;
    private static final int MSG_NOTIFY_DATA_CHANGED = 10006;
    /**
     * When true, the next reloadIfChanged on the home page rebuilds the whole list. Every
     * buildHomeItems call sets it back to false.
     */
    public static boolean needsReload = false;
    /**
     * pendingOpen and pendingImageCode are set when a saved drawing is continued. On return,
     * applyPendingOpen re-reads just that image and redraws its tile instead of rebuilding
     * everything.
     */
    public static boolean pendingOpen = false;
    public static String pendingImageCode = null;
    /**
     * Gap between grid cells in pixels, converted once from 8dp when the class loads. Cells get
     * half of it on inner edges and all of it on outer edges.
     */
    private static final int itemSpacing = Tools.dpToPx(8);

    @BindView(R.id.recyclerViewHome)
    HomeRecyclerView recyclerViewHome;

    /**
     * Data shown by the adapters. These lists are final and are changed only in place:
     * MessageHandler clears and refills each one.
     */
    private final List<IndexHomeInfo> homeItems = new LinkedList<>();
    private final List<PlayInfo> allThemes = new ArrayList<>();
    private final List<PlayInfo> topThemes = new ArrayList<>();
    private final List<PlayInfo> moreThemes = new ArrayList<>();

    /**
     * Read from the "type" argument. A null value turns off tap handling (except the cache-flag
     * path) and reloadIfChanged, and only "home" enables the begin dialog, the pending-open
     * refresh and the full reload.
     */
    private String pageType = null;

    private LoadCallback listener;
    private MessageHandler handler;
    /**
     * Three columns on a tablet, two otherwise. Header items use this same value as their span so
     * they fill a whole row.
     */
    private int spanCount = Tools.isPad() ? 3 : 2;
    private IndexBeginDialog beginDialog;
    private SubDialog subDialog;
    private IndexHomeNewAdapter homeAdapter;
    private IndexTopAdapter topAdapter;
    private IndexMoreThemeAdapter moreThemeAdapter;
    /**
     * Shared downloader instance; onResume points its listener back at homeAdapter.
     */
    private FileDownloader downloader = FileDownloader.getInstance();
    /**
     * Native-ad wrappers, built lazily in refreshAdapters and reused on later refreshes. They stay
     * null until a refresh runs with ads enabled.
     */
    private AdListener2 moreThemeAdAdapter;
    private AdListener2 topAdAdapter;
    private AdListener2 homeAdAdapter;

    @Override
    protected void onInitValue(Bundle savedInstanceState) {
        loadArguments();
    }

    private void loadArguments() {
        Bundle args = getArguments();
        if (args != null) {
            pageType = args.getString("type");
        }
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // Inflated without a parent view, so no container is used to create the root's layout
        // params.
        return inflater.inflate(R.layout.index_home_fragment_layout, null);
    }

    @Override
    protected void onInitTitleBar(BaseTitleBar titleBar) {

    }

    @Override
    protected void onInitView(View v) {
        // Binding must come first, because recyclerViewHome is set by ButterKnife and is used on
        // the next lines.
        ButterKnife.bind(this, v);

        recyclerViewHome.toGridView(spanCount);
        recyclerViewHome.addItemDecoration(new SpacingDecoration());
        GridLayoutManager mGridLayoutManager = (GridLayoutManager) recyclerViewHome.getLayoutManager();
        // Header items carry a span equal to spanCount while images take one cell. Once the ad
        // wrapper is installed, adapter positions include ad slots: an ad slot keeps span 1, and
        // any other position is mapped back to its homeItems index before the lookup. An index
        // outside homeItems falls back to 1.
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                int spanSize = 1;
                if (homeAdAdapter == null) {
                    if (i >= 0 && i < homeItems.size()) {
                        spanSize = homeItems.get(i).spanSize;
                    }
                } else {
                    if (!homeAdAdapter.isAdPosition(i)) {
                        i = homeAdAdapter.getOriginalPosition(i);
                        if (i >= 0 && i < homeItems.size()) {
                            spanSize = homeItems.get(i).spanSize;
                        }
                    }
                }
                return spanSize;
            }
        });

        // Adapters are built once here. Creating HomeItemClickListener also creates the begin and
        // subscribe dialogs as a side effect.
        homeAdapter = new IndexHomeNewAdapter(context, homeItems, -1);
        homeAdapter.setOnItemClickListener(new HomeItemClickListener());
        homeAdapter.setOnMoreClickListener(this);
        topAdapter = new IndexTopAdapter(context, topThemes);
        topAdapter.setOnItemClickListener(new TopThemeClickListener());
        moreThemeAdapter = new IndexMoreThemeAdapter(context, moreThemes);
        moreThemeAdapter.setOnItemClickListener(new MoreThemeClickListener());

        // Hands the listener the shared allThemes list as it stands when the view is created.
        if (listener != null) {
            listener.onLoadSuccess(allThemes);
        }

        // Handler() binds to the looper of the thread running onInitView. It must exist before
        // buildHomeItems posts to it.
        handler = new MessageHandler();
    }

    @Override
    protected void onLoadData() {
        // A full build, including the adapter refresh, runs when the RxHelper value callback
        // completes. notifyChanged does nothing.
        RxHelper.subscribeValue(new RxHelper.ValueCallback<Object>() {
            @Override
            public void complete() {
                buildHomeItems(true);
            }

            @Override
            public void notifyChanged() {

            }
        });
    }

    private void postMessage(int what, Object data) {
        // Message.obtain takes a pooled message. A null data argument leaves obj unset, which the
        // handler cases treat as an empty list.
        Message message = Message.obtain();
        message.what = what;
        if (data != null) {
            message.obj = data;
        }
        handler.sendMessage(message);
    }

    public void setListener(LoadCallback listener) {
        this.listener = listener;
    }

    private void buildHomeItems(boolean isPostAds) {
        // These local lists have the same names as the fields and are handed over by message, so
        // the fields read by the adapters change only when the handler runs. The clear on a new
        // list has no effect.
        List<IndexHomeInfo> homeItems = new LinkedList<>();
        homeItems.clear();
        // The first constructor argument is the view type that the rest of the class tests with
        // viewType. The second is the span.
        IndexHomeInfo title1 = new IndexHomeInfo(0, spanCount);
        homeItems.add(title1);
        List<PlayInfo> allThemes = new ArrayList<>();
        List<PlayInfo> topThemes = new ArrayList<>();
        List<PlayInfo> moreThemes = new ArrayList<>();
        List<PlayInfo> games = ImageGroupDAO.queryAll();
        if (games != null && games.size() > 0) {
            for (PlayInfo game : games) {
                List<PlayStats> images = ImageDAO.findByGroupCode(game.code);
                // A theme is listed only once its createdAt value is no later than now and it has
                // at least one image. A theme with no images (or a failed query) is dropped.
                if (game.createdAt <= System.currentTimeMillis() && images != null && images.size() > 0) {
                    allThemes.add(game);
                }
            }
            // With more than five themes, a type 3 item and a type 4 item are added and the themes
            // are split. From eight themes up, the first five go to topThemes, the next six go to
            // moreThemes, and any beyond eleven are in neither list. With six or seven themes, top
            // takes the larger half: 7 gives 4 and 3, and 6 gives 3 and 3.
            if (allThemes.size() > 5) {
                IndexHomeInfo bannerInfo = new IndexHomeInfo(3, spanCount);
                homeItems.add(bannerInfo);
                IndexHomeInfo title2 = new IndexHomeInfo(4, spanCount);
                homeItems.add(title2);
                int topData = 5;
                int moreData = 6;
                if (allThemes.size() < 8) {
                    topData = allThemes.size() % 2 == 0 ? allThemes.size() / 2 : allThemes.size() / 2 + 1;
                    moreData = allThemes.size() / 2;
                }
                for (PlayInfo theme : allThemes) {
                    if (topThemes.size() < topData) {
                        topThemes.add(theme);
                    } else if (moreThemes.size() < moreData) {
                        moreThemes.add(theme);
                    } else {
                        break;
                    }
                }
            } else {
                // With five or fewer themes, all of them go to topThemes, moreThemes stays empty,
                // and no type 3 or type 4 item is added.
                topThemes.addAll(allThemes);
            }
        }

        // Theme lists are posted before the home items, so allThemes is already filled when
        // SpacingDecoration reads its size for the new rows.
        postMessage(MSG_LOAD_ALL_THEMES, allThemes);
        postMessage(MSG_LOAD_TOP_THEMES, topThemes);
        postMessage(MSG_LOAD_MORE_THEMES, moreThemes);

        // The list title closes the header rows: there are two in total, or four with the type 3
        // and type 4 items. SpacingDecoration subtracts the same count.
        IndexHomeInfo listTitle = new IndexHomeInfo(1, spanCount);
        homeItems.add(listTitle);

        needsReload = false;
        // dateStrings holds the distinct showAt values that have produced a new tag so far, and
        // newCount counts the tags given.
        List<Long> dateStrings = new ArrayList<>();
        int newCount = 0;
        List<PlayStats> all = ImageDAO.queryAll();
        if (all != null) {
            for (PlayStats stats : all) {
                // Only images whose showAt time has come, whose name does not end in ".tj" and
                // whose groupCode equals that fixed string go into the grid.
                if (stats.showAt <= System.currentTimeMillis() && !stats.name.endsWith(".tj") && stats.groupCode.equals("0000-0000-0000-0000")) {
                    IndexHomeInfo homeInfo = new IndexHomeInfo(2, 1);
                    IndexImageInfo imageInfo = new IndexImageInfo();
                    imageInfo.name = stats.name;
                    // The "new" tag is limited to images from at most three distinct showAt values.
                    // Once three are recorded, an image with a fourth showAt gets no tag.
                    // Separately, once three tags are given, any image with version <= 1 gets none.
                    if (dateStrings.size() >= 3 && !dateStrings.contains(stats.showAt)
                            || stats.version <= 1 && newCount >= 3) {
                        imageInfo.tag = null;
                    } else {
                        // Trace with showAt values A, A, B, C, D, all with version above 1. The
                        // first four get tags and record A, B and C; D finds three values
                        // recorded, none equal to it, and gets no tag. If C had version 1, it
                        // would already lose its tag, because three tags had been given.
                        if (!dateStrings.contains(stats.showAt)) {
                            dateStrings.add(stats.showAt);
                        }
                        imageInfo.tag = getStringById(R.string.index_list_item_new_tag);
                        newCount++;
                    }
                    // isMoreLayer is set when the image has more than one layer.
                    imageInfo.isMoreLayer = stats.layerNum > 1;
                    fillImageInfo(stats, imageInfo);
                    homeInfo.imageInfo = imageInfo;
                    homeItems.add(homeInfo);
                }
            }
        }

        // Only a full build posts MSG_REFRESH_ADAPTERS. reloadHomeIfFlagged passes false and posts
        // its own notify instead.
        postMessage(MSG_BUILD_HOME_ITEMS, homeItems);
        if (isPostAds) {
            postMessage(MSG_REFRESH_ADAPTERS, null);
        }
    }

    /**
     * Runs on the handler. The subscribe and remove-ad values are read once here, and each of the
     * three slots then gets either its ad wrapper or the plain adapter. Each wrapper is built the
     * first time it is needed, and every one reports shown ads to AdManager.
     */
    private void refreshAdapters() {
        boolean isSubscribe = (Boolean) GameConfigUtil.IS_SUBSCRIBE.value();
        boolean isRemoveAds = (Boolean) GameConfigUtil.GAME_BUG_IN_APP_REMOVE_BANNER_AD.value();
        if (!isSubscribe && !isRemoveAds) {
            if (moreThemeAdAdapter == null) {
                // More-theme ads sit in a horizontal row, each two fifths of the screen width and
                // the full row height. For example, a 1080 px screen gives 432 px.
                RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(Tools.getScreenWidth() * 2 / 5, RecyclerView.LayoutParams.MATCH_PARENT);
                moreThemeAdAdapter = new AdListener2.NativeAdBuilder(activity, moreThemeAdapter, R.layout.item_index_more_theme_content_ad)
                        .setAdListener(view -> AdManager.markAdShown())
                        .horizontal()
                        .layoutParams(params)
                        .build();
            }
            homeAdapter.setMoreAdapter(moreThemeAdAdapter);
        } else {
            homeAdapter.setMoreAdapter(moreThemeAdapter);
        }
        if (!isSubscribe && !isRemoveAds) {
            if (topAdAdapter == null) {
                int width = ScreenUtil.getPanelWidth();
                // Top ads use the panel width, with ScreenUtil's half size of that width as their
                // height.
                RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(width, ScreenUtil.getHalfSize(width));
                topAdAdapter = new AdListener2.NativeAdBuilder(activity, topAdapter, R.layout.app_ad_layout)
                        .setAdListener(view -> AdManager.markAdShown())
                        .horizontal()
                        .layoutParams(params)
                        .build();
            }
            homeAdapter.setTopAdapter(topAdAdapter);
        } else {
            homeAdapter.setTopAdapter(topAdapter);
        }
        if (!isSubscribe && !isRemoveAds) {
            if (homeAdAdapter == null) {
                // Only the home wrapper is given interval(2). Because it adds ad positions, the
                // span lookup and SpacingDecoration read positions and counts through it whenever
                // it exists.
                homeAdAdapter = new AdListener2.NativeAdBuilder(activity, homeAdapter, R.layout.app_ad_list_item_layout)
                        .setAdListener(view -> AdManager.markAdShown())
                        .interval(2)
                        .build();
            }
            recyclerViewHome.setAdapter(homeAdAdapter);
        } else {
            // Without ads, the plain home adapter is set directly and position mapping is skipped.
            recyclerViewHome.setAdapter((RecyclerView.Adapter) homeAdapter);
        }
        // The notify is posted, not called, so it runs after this refresh has set every adapter.
        postMessage(MSG_NOTIFY_DATA_CHANGED, null);
    }
    
    /**
     * Reads the image config when one exists. Its indexPath replaces the image path unless it is
     * null. A config bgColor that Color cannot parse leaves the info's bgColor as it was.
     */
    private void fillImageInfo(PlayStats stats, IndexImageInfo imageInfo) {
        // path always comes from stats.getPath(), whatever the config holds. Only imagePath,
        // configCode, bgType and bgColor come from the config.
        String imagePath = stats.getPath();
        imageInfo.imageCode = stats.code;
        PlayConfig gameConfig = GameConfigDAO.findByImageCode(stats.code);
        if (gameConfig == null) {
            imageInfo.imagePath = stats.indexPath;
        } else {
            imageInfo.imagePath = gameConfig.indexPath;
            if (imageInfo.imagePath == null) {
                imageInfo.imagePath = stats.indexPath;
            }
            imageInfo.configCode = gameConfig.code;
            imageInfo.bgType = gameConfig.bgType;
            try {
                imageInfo.bgColor = Color.parseColor(gameConfig.bgColor);
            } catch (Exception e){
                // ignored
            }
        }
        imageInfo.path = imagePath;
        // A type of 0 means free, and a type of 2 means it can be unlocked by video. Subscribers
        // count as bought for every image.
        imageInfo.isFree = stats.getType() == 0;
        imageInfo.canVideo = stats.type == 2;
        boolean isSubscribe = (Boolean) GameConfigUtil.IS_SUBSCRIBE.value();
        // A state of 1 marks the image as bought.
        imageInfo.isBuy = stats.state == 1 || isSubscribe;
    }

    @Override
    public void onMoreClick() {
        // A more tap is passed on as onLoadStart. Nothing happens without a listener.
        if (listener != null) {
            listener.onLoadStart();
        }
    }

    /**
     * Does nothing before onInitView has built homeAdapter, or when no type argument was given.
     * Otherwise the single-tile refresh runs before the full-rebuild check.
     */
    public void reloadIfChanged() {
        if (homeAdapter == null) {
            return;
        }
        if (pageType != null) {
            applyPendingOpen();
            reloadHomeIfFlagged();
        }
    }

    /**
     * Redraws only the home adapter, not the theme adapters.
     */
    public void notifyDataChanged() {
        if (homeAdapter != null) {
            homeAdapter.notifyDataSetChanged();
        }
    }

    private void applyPendingOpen() {
        // pendingOpen is cleared even when no image code is set or no tile matches. An unmatched
        // code stays in pendingImageCode.
        if (!pendingOpen || !"home".equals(pageType)) return;
        pendingOpen = false;
        if (pendingImageCode == null) return;
        // position counts every homeItems entry, headers included, so it equals the item's index
        // in homeItems.
        int position = 0;
        for (IndexHomeInfo info : homeItems) {
            if (info.viewType == 2) {
                IndexImageInfo imageInfo = info.imageInfo;
                if (imageInfo.imageCode != null && imageInfo.imageCode.equals(pendingImageCode)) {
                    refreshImageInfo(imageInfo);
                    homeAdapter.notifyItemChanged(position);
                    pendingImageCode = null;
                    return;
                }
            }
            position++;
        }
    }

    private void reloadHomeIfFlagged() {
        // Rebuilds without refreshing the adapters, so the ad wrappers already installed stay in
        // place.
        if (!needsReload || !"home".equals(pageType)) return;
        buildHomeItems(false);
        postMessage(MSG_NOTIFY_DATA_CHANGED, null);
    }

    private void refreshImageInfo(IndexImageInfo imageInfo) {
        // A code the DAO no longer finds leaves the tile data unchanged.
        PlayStats stats = ImageDAO.findByCode(imageInfo.imageCode);
        if (stats != null) {
            fillImageInfo(stats, imageInfo);
        }
    }

    /**
     * Gives grid cells edge-aware spacing. Header rows come out negative after the subtraction
     * below and keep zero offsets.
     */
    private class SpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildLayoutPosition(view);
            int count = homeAdAdapter == null ? homeItems.size() : homeAdAdapter.getItemCount();
            // Subtracts the header rows placed before the images: four with over five themes, two
            // otherwise. For example, with two columns and four headers, adapter position 6
            // becomes 2; 2 % 2 is 0, so it is a left cell with the full gap on its left.
            position -= allThemes.size() > 5 ? 4 : 2;
            if (position >= 0) {
                if (position % spanCount == 0) {
                    outRect.left = itemSpacing;
                    outRect.right = itemSpacing / 2;
                } else if (position % spanCount == spanCount - 1) {
                    outRect.left = itemSpacing / 2;
                    outRect.right = itemSpacing;
                } else {
                    outRect.left = itemSpacing / 2;
                    outRect.right = itemSpacing / 2;
                }
                // The first row gets the full gap above. Positions at or beyond count minus
                // spanCount minus 2 get the full gap below; with two columns and a count of 20,
                // that means positions 16 and up.
                if (position < spanCount){
                    outRect.top = itemSpacing;
                    outRect.bottom = itemSpacing / 2;
                } else if (position >= count - spanCount - 2) {
                    outRect.top = itemSpacing / 2;
                    outRect.bottom = itemSpacing;
                } else {
                    outRect.top = itemSpacing / 2;
                    outRect.bottom = itemSpacing / 2;
                }
            }
        }
    }

    private class HomeItemClickListener implements BaseRecyclerAdapter.OnItemClickListener {

        HomeItemClickListener() {
            // Both dialogs are created here and stored in fragment fields, which onResume and
            // onDestroy later use.
            beginDialog = new IndexBeginDialog(context);
            beginDialog.setListener(new BeginActionListener());
            subDialog = new SubDialog(context, "home");
            subDialog.setUnlockListener(new UnlockListener());
        }

        @Override
        public void onItemClick(Object itemHolderAbs, Object itemData, int position) {
            onHomeItemClick((BaseRecyclerView.BaseViewHolder) itemHolderAbs, (IndexHomeInfo) itemData, position);
        }

        /**
         * An image whose file is missing is downloaded first. An unlocked image on the home page
         * opens the begin dialog or a new drawing. A locked image opens the video-unlock dialog or
         * the subscribe screen.
         */
        public void onHomeItemClick(BaseRecyclerView.BaseViewHolder itemHolderAbs, IndexHomeInfo itemData, int position) {
            // With the cache flag on, every image tap goes straight to a new drawing and skips the
            // download, lock and dialog checks.
            if (FeatureFlags.cacheEnabled && itemData.imageInfo != null) {
                openEditor(itemData.imageInfo.path, itemData.imageInfo.imageCode);
                return;
            }
            if (pageType != null && itemData.viewType == 2) {
                IndexImageInfo imageInfo = itemData.imageInfo;
                if (FileUtil.exists(imageInfo.path)) {
                    boolean isSubscribe = (Boolean) GameConfigUtil.IS_SUBSCRIBE.value();
                    // The subscribe value is read again at tap time, so a subscription made after
                    // the list was built still unlocks the image.
                    if (imageInfo.isFree || imageInfo.isBuy || isSubscribe) {
                        // Only the home page acts on an unlocked tap; other page types do nothing
                        // here.
                        if ("home".equals(pageType)) {
                            String configCode = imageInfo.configCode;
                            // A config code whose saved config still exists offers the begin
                            // dialog. Otherwise a new drawing starts at once.
                            if (configCode != null && GameConfigDAO.findByCode(configCode) != null) {
                                beginDialog.bindData(pageType, configCode, imageInfo.path, imageInfo.imageCode);
                                beginDialog.show();
                            } else {
                                openEditor(imageInfo.path, imageInfo.imageCode);
                            }
                        }
                    } else {
                        // Video-unlockable images pass their image code to subDialog as the
                        // product. Others send an analytics event and open the subscribe screen
                        // with request code 2001.
                        if (imageInfo.canVideo) {
                            subDialog.setProduct(imageInfo.imageCode);
                            subDialog.show();
                        } else {
                            Map<String, String> map = new HashMap<>();
                            map.put("name", imageInfo.name);
                            map.put("type", "直接进入");
                            MobclickAgent.onEventValue(context, getStringById(R.string.umeng_SUB_CLICK_TAG), map, 1);
                            startActivityForResult(SubscribeActivity.class, 2001);
                        }
                    }
                } else {
                    // A missing file is downloaded to the image's local path from the URL built
                    // from its name; the tap opens nothing.
                    String androidImageUrl = GameResPaths.getAndroidImageUrl(imageInfo.name);
                    downloader.download(androidImageUrl, imageInfo.path);
                }
            }
        }

        private class BeginActionListener implements IndexBeginDialog.IndexBeginListener {
            @Override
            public void onContinue(int type, String configCode, String path, String imageCode) {
                PlayStats stats = ImageDAO.findByCode(imageCode);
                if (stats != null) {
                    Map<String, String> map = new HashMap<>();
                    map.put("name", stats.name);
                    MobclickAgent.onEventValue(context, getStringById(R.string.umeng_RES_GAME_NUM), map, 1);
                }
                // Records the image so that applyPendingOpen refreshes its tile when this page is
                // reloaded.
                pendingOpen = true;
                pendingImageCode = imageCode;
                // Sets IndexFragment's static needsWorkRefresh and selectedConfigCode for that
                // fragment to read.
                IndexFragment.needsWorkRefresh = true;
                IndexFragment.selectedConfigCode = configCode;
                // Continues under the existing config code, unlike onNew, which goes through
                // openEditor and gets a fresh one.
                startDrawing(configCode, path, imageCode);
            }

            @Override
            public void onShare(String code) {
                ShareActivity.start(context, code);
            }

            @Override
            public void onNew(String configCode, String path, String imageCode) {
                openEditor(path, imageCode);
            }

            @Override
            public void onDelete(String configCode) {
                // nothing to do
            }
        }

        /**
         * Starts a drawing under a random UUID as its config code, so an existing config code is
         * never reused. The analytics event is sent only when the DAO finds the image.
         */
        private void openEditor(String path, String imageCode) {
            IndexFragment.needsReload = true;
            PlayStats stats = ImageDAO.findByCode(imageCode);
            if (stats != null) {
                Map<String, String> map = new HashMap<>();
                map.put("name", stats.name);
                MobclickAgent.onEventValue(context, getStringById(R.string.umeng_RES_GAME_NUM), map, 1);
            }
            String configCode = UUID.randomUUID().toString();
            startDrawing(configCode, path, imageCode);
        }

        private void startDrawing(String configCode, String path, String imageCode) {
            DrawPolyActivity.launch(context, path, configCode, imageCode);
        }

        /**
         * Finds the tile whose image code equals the unlocked product, marks it bought, re-reads
         * it from the DAO, redraws it and starts a new drawing. An unmatched product changes
         * nothing.
         */
        private class UnlockListener implements SubDialog.UnlockListener {
            @Override
            public void onUnlocked(String product) {
                int position = 0;
                for (IndexHomeInfo info : homeItems) {
                    if (info.viewType == 2) {
                        IndexImageInfo imageInfo = info.imageInfo;
                        if (imageInfo != null && imageInfo.imageCode != null && imageInfo.imageCode.equals(product)) {
                            imageInfo.isBuy = true;
                            refreshImageInfo(imageInfo);
                            homeAdapter.notifyItemChanged(position);
                            IndexFragment.needsReload = true;
                            String configCode = UUID.randomUUID().toString();
                            startDrawing(configCode, imageInfo.path, imageInfo.imageCode);
                            return;
                        }
                    }
                    position++;
                }
            }
        }
    }

    /**
     * Opens IndexThemeActivity with the tapped theme's code under the "code" key. Top-row taps
     * below do the same.
     */
    private class MoreThemeClickListener implements BaseRecyclerAdapter.OnItemClickListener {
        @Override
        public void onItemClick(Object itemHolderAbs, Object itemData, int position) {
            openTheme((IndexMoreThemeAdapter.Holder) itemHolderAbs, (PlayInfo) itemData, position);
        }

        public void openTheme(IndexMoreThemeAdapter.Holder itemHolderAbs, PlayInfo itemData, int position) {
            startActivity(IndexThemeActivity.class, new String[]{"code"}, itemData.code);
        }
    }

    private class TopThemeClickListener implements BaseRecyclerAdapter.OnItemClickListener {
        @Override
        public void onItemClick(Object itemHolderAbs, Object itemData, int position) {
            openTheme((IndexTopAdapter.Holder) itemHolderAbs, (PlayInfo) itemData, position);
        }

        public void openTheme(IndexTopAdapter.Holder itemHolderAbs, PlayInfo itemData, int position) {
            startActivity(IndexThemeActivity.class, new String[]{"code"}, itemData.code);
        }
    }

    /**
     * Applies posted build results on the handler's looper and drops every message once the host
     * activity is finishing.
     */
    private class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Proceeds when context is null, is not an Activity, or is an Activity that is not
            // finishing.
            if (context == null || (!(context instanceof Activity) || !((Activity) context).isFinishing())) {
                switch (msg.what) {
                    case MSG_BUILD_HOME_ITEMS:
                        // Each list case clears the field and refills it in place. A null payload
                        // leaves the list empty.
                        homeItems.clear();
                        List<IndexHomeInfo> indexHomeInfos = (List<IndexHomeInfo>) msg.obj;
                        if (indexHomeInfos != null) {
                            homeItems.addAll(indexHomeInfos);
                        }
                        break;
                    case MSG_LOAD_ALL_THEMES:
                        allThemes.clear();
                        List<PlayInfo> allThemesList = (List<PlayInfo>) msg.obj;
                        if (allThemesList != null) {
                            allThemes.addAll(allThemesList);
                        }
                        break;
                    case MSG_LOAD_TOP_THEMES:
                        topThemes.clear();
                        List<PlayInfo> topThemesList = (List<PlayInfo>) msg.obj;
                        if (topThemesList != null) {
                            topThemes.addAll(topThemesList);
                        }
                        break;
                    case MSG_LOAD_MORE_THEMES:
                        moreThemes.clear();
                        List<PlayInfo> moreThemesList = (List<PlayInfo>) msg.obj;
                        if (moreThemesList != null) {
                            moreThemes.addAll(moreThemesList);
                        }
                        break;
                    case MSG_REFRESH_ADAPTERS:
                        refreshAdapters();
                        break;
                    // Redraws all three adapters, then reports onLoadError to the listener.
                    case MSG_NOTIFY_DATA_CHANGED:
                        topAdapter.notifyDataSetChanged();
                        homeAdapter.notifyDataSetChanged();
                        moreThemeAdapter.notifyDataSetChanged();
                        if (listener != null) {
                            listener.onLoadError();
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the Glide image loads that onPause paused.
        Glide.with(context).resumeRequests();
        // The theme screen's grid takes over the shared downloader's single listener; take it back.
        if (homeAdapter != null) {
            downloader.setOnFileDownloadListener(homeAdapter);
        }
        if (subDialog != null) {
            // Calls unlockPicture on the subscribe dialog once it exists.
            subDialog.unlockPicture();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Glide.with(context).pauseRequests();
        // Besides pausing loads, drops Glide's memory cache while the fragment is not in front.
        Glide.get(context).clearMemory();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (beginDialog != null) {
            beginDialog.stopPlayback();
        }
        homeAdapter.stopDownload();
        if (handler != null) {
            // Removing every pending message keeps a queued build, refresh or notify from running
            // after the fragment is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
