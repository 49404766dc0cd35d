/*
 * Centres a single banner, inflated from app_top_banner_layout and added once at init. The
 * banner's width comes from ScreenUtil.getPanelWidth and its height from getHalfPanelWidth.
 */
package com.ixtafen.color.crystal.tinting.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixtafen.color.crystal.tinting.R;
import com.ixtafen.color.crystal.tinting.utils.ScreenUtil;
import com.tjbaobao.framework.ui.base.BaseLinearLayout;

public class TopBannerView extends BaseLinearLayout {
    RelativeLayout banner;
    public TopBannerView(Context context) {
        super(context);
    }

    public TopBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onInitView(Context context, AttributeSet attrs, int defStyleAttr) {
        setGravity(Gravity.CENTER);
        // Inflated with no parent, so the params set on the next line decide its size, not the
        // ones in the layout root.
        banner = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.app_top_banner_layout, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ScreenUtil.getPanelWidth(), ScreenUtil.getHalfPanelWidth());
        banner.setLayoutParams(lp);
        addView(banner);
    }
}
