/*
 * Drives a home-screen RecyclerView with five row kinds chosen by each IndexHomeInfo's viewType: a
 * top strip and a more-themes strip that host adapters handed in from outside, a title row with a
 * more button, a pager row, and square image cards. Image cards load a local picture through Glide
 * when one can be found; otherwise they ask the shared FileDownloader for it. This adapter is
 * registered as the download listener and draws the file into the matching card when onSuccess
 * reports it. Each card's item tag is its image URL, which links a finished download back to its
 * holder and info. setTopAdapter and setMoreAdapter work whether they are called before or after
 * the nested holders exist.
 */
package com.ixtafen.color.crystal.tinting.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixtafen.color.crystal.tinting.R;
import com.ixtafen.color.crystal.tinting.dao.ImageDAO;
import com.ixtafen.color.crystal.tinting.model2.PlayInfo;
import com.ixtafen.color.crystal.tinting.model2.PlayStats;
import com.ixtafen.color.crystal.tinting.game.util.ViewScaler;
import com.ixtafen.color.crystal.tinting.model.IndexHomeInfo;
import com.ixtafen.color.crystal.tinting.model.IndexImageInfo;
import com.ixtafen.color.crystal.tinting.ui.ViewPagerRecyclerView;
import com.ixtafen.color.crystal.tinting.utils.GameConfigUtil;
import com.ixtafen.color.crystal.tinting.utils.GameResPaths;
import com.tjbaobao.framework.base.BaseRecyclerAdapter;
import com.tjbaobao.framework.ui.BaseRecyclerView;
import com.tjbaobao.framework.ui.base.BaseImageView;
import com.tjbaobao.framework.utils.DeviceUtil;
import com.tjbaobao.framework.utils.FileDownloader;
import com.tjbaobao.framework.utils.FileUtil;
import com.tjbaobao.framework.utils.Tools;

import java.util.List;

public class IndexHomeNewAdapter extends BaseRecyclerAdapter implements FileDownloader.OnFileDownloadListener {
    /**
     * Used for every Glide load, and checked in onSuccess so that no image is loaded into a
     * finishing Activity.
     */
    private Context context;
    /**
     * Shared downloader from getInstance; the constructor registers this adapter as its listener
     * and stopDownload stops it.
     */
    private FileDownloader downloader = FileDownloader.getInstance();
    private OnMoreClickListener moreClickListener;
    /**
     * Adapters for the nested strips are kept here because they may arrive before the HolderTop or
     * HolderMoreTheme that shows them exists.
     */
    private RecyclerView.Adapter topAdapter;
    private RecyclerView.Adapter moreAdapter;
    /**
     * Set by the nested holders in onInitView so that a later setTopAdapter or setMoreAdapter can
     * attach straight to the live list; null until that row is created.
     */
    private RecyclerView topRecyclerView;
    private RecyclerView moreRecyclerView;

    //分栏
    private static int spanCount = Tools.isPad() ? 3 : 2;
    /**
     * Pixel margins converted from dp. edgeMargin is the outer gap used in card width and before
     * the first more-theme item; innerMargin is split in half on each side of more-theme items.
     * spanCount above is 3 on tablets and 2 otherwise.
     */
    private static final int edgeMargin = Tools.dpToPx(8);
    private static final int innerMargin = Tools.dpToPx(6);

    /**
     * Registers for download callbacks at once, so downloads started during binding report back
     * here.
     */
    public IndexHomeNewAdapter(Context context, List<IndexHomeInfo> list, int itemResId) {
        super(list, itemResId);
        this.context = context;
        downloader.setOnFileDownloadListener(this);
    }

    /**
     * The tag returned here is what onSuccess matches, through findHolder, against the URL of a
     * finished download.
     */
    @Override
    protected Object onGetItemTag(Object object, int position) {
        return buildItemTag((IndexHomeInfo) object, position);
    }

    public void setOnMoreClickListener(OnMoreClickListener listener) {
        this.moreClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions outside the list give -1, which matches no case in onCreateViewHolder or
        // onGetHolder.
        return (position >= 0 && position < infoList.size()) ? ((IndexHomeInfo) infoList.get(position)).viewType : -1;
    }

