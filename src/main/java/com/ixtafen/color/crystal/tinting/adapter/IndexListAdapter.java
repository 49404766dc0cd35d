/*
 * Shows a grid of image cards, one per IndexImageInfo, loading each local picture through Glide or
 * asking the shared FileDownloader for a missing one. This adapter registers as the download
 * listener. When onSuccess reports a URL, it finds the card tagged with that URL and the matching
 * info, then loads the image. Every view type gets the same Holder. setGridConfig supplies the
 * spacing and column count that adjustItemSize uses to make cards after the first square when
 * there are more than two columns.
 */
package com.ixtafen.color.crystal.tinting.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixtafen.color.crystal.tinting.R;
import com.ixtafen.color.crystal.tinting.dao.ImageDAO;
import com.ixtafen.color.crystal.tinting.model2.PlayStats;
import com.ixtafen.color.crystal.tinting.game.util.ViewScaler;
import com.ixtafen.color.crystal.tinting.model.IndexImageInfo;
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

public class IndexListAdapter extends BaseRecyclerAdapter implements FileDownloader.OnFileDownloadListener {
    private FileDownloader downloader = FileDownloader.getInstance();
    private Context context;
    /**
     * Columns: 3 on tablets and 2 otherwise until setGridConfig changes it; gridSpacing stays 0
     * until then.
     */
    private int spanCount;
    private int gridSpacing;

    public IndexListAdapter(Context context,List<IndexImageInfo> infoList,int itemResId)
    {
        super(infoList,itemResId);
        this.context=context;
        spanCount = Tools.isPad()?3:2;
        downloader.setOnFileDownloadListener(this);
    }

    /**
     * Only cards bound after this call are sized with the new values.
     */
    public void setGridConfig(int gridSpacing,int spanCount)
    {
        this.gridSpacing=gridSpacing;
        this.spanCount=spanCount;
    }

    @Override
    public BaseRecyclerView.BaseViewHolder onGetHolder(View view, int i) {
        return createHolder(view,i);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerView.BaseViewHolder baseViewHolder, Object o, int i) {
        bindItem((Holder) baseViewHolder,(IndexImageInfo)o,i);
    }

    @Override
    protected Object onGetItemTag(Object o, int i) {
        return buildItemTag((IndexImageInfo)o,i);
    }

    public void bindItem(Holder holder,IndexImageInfo indexImageInfo,int position)
    {
        // Every bind reattaches the press scale: 0.99 for the first card and 0.98 for the rest.
        float scale = 0.98F;
        if(position==0)
        {
            scale = 0.99F;
        }
        ViewScaler.attachPressScale(holder.itemView,scale);
        adjustItemSize(holder.itemView,position);
        // The old bitmap is cleared before loading so that a reused card does not show the
        // previous image.
        holder.ivImage.setImageBitmap(null);
        holder.itemView.setTag(indexImageInfo.imagePath);
        holder.cardView.setCardBackgroundColor(indexImageInfo.bgColor);

        boolean isSubscribe = GameConfigUtil.IS_SUBSCRIBE.value();
        // The badge shows only when the image is not free, not bought and no subscription is
        // active, with the ads icon when video unlock is possible and the subscribe icon
        // otherwise. Every branch sets visibility, so reused cards never keep a stale badge.
        if (!indexImageInfo.isFree && !indexImageInfo.isBuy&&!isSubscribe) {
            holder.ivFreeType.setVisibility(View.VISIBLE);
            if (indexImageInfo.canVideo) {
                holder.ivFreeType.setImageResource(R.drawable.ads_list);
            } else {
                holder.ivFreeType.setImageResource(R.drawable.subscribe_list);
            }
        } else {
            holder.ivFreeType.setVisibility(View.INVISIBLE);
        }

        if (indexImageInfo.isMoreLayer) {
            holder.ivLayer.setVisibility(View.VISIBLE);
        } else {
            holder.ivLayer.setVisibility(View.INVISIBLE);
        }

        // The new tag appears only for tagged images without a configCode.
        if (indexImageInfo.tag != null&&indexImageInfo.configCode==null) {
            holder.tvNewTag.setVisibility(View.VISIBLE);
            holder.tvNewTag.setText(indexImageInfo.tag);
        } else {
            holder.tvNewTag.setVisibility(View.INVISIBLE);
        }

        // The local branch runs when imagePath is a non-http location or the downloaded file at
        // path exists; otherwise the image is downloaded.
        if((!TextUtils.isEmpty(indexImageInfo.imagePath)&&!indexImageInfo.imagePath.startsWith("http"))|| FileUtil.exists(indexImageInfo.path))
        {
            // The file to load starts as imagePath itself. If that is not an existing file and the
            // image has a code, the play record's indexPath replaces it, provided that file
            // exists.
            String imagePath = indexImageInfo.imagePath;
            if(!FileUtil.exists(imagePath)&&!TextUtils.isEmpty(indexImageInfo.imageCode)){
                PlayStats playStats=ImageDAO.findByCode(indexImageInfo.imageCode);
                if(playStats!=null&& FileUtil.exists(playStats.indexPath)){
                    imagePath=playStats.indexPath;
                }
            }
            if(!TextUtils.isEmpty(imagePath))
            {
                Glide.with(context)
                        .load(imagePath)
                        .asBitmap()
                        .centerCrop()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(position==0? DiskCacheStrategy.SOURCE:DiskCacheStrategy.RESULT)
                        .into(holder.ivImage);
            }
        }
        else
        {
            downloadImage(indexImageInfo.name);
        }
    }

