/*
 * Shows PlayInfo items as wide topic cards from the item_topic_content layout. For each item,
 * onBindViewHolder delegates to bindData, which tints the background and card with bgColor,
 * chooses a title by language and loads the image. Each Holder fixes the card height in onInitView
 * from the screen width and a static 8 dp margin. The width comes from the XML.
 */
package com.ixtafen.color.crystal.tinting.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixtafen.color.crystal.tinting.R;
import com.ixtafen.color.crystal.tinting.model2.PlayInfo;
import com.ixtafen.color.crystal.tinting.game.util.LocaleUtil;
import com.ixtafen.color.crystal.tinting.game.util.ScreenUtils;
import com.ixtafen.color.crystal.tinting.game.util.ViewScaler;
import com.ixtafen.color.crystal.tinting.ui.BaseImageView;
import com.tjbaobao.framework.base.BaseApplication;
import com.tjbaobao.framework.base.BaseRecyclerAdapter;
import com.tjbaobao.framework.ui.BaseRecyclerView;
import com.tjbaobao.framework.utils.Tools;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds PlayInfo items to topic cards that span the screen width minus margins. Each item's bgColor
 * must be a colour string.
 */
public class IndexTopicAdapter extends BaseRecyclerAdapter {
    /**
     * Used for the language index, the football string, the Glide request and the screen width in
     * Holder.onInitView.
     */
    private Context context;
    public IndexTopicAdapter(Context context, List<PlayInfo> data) {
        super(data, R.layout.item_topic_content);
        this.context = context;
    }

    @Override
    public void onBindViewHolder(BaseRecyclerView.BaseViewHolder baseViewHolder, Object o, int i) {
        // Assumes that items are PlayInfo and holders come from newHolder; otherwise a
        // ClassCastException is thrown.
        bindData((Holder) baseViewHolder,(PlayInfo) o,i);
    }

    @Override
    public BaseRecyclerView.BaseViewHolder onGetHolder(View view, int i) {
        return newHolder(view,i);
    }

    /**
     * The title comes from the nameLanguage JSON for the chosen language key. On any failure it
     * falls back to the name, with underscores replaced by spaces.
     */
    public void bindData(Holder holder, PlayInfo item, int position) {
        // The background view's drawable must be a GradientDrawable. bgColor is parsed once for it
        // and once for the card.
        holder.itemView.setClickable(true);
        ((GradientDrawable) holder.rlIndex.getBackground()).setColor(Color.parseColor(item.bgColor));
        holder.cardView.setCardBackgroundColor(Color.parseColor(item.bgColor));
        Locale locale = BaseApplication.getContext().getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        // Index 1 gives key "cn" and index 0 gives "zh". Other indices keep the locale's language
        // code.
        if (1 == LocaleUtil.getLanguageIndex(context)){
            language = "cn";
        }else if (LocaleUtil.getLanguageIndex(context) == 0){
            language = "zh";
        }
        try {
            // This name always shows the football string instead of the JSON title.
            if ("2018_World_Cup".equals(item.getName())) {
                holder.tvTitle.setText(context.getString(R.string.football));
            }else {
                // A null or malformed nameLanguage throws here and is handled by the catch blocks.
                JSONObject object = new JSONObject(item.nameLanguage);
                // For example, {"zh":"Flower_Garden"} with key "zh" shows "Flower Garden".
                if (object.has(language)) {
                    holder.tvTitle.setText(object.getString(language).replace("_", " "));
                } else {
                    holder.tvTitle.setText(item.getName().replace("_", " "));
                }
            }
        } catch (JSONException e) {
            // Only JSON errors print a stack trace; both catch blocks show the name.
            e.printStackTrace();
            holder.tvTitle.setText(item.getName().replace("_", " "));
        } catch (Exception e) {
            holder.tvTitle.setText(item.getName().replace("_", " "));
        }
        // Centre-cropped bitmap with memory caching on and the transformed result cached on disk.
        Glide.with(context).load(item.img).asBitmap().centerCrop().skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.ivImage);


    }

    /**
     * Position is unused; every view gets the same kind of Holder.
     */
    public Holder newHolder(View view,int position) {
        return new Holder(view);
    }

    /**
     * Converted from dp to pixels once, when the class is initialised.
     */
    private static final int margin = Tools.dpToPx(8);

    /**
     * An inner class, so onInitView can read the adapter's context.
     */
    public class Holder extends BaseRecyclerView.BaseViewHolder {

        @BindView(R.id.native_ad_title)
        TextView tvTitle;
        @BindView(R.id.native_ad_image)
        BaseImageView ivImage;
        @BindView(R.id.native_ad_background)
        View rlIndex;
        @BindView(R.id.cardView)
        CardView cardView;

        public Holder(View view) {
            super(view);
        }

        @Override
        public void onInitView(View view) {
            // Binding comes first, since the card and title are used below.
            ButterKnife.bind(this, view);
            ViewScaler.attachPressScale(view, 0.98f);
            view.findViewById(R.id.tv_ad).setVisibility(View.GONE);
            // The cast requires the card's parent to be a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) cardView.getLayoutParams();
            // For example, a 1080 px screen with a 24 px margin gives (1080-48)*6/10 = 619 px. The
            // width is left as the layout sets it.
            layoutParams.height = ((int)ScreenUtils.getScreenWidth(context) - (margin * 2)) * 6/10 ;
            cardView.setLayoutParams(layoutParams);
            // Titles stay on one line and end with an ellipsis when cut.
            tvTitle.setMaxLines(1);
            tvTitle.setEllipsize(TextUtils.TruncateAt.END);

        }
    }

}