    @Override
    public BaseRecyclerView.BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Type codes: 0 top strip, 1 pager, 2 image card, 3 more-themes title, 4 more-themes
        // strip. onGetHolder uses the same codes to pick the holder class.
        View root = null;
        switch (viewType) {
            case 0://顶部
                root = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_home_fragment_top_layout, viewGroup, false);
                break;
            case 1:
                root = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_home_pager_layout, viewGroup, false);
                break;
            case 2://列表
                root = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_activity_item_layout, viewGroup, false);
                break;
            case 4://更多主题
                root = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_index_more_theme_paren, viewGroup, false);
                break;
            case 3://更多主题标题
                root = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_index_more_theme_title, viewGroup, false);
                break;
        }
        // Holder choice is left to onGetHolder, so each layout and its holder class stay paired by
        // the same code.
        return onGetHolder(root, viewType);
    }


    @Override
    public void onBindViewHolder(BaseRecyclerView.BaseViewHolder baseViewHolder, Object object, int position) {
        bindImageItem(baseViewHolder, (IndexHomeInfo) object, position);
    }

    /**
     * Only image cards (viewType 2) carry data to bind; the top, more-themes and title rows are
     * set up once in their holders' onInitView.
     */
    public void bindImageItem(BaseRecyclerView.BaseViewHolder holder, IndexHomeInfo indexGridInfo, int position) {
        if (indexGridInfo.viewType == 2) {
            HolderList holderList = (HolderList) holder;
            IndexImageInfo indexImageInfo = indexGridInfo.imageInfo;
            holderList.cardView.setCardBackgroundColor(indexImageInfo.bgColor);

            // The lock badge shows only for images that are not free, not bought and not covered
            // by a subscription. It uses the ads icon when the image can be unlocked by video and
            // the subscribe icon otherwise. Every branch sets visibility, so a reused card never
            // keeps a stale badge, and INVISIBLE keeps the card layout unchanged.
            boolean isSubscribe = GameConfigUtil.IS_SUBSCRIBE.value();
            if (!indexImageInfo.isFree && !indexImageInfo.isBuy&&!isSubscribe) {
                holderList.ivFreeType.setVisibility(View.VISIBLE);
                if (indexImageInfo.canVideo) {
                    holderList.ivFreeType.setImageResource(R.drawable.ads_list);
                } else {
                    holderList.ivFreeType.setImageResource(R.drawable.subscribe_list);
                }
            } else {
                holderList.ivFreeType.setVisibility(View.INVISIBLE);
            }

            if (indexImageInfo.isMoreLayer) {
                holderList.ivLayer.setVisibility(View.VISIBLE);
            } else {
                holderList.ivLayer.setVisibility(View.INVISIBLE);
            }

            // The text tag appears only when the image has a tag and no configCode.
            if (indexImageInfo.tag != null&&indexImageInfo.configCode==null) {
                holderList.tvNewTag.setVisibility(View.VISIBLE);
                holderList.tvNewTag.setText(indexImageInfo.tag);
            } else {
                holderList.tvNewTag.setVisibility(View.INVISIBLE);
            }

            // A local load is tried when imagePath names a non-http location or the file at path
            // already exists; any other case starts a download.
            if ((!TextUtils.isEmpty(indexImageInfo.imagePath) && !indexImageInfo.imagePath.startsWith("http")) || FileUtil.exists(indexImageInfo.path)) {
                // Picks the file to show: path when imagePath is empty or starts with http,
                // otherwise imagePath. Example: an imagePath starting with http, with the file at
                // path present, selects path.
                String imagePath = (TextUtils.isEmpty(indexImageInfo.imagePath) || indexImageInfo.imagePath.startsWith("http"))
                        ? indexImageInfo.path : indexImageInfo.imagePath;
                // If the chosen file is missing but the image has a code, the saved play record's
                // indexPath is used instead, provided that file exists.
                if (!FileUtil.exists(imagePath)
                        && !TextUtils.isEmpty(indexImageInfo.imageCode)) {
                    PlayStats playStats = ImageDAO.findByCode(indexImageInfo.imageCode);
                    if (playStats != null && FileUtil.exists(playStats.indexPath)) {
                        imagePath = playStats.indexPath;
                    }
                }
                if (!TextUtils.isEmpty(imagePath)) {
                    // Writing the chosen path back means later binds of this item start from a
                    // local imagePath, even if it held a URL before.
                    indexImageInfo.imagePath = imagePath;
                    // Bound cards skip Glide's memory cache and keep only the transformed result
                    // in the disk cache.
                    Glide.with(context)
                            .load(imagePath)
                            .asBitmap()
                            .skipMemoryCache(true)
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .into(holderList.ivImage);
                }
            } else {
                // The file is stored under the game resource path with the image name; the card
                // stays empty until onSuccess fills it.
                downloadImage(indexImageInfo.name);
            }
        }
    }

    @Override
    public BaseRecyclerView.BaseViewHolder onGetHolder(View view, int viewType) {
        switch (viewType) {
            case 0:
                return new HolderTop(view);
            case 1:
                return new PagerHolder(view);
            case 2:
                return new HolderList(view);
            case 4:
                return new HolderMoreTheme(view);
            case 3:
                return new MoreButtonHolder(view);
        }
        return null;
    }

    @Override
    public void onViewRecycled(BaseRecyclerView.BaseViewHolder baseViewHolder) {
        super.onViewRecycled(baseViewHolder);
        // Clearing the bitmap on recycle stops a reused card from showing the previous picture
        // while its new one loads.
        if (baseViewHolder instanceof HolderList) {
            ((HolderList) baseViewHolder).ivImage.setImageBitmap(null);
        }
    }

    /**
     * The URL built here is the same one buildItemTag returns for the item, which lets onSuccess
     * find the card again.
     */
    private void downloadImage(String name) {
        String url = GameResPaths.getAndroidImageUrl(name);
        String localPath = GameResPaths.getGameResPath() + name;
        downloader.download(url, localPath);
    }

    /**
     * Image cards are tagged by their download URL; other rows keep the base adapter's tag.
     */
    protected Object buildItemTag(IndexHomeInfo indexGridInfo, int position) {
        if (indexGridInfo.viewType == 2) {
            return GameResPaths.getAndroidImageUrl(indexGridInfo.imageInfo.name);
        }
        return super.onGetItemTag(indexGridInfo, position);
    }

    @Override
    public void onSuccess(String url, String path) {
        // The callback is ignored unless the URL maps to a holder that is an image card and to an
        // item in the list.
        BaseRecyclerView.BaseViewHolder holder = findHolder(url);
        if (holder != null && holder instanceof HolderList) {
            IndexImageInfo indexImageInfo = findImageInfo(url);
            if (indexImageInfo != null && context != null) {
                // A finishing Activity is skipped so that no Glide load starts for a screen that
                // is closing.
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    if (activity.isFinishing()) {
                        return;
                    }
                }
                // Loads the downloaded file from the path argument, this time allowing the memory
                // cache.
                Glide.with(context)
                        .load(path)
                        .asBitmap()
                        .skipMemoryCache(false)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(((HolderList) holder).ivImage);
            }
        }
    }

    /**
     * Failures are ignored; the card stays blank, and the next bind of that item requests the
     * download again because no local file exists.
     */
    @Override
    public void onFail(String url) {
    }

    /**
     * Scans the image cards in order and returns the first one whose built URL equals url, or null
     * if none matches.
     */
    private IndexImageInfo findImageInfo(String url) {
        for (Object item : infoList) {
            IndexHomeInfo itemInfo = (IndexHomeInfo) item;
            if (itemInfo.viewType == 2) {
                if (GameResPaths.getAndroidImageUrl(itemInfo.imageInfo.name).equals(url)) {
                    return itemInfo.imageInfo;
                }
            }
        }
        return null;
    }

    /**
     * Works in either order: if the top row already exists its list gets the adapter now;
     * otherwise HolderTop.onInitView applies it.
     */
    public void setTopAdapter(RecyclerView.Adapter topAdapter) {
        this.topAdapter = topAdapter;
        if (topRecyclerView != null) {
            topRecyclerView.setAdapter(topAdapter);
        }
    }

    /**
     * Same pattern for the more-themes strip. When the strip already exists, only setAdapter is
     * called here, without the toListView call made in HolderMoreTheme.onInitView.
     */
    public void setMoreAdapter(RecyclerView.Adapter moreAdapter) {
        this.moreAdapter = moreAdapter;
        if (moreRecyclerView != null) {
            moreRecyclerView.setAdapter(moreAdapter);
        }
    }


    /**
     * Row that hosts topAdapter in a ViewPagerRecyclerView.
     */
    public class HolderTop extends BaseRecyclerView.BaseViewHolder {
        @BindView(R.id.recyclerViewTop)
        ViewPagerRecyclerView recyclerView;

        HolderTop(View view) {
            super(view);
        }

        @Override
        public void onInitView(View itemView) {
            ButterKnife.bind(this, itemView);
            if (topAdapter != null) {
                recyclerView.setAdapter(topAdapter);
            }
            // Recording the list here lets setTopAdapter reach it later; if several top rows are
            // created, the latest one is kept.
            topRecyclerView = recyclerView;
        }
    }

    public class MoreButtonHolder extends BaseRecyclerView.BaseViewHolder {
        MoreButtonHolder(View root) {
            super(root);
        }

        @Override
        public void onInitView(View root) {
            // The listener is read at click time, so setOnMoreClickListener may be called after
            // the row is created.
            root.findViewById(R.id.tv_more).setOnClickListener(v->{
                if(moreClickListener!=null){
                    moreClickListener.onMoreClick();
                }
            });
        }
    }

    public class PagerHolder extends BaseRecyclerView.BaseViewHolder {
        PagerHolder(View root) {
            super(root);
        }

        @Override
        public void onInitView(View root) {

        }
    }

    /**
     * Square image card; its views are bound and sized once, when the holder is created, rather
     * than on each bind.
     */
    public class HolderList extends BaseRecyclerView.BaseViewHolder {

        @BindView(R.id.cardView)
        CardView cardView;
        @BindView(R.id.iv_free_type)
        ImageView ivFreeType;
        @BindView(R.id.iv_image)
        BaseImageView ivImage;
        @BindView(R.id.iv_layer_type)
        ImageView ivLayer;
        @BindView(R.id.tv_new_tag)
        TextView tvNewTag;
        @BindView(R.id.ll_index)
        View ll_index;

        HolderList(View view) {
            super(view);
        }

        @Override
        public void onInitView(View view) {
            ButterKnife.bind(this, view);
            ViewScaler.attachPressScale(view, 0.94F);

            // Splits the screen into spanCount columns after spanCount+1 edge margins and 2 dp on
            // both sides of each card. Example: on a 1080 px screen, with 24 px edge margin, 6 px
            // for 2 dp and two columns, (1080 - 72 - 24) / 2 = 492 px.
            int itemWidth = (DeviceUtil.getScreenWidth() - edgeMargin * (spanCount + 1) - Tools.dpToPx(2) * 2 * spanCount) / spanCount;
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) cardView.getLayoutParams();
            layoutParams.width = itemWidth;
            // Height equals width, so the card is square.
            layoutParams.height = itemWidth;
            cardView.setLayoutParams(layoutParams);
        }
    }

    public class HolderMoreTheme extends BaseRecyclerView.BaseViewHolder {
        @BindView(R.id.recyclerViewMore)
        BaseRecyclerView<HolderMoreTheme, PlayInfo> recyclerView;

        HolderMoreTheme(View root) {
            super(root);
        }

        @Override
        public void onInitView(View root) {
            ButterKnife.bind(this, root);
            // The decoration is added only when the holder is created, so spacing does not stack
            // on rebinds.
            recyclerView.addItemDecoration(new SpaceItemDecoration());
            if(moreAdapter!=null){
                // toListView and setAdapter run only when moreAdapter is already set; a later
                // setMoreAdapter attaches through moreRecyclerView.
                recyclerView.toListView(0,false);
                recyclerView.setAdapter((RecyclerView.Adapter) moreAdapter);
            }
            moreRecyclerView = recyclerView;
        }

    }


    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The first item gets the full edge margin on its left, and every item gets half the
            // inner margin on its inner sides, so neighbours end up innerMargin apart. Example:
            // innerMargin 18 px gives 9 px a side and an 18 px gap; an odd value loses one pixel
            // to integer division.
            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.left = edgeMargin;
                outRect.right = innerMargin / 2;
            } else {
                outRect.left = innerMargin / 2;
                outRect.right = innerMargin / 2;
            }
        }
    }

    /**
     * Callback for the title row's more button.
     */
    public interface OnMoreClickListener {
        void onMoreClick();
    }

    /**
     * Stops the shared FileDownloader that binds use to fetch missing images.
     */
    public void stopDownload()
    {
        downloader.stop();
    }
}