    private void adjustItemSize(View view,int position)
    {
        // Resizing runs only for grids of more than two columns, and never for the first card.
        // Example: a 1080 px screen with gridSpacing 12 and three columns gives 12*2/2 = 12, so
        // (1080 - 24 - 12) / 3 = 348 px for both width and height.
        if(spanCount>2 && position>0)
        {
            int w = (DeviceUtil.getScreenWidth() - gridSpacing * 2-gridSpacing*(spanCount-1)/2) / spanCount;
            int h = (DeviceUtil.getScreenWidth() - gridSpacing * 2-gridSpacing*(spanCount-1)/2) / spanCount;
            ViewGroup.LayoutParams layoutParams=view.getLayoutParams();
            layoutParams.width=w;
            layoutParams.height=h;
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Shared by both onViewRecycled overloads: runs the base recycling, then drops the card's
     * bitmap.
     */
    public void recycleHolder(Holder holder)
    {
        super.onViewRecycled(holder);
        holder.ivImage.setImageBitmap(null);
    }

    /**
     * Both recycle entry points cast to Holder, which holds because createHolder builds only
     * Holder.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        recycleHolder((Holder)viewHolder);
    }

    @Override
    public void onViewRecycled(BaseRecyclerView.BaseViewHolder baseViewHolder) {
        recycleHolder((Holder)baseViewHolder);
    }

    /**
     * Every view type gets the same Holder.
     */
    public Holder createHolder(View view,int type)
    {
        return new Holder(view);
    }

    private void downloadImage(String name)
    {
        String url = GameResPaths.getAndroidImageUrl(name);
        String localPath = GameResPaths.getGameResPath()+name;
        downloader.download(url,localPath);
    }

    /**
     * The tag is the image's download URL, the same string onSuccess later passes to findHolder.
     */
    protected Object buildItemTag(IndexImageInfo indexImageInfo, int position)
    {
        return GameResPaths.getAndroidImageUrl(indexImageInfo.name);
    }

    @Override
    public void onSuccess(String url, String path) {
        // The callback is dropped when no holder or info matches the URL, when context is null, or
        // when the Activity is finishing.
        Holder holder = (Holder) findHolder(url);
        if(holder!=null)
        {
            IndexImageInfo indexImageInfo=findImageInfo(url);
            if(indexImageInfo!=null) {
                if(context==null)
                {
                    return;
                }
                if(context instanceof Activity)
                {
                    Activity activity= (Activity) context;
                    if(activity.isFinishing())
                    {
                        return;
                    }
                }
                // Loads the info's imagePath rather than the path argument, this time allowing the
                // memory cache.
                Glide.with(context)
                        .load(indexImageInfo.imagePath)
                        .asBitmap()
                        .skipMemoryCache(false)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(holder.ivImage);
            }
        }
    }

    /**
     * Failures are ignored; the next bind repeats the download request whenever no local file is
     * found.
     */
    @Override
    public void onFail(String url) {

    }

    /**
     * Returns the first info whose built URL equals url, or null if none matches.
     */
    private IndexImageInfo findImageInfo(String url)
    {
        for (Object item:infoList)
        {
            IndexImageInfo imageInfo = (IndexImageInfo) item;
            if(GameResPaths.getAndroidImageUrl(imageInfo.name).equals(url))
            {
                return imageInfo;
            }
        }
        return null;
    }

    /**
     * Stops the shared FileDownloader that downloadImage feeds.
     */
    public void stopDownload()
    {
        downloader.stop();
    }

    /**
     * Card holder whose views are bound on creation; sizing and press scale are applied on each
     * bind in bindItem.
     */
    public class Holder extends BaseRecyclerView.BaseViewHolder
    {
        @BindView(R.id.cardView)
        CardView cardView;
        @BindView(R.id.iv_image)
        BaseImageView ivImage;
        @BindView(R.id.iv_layer_type)
        ImageView ivLayer;
        @BindView(R.id.tv_new_tag)
        TextView tvNewTag;
        @BindView(R.id.iv_free_type)
        ImageView ivFreeType;
        @BindView(R.id.ll_index)
        View ll_index;

        Holder(View view) {
            super(view);
        }

        @Override
        public void onInitView(View view) {
            ButterKnife.bind(this,view);
        }
    }
}
