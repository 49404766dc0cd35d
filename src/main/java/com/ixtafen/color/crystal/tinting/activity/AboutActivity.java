/*
 * Shows the about screen with a toolbar whose navigation button finishes the activity, and starts
 * feedback with a summary of app and device details. The feedback tap is wired by the generated
 * binding class, which ButterKnife.bind attaches during view setup.
 */
package com.ixtafen.color.crystal.tinting.activity;

import android.support.v7.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixtafen.color.crystal.tinting.R;
import com.ixtafen.color.crystal.tinting.base.AppActivity;
import com.tjbaobao.framework.utils.DeviceUtil;
import com.tjbaobao.framework.utils.Tools;

public class AboutActivity extends AppActivity {
    @Override
    protected void onInitView() {
        setContentView(R.layout.about_activity_layout);
        showBanner = false;
        // Binding must follow setContentView, because it looks up the feedback view in the
        // inflated layout.
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(view -> closePage());
    }

    @Override
    protected void onLoadData() {

    }

    public void closePage() {
        finish();
    }

    @OnClick(R.id.tv_feedback)
    public void onFeedbackClick() {
        // Builds text such as "(App name:<name> <version>),Hardware: <maker>,System version:<sdk>"
        // and passes it to Tools.feedback together with the address string from resources.
        StringBuilder summary = new StringBuilder();
        summary.append("(")
                .append("App name:")
                .append(context.getResources().getString(R.string.app_name))
                .append(" ")
                .append(DeviceUtil.getAppVersion())
                .append("),Hardware: ")
                .append(DeviceUtil.getManufacturer())
                .append(",System version:")
                .append(DeviceUtil.getSDKVersion());
        Tools.feedback(context, getStringById(R.string.feelback_email), summary.toString());
    }
}
