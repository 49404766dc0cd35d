/*
 * Rating prompt. When the rating changes, a value below 4 goes to Tools.feedback with the address
 * from resources and a summary of app name, version, manufacturer and SDK level. A value above 4
 * opens the store page for this package unless Tools.rate() returns true. Every rating change then
 * dismisses the dialog, and the cancel button only dismisses.
 */
package com.ixtafen.color.crystal.tinting.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RatingBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixtafen.color.crystal.tinting.R;
import com.tjbaobao.framework.dialog.BaseDialog;
import com.tjbaobao.framework.utils.DeviceUtil;
import com.tjbaobao.framework.utils.Tools;

public class RateDialog extends BaseDialog {
    @BindView(R.id.rb)
    RatingBar rb;

    public RateDialog(Context context) {
        super(context, R.layout.dialog_rate_layout);
    }

    @Override
    public void onInitView(View view) {
        ButterKnife.bind(this, view);
        setupRatingListener();
    }

    private void setupRatingListener() {
        rb.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
            // Exactly 4 passes both branches and only dismisses; for example, 3.5 goes to
            // feedback, 4.0 just closes, and 4.5 goes to the store.
            if (rating < 4) {
                String content = "(App name:" + context.getResources().getString(R.string.app_name) + " " + DeviceUtil.getAppVersion() + ")," + "Hardware: " + DeviceUtil.getManufacturer() + "," +
                        "System version:" + DeviceUtil.getSDKVersion();
                Tools.feedback(context, getStringById(R.string.feelback_email), content);
            } else if (rating > 4 && !Tools.rate()) {
                try {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    // If no app handles the market URI, startActivity throws
                    // ActivityNotFoundException; the catch prints it and the dialog still closes.
                    Uri content_url = Uri.parse((new StringBuilder(String.valueOf("market://details?id="))).append(DeviceUtil.getPackageName()).toString());
                    intent.setData(content_url);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            dismiss();
        });
    }

    @OnClick(R.id.bt_cancel)
    void onClickBack() {
        dismiss();
    }
}
