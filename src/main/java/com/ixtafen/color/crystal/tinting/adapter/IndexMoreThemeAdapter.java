/*
 * Shows a list of PlayInfo items as fixed-size colour cards from the item_index_more_theme_content
 * layout. The framework gets holders through onGetHolder and fills them through onBindViewHolder,
 * which delegates to bindData. Each Holder sets its views and card size once in onInitView.
 * bindData then sets the colours, a title chosen by language and the image for each item. bindData
 * needs the Holder's fields to be bound already, since it uses them all without null checks.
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
 * Binds PlayInfo items to themed cards. Each item's bgColor must be a colour string that
 * Color.parseColor accepts, or binding throws.
 */
public class IndexMoreThemeAdapter extends BaseRecyclerAdapter {
    /**
     * Used for the language index, the football string and the Glide request. The device locale
     * itself is read from the application context instead.
     */
    private Context context;
    public IndexMoreThemeAdapter(Context context, List<PlayInfo> data) {
        super(data, R.layout.item_index_more_theme_content);
        this.context = context;
    }

    @Override
    public void onBindViewHolder(BaseRecyclerView.BaseViewHolder baseViewHolder, Object o, int i) {
        // The casts assume that every data item is a PlayInfo and every holder came from
        // newHolder. Anything else throws ClassCastException.
        bindData((Holder) baseViewHolder,(PlayInfo) o,i);
    }

    @Override
    public BaseRecyclerView.BaseViewHolder onGetHolder(View view, int i) {
        return newHolder(view,i);
    }

    /**
     * The title falls back to the name, with underscores shown as spaces, when the nameLanguage
     * JSON is invalid, lacks the language key or throws anything else.
     */
    public void bindData(Holder holder, PlayInfo item, int position) {
        // The next two steps parse bgColor twice, once for the background shape and once for the
        // card. The background of native_ad_background must be a GradientDrawable, or the cast
        // throws.
        holder.itemView.setClickable(true);
        ((GradientDrawable) holder.rlIndex.getBackground()).setColor(Color.parseColor(item.bgColor));
        holder.cardView.setCardBackgroundColor(Color.parseColor(item.bgColor));
        Locale locale = BaseApplication.getContext().getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        // LocaleUtil index 1 maps to key "cn" and index 0 to "zh". Any other index keeps the
        // locale's own code, for example "en". The index may be fetched twice.
        if (1 == LocaleUtil.getLanguageIndex(context)){
            language = "cn";
        }else if (LocaleUtil.getLanguageIndex(context) == 0){
            language = "zh";
        }
        try {
            // This name value always uses the football string resource and skips the JSON
            // lookup.
            if ("2018_World_Cup".equals(item.getName())) {
                holder.tvTitle.setText(context.getString(R.string.football));
            }else {
                // nameLanguage holds a JSON object keyed by language code. A null or malformed
                // value lands in a catch below.
                JSONObject object = new JSONObject(item.nameLanguage);
                // For example, nameLanguage {"en":"Deep_Sea"} with language "en" gives "Deep Sea".
                // If the key is absent, the item name is shown instead.
                if (object.has(language)) {
                    holder.tvTitle.setText(object.getString(language).replace("_", " "));
                } else {
                    holder.tvTitle.setText(item.getName().replace("_", " "));
                }
            }
        } catch (JSONException e) {
            // Both catch blocks fall back to the same name; only the JSON case prints a stack
            // trace.
            e.printStackTrace();
            holder.tvTitle.setText(item.getName().replace("_", " "));
        } catch (Exception e) {
            holder.tvTitle.setText(item.getName().replace("_", " "));
        }
        // Loads img as a centre-cropped bitmap into the image view. The memory cache stays on, and
        // the disk cache keeps the transformed result.
        Glide.with(context).load(item.img).asBitmap().centerCrop().skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.ivImage);


    }

    /**
     * The position is ignored, so every row gets the same kind of Holder.
     */
    public Holder newHolder(View view,int position) {
        return new Holder(view);
    }


    /**
     * An inner class, so each holder keeps a reference to its adapter.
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
            // Binding has to come first, because the lines below use cardView and tvTitle.
            ButterKnife.bind(this, view);
            ViewScaler.attachPressScale(view, 0.98f);
            // The tv_ad label in this layout is always hidden for these cards.
            view.findViewById(R.id.tv_ad).setVisibility(View.GONE);
            // The cast needs the card's parent to be a RelativeLayout. The card is 2/5 of the
            // screen width wide.
            RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) cardView.getLayoutParams();
            layoutParams.width = Tools.getScreenWidth() *2 /5;
            // The height is evaluated left to right with integer division. For a 1080 px screen:
            // 1080*6=6480, /5=1296, *2=2592, /5=518, against a width of 432, so about 1.2 times
            // the width.
            layoutParams.height = Tools.getScreenWidth() *6 /5 *2 /5 ;
            cardView.setLayoutParams(layoutParams);
            // Long titles are cut to one line and end with an ellipsis.
            tvTitle.setMaxLines(1);
            tvTitle.setEllipsize(TextUtils.TruncateAt.END);

        }
    }

}
