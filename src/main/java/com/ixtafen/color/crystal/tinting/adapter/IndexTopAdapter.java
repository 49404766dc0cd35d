/*
 * Shows PlayInfo items as full-width banners from the app_top_banner_layout layout. The panel
 * width is read once in the constructor and shared by every Holder, which sizes its row,
 * background and image from it in onInitView. For each item, onBindViewHolder delegates to
 * bindData. bindData tints the background and card with bgColor, picks a title by language, loads
 * the image and finally tints the play button with btColor. Both colour strings are parsed on
 * every bind.
 */
package com.ixtafen.color.crystal.tinting.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.CardView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixtafen.color.crystal.tinting.R;
import com.ixtafen.color.crystal.tinting.model2.PlayInfo;
import com.ixtafen.color.crystal.tinting.game.util.LocaleUtil;
import com.ixtafen.color.crystal.tinting.game.util.ViewScaler;
import com.ixtafen.color.crystal.tinting.ui.BaseImageView;
import com.ixtafen.color.crystal.tinting.utils.ScreenUtil;
import com.tjbaobao.framework.base.BaseApplication;
import com.tjbaobao.framework.base.BaseRecyclerAdapter;
import com.tjbaobao.framework.ui.BaseRecyclerView;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds PlayInfo items to full-width top banners. Both bgColor and btColor must be colour strings
 * that Color.parseColor accepts.
 */
public class IndexTopAdapter extends BaseRecyclerAdapter {
    /**
     * Read once in the constructor, so a later change in panel width only affects a new adapter
     * instance. Holders read it through their outer adapter.
     */
    private int screenWidth;
    private Context context;

    public IndexTopAdapter(Context context, List<PlayInfo> data) {
        super(data, R.layout.app_top_banner_layout);
        screenWidth = ScreenUtil.getPanelWidth();
        this.context = context;
    }

    @Override
    public void onBindViewHolder(BaseRecyclerView.BaseViewHolder baseViewHolder, Object o, int i) {
        // Every item must be a PlayInfo and every holder must come from newHolder, or the cast
        // throws.
        bindData((Holder) baseViewHolder,(PlayInfo) o,i);
    }

    @Override
    public BaseRecyclerView.BaseViewHolder onGetHolder(View view, int i) {
        return newHolder(view,i);
    }

    /**
     * Title selection matches the other index adapters. The fallback is the name with
     * underscores turned into spaces.
     */
    public void bindData(Holder holder, PlayInfo item, int position) {
        // The background and the play button must both carry GradientDrawable backgrounds, or the
        // casts in this method throw.
        holder.itemView.setClickable(true);
        ((GradientDrawable) holder.rlIndex.getBackground()).setColor(Color.parseColor(item.bgColor));
        holder.cardView.setCardBackgroundColor(Color.parseColor(item.bgColor));
        Locale locale = BaseApplication.getContext().getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        // Index 1 selects key "cn" and index 0 selects "zh". Other values keep the locale code,
        // such as "fr".
        if (1 == LocaleUtil.getLanguageIndex(context)){
            language = "cn";
        }else if (LocaleUtil.getLanguageIndex(context) == 0){
            language = "zh";
        }
        try {
            if ("2018_World_Cup".equals(item.getName())) {
                holder.tvTitle.setText(context.getString(R.string.football));
            }else {
                // A null or malformed nameLanguage is caught below, and the name is used instead.
                JSONObject object = new JSONObject(item.nameLanguage);
                // For example, nameLanguage {"cn":"Sea_World"} under key "cn" shows "Sea World".
                // If the key is missing, the item name is shown.
                if (object.has(language)) {
                    holder.tvTitle.setText(object.getString(language).replace("_", " "));
                } else {
                    holder.tvTitle.setText(item.getName().replace("_", " "));
                }
            }
        } catch (JSONException e) {
            // Only a JSON error is logged; any other exception falls back to the name silently.
            e.printStackTrace();
            holder.tvTitle.setText(item.getName().replace("_", " "));
        } catch (Exception e) {
            holder.tvTitle.setText(item.getName().replace("_", " "));
        }
        // Centre-cropped bitmap load. The disk cache keeps the transformed result, and the memory
        // cache is left on. The button tint that follows runs whether or not the load succeeds,
        // since Glide loads asynchronously.
        Glide.with(context).load(item.img).asBitmap().centerCrop().skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.ivImage);

        ((GradientDrawable) holder.tvPlay.getBackground()).setColor(Color.parseColor(item.btColor));


    }

    /**
     * The position is not used; each view gets a new Holder.
     */
    public Holder newHolder(View view,int position) {
        return new Holder(view);
    }


    public class Holder extends BaseRecyclerView.BaseViewHolder {

        @BindView(R.id.native_ad_title)
        TextView tvTitle;
        @BindView(R.id.native_ad_image)
        BaseImageView ivImage;
        @BindView(R.id.native_ad_background)
        View rlIndex;
        @BindView(R.id.ll_index)
        LinearLayout llIndex;
        @BindView(R.id.native_ad_button)
        TextView tvPlay;
        @BindView(R.id.cardView)
        CardView cardView;

        public Holder(View view) {
            super(view);
        }

        @Override
        public void onInitView(View view) {
            // Must run before the sizing below, which uses the bound fields.
            ButterKnife.bind(this, view);
            ViewScaler.attachPressScale(view, 0.98f);
            // Fresh LayoutParams drop any margins or weight set in the XML for the row and the
            // background. Both get the full panel width, with a height of ScreenUtil.getHalfSize
            // of that width.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth,ScreenUtil.getHalfSize(screenWidth));
            llIndex.setLayoutParams(layoutParams);
            llIndex.setGravity(Gravity.LEFT);

            LinearLayout.LayoutParams rlLayoutParams = new LinearLayout.LayoutParams(screenWidth,ScreenUtil.getHalfSize(screenWidth));
            rlIndex.setLayoutParams(rlLayoutParams);

            // The image takes half the banner width at the same height, leaving the other half for
            // the text.
            LinearLayout.LayoutParams lFlayoutParams = new LinearLayout.LayoutParams(screenWidth / 2,ScreenUtil.getHalfSize(screenWidth));
            ivImage.setLayoutParams(lFlayoutParams);

            // The size is in raw pixels, as given by ScreenUtil.getScaledSize, so no density
            // scaling is added here.
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.getScaledSize());
        }
    }

}
