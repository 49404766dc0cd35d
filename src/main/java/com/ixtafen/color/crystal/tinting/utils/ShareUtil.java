/*
 * Sends an image, video or text to a chosen social app, or to the system share sheet, using
 * ACTION_SEND and a FileProvider URI. shareTo maps a clicked button id to a target package, logs
 * analytics and delegates to startShareIntent. startShareIntent builds the intent, narrows it to
 * the first resolved activity whose package or class name contains the target, and opens a
 * chooser. isShareAppInstalled checks the same packages ahead of time and shows a not-installed
 * toast when one is missing.
 */
package com.ixtafen.color.crystal.tinting.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.ixtafen.color.crystal.tinting.R;
import com.ixtafen.color.crystal.tinting.game.util.AnalyticsUtils;
import com.tjbaobao.framework.utils.Tools;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分享相关工具类
 *
 */

public class ShareUtil {

    /**
     * The path must be non-null, because it is searched for "mp4" first. An id outside the four
     * buttons leaves success false but still records the share-count event, without a tag.
     */
    public static boolean shareTo(int id, Context context, String path, String text){
        boolean success = false;

        String SHARE_COUNT = Tools.getResString(R.string.umeng_SHARE_COUNT);
        Map<String, String> paras=new HashMap<>();
        // Any path containing "mp4" anywhere, not only as the extension, is counted as a video.
        String type = path.contains("mp4") ? "视频" : "图片";
        paras.put("type", type);
        AnalyticsUtils.trackEvent(path.contains("mp4") ? "sk21g2" : "rmtdge");
        switch (id) {
            //分享到Facebook
            case R.id.iv_share_face:
                AnalyticsUtils.trackUmengEvent(context, "Share_Facebook");
                AnalyticsUtils.trackEvent("svs0hr");
                paras.put("tag","Facebook");
                success = startShareIntent("com.facebook.katana", R.string.toast_share_facebook_not_install, context, path, text);
                break;
            case R.id.iv_share_twi:
                paras.put("tag","Twitter");
                success = startShareIntent("com.twitter.android", R.string.toast_share_twi_not_install, context, path, text);
                break;
            case R.id.iv_share_ins:
                AnalyticsUtils.trackUmengEvent(context, "Share_Instagram");
                AnalyticsUtils.trackEvent("2bpyys");
                paras.put("tag","Instagram");
                success = startShareIntent("com.instagram.android", R.string.toast_share_instagram_not_install, context, path, text);
                break;
            case R.id.iv_share_more:
                paras.put("tag","Order");
                // A null package name skips the installed-app filter, so the chooser lists every
                // app that accepts the intent.
                success = startShareIntent(null, 0, context, path, text);
                break;
        }
        MobclickAgent.onEventValue(context, SHARE_COUNT, paras, 1);

        return success;
    }

    /**
     * Returns true for any id other than the Facebook, Instagram and Twitter buttons, because
     * there is no package to look up.
     */
    public static boolean isShareAppInstalled(int id, Context context) {
        String intentName = null;
        int tipRes = 0;
        switch (id) {
            case R.id.iv_share_face:
                intentName = "com.facebook.katana";
                tipRes = R.string.toast_share_facebook_not_install;
                break;
            case R.id.iv_share_ins:
                intentName = "com.instagram.android";
                tipRes = R.string.toast_share_instagram_not_install;
                break;
            case R.id.iv_share_twi:
                intentName = "com.twitter.android";
                tipRes = R.string.toast_share_twi_not_install;
                break;
        }

        if(intentName==null){
            return true;
        }else {

            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(intentName, 0);
                if(info!=null){
                    return true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // The toast is the only feedback the user gets; the method then falls through and
                // returns false.
                Tools.showToast(Tools.getResString(tipRes));
            }

            return false;
        }
    }

    public static boolean startShareIntent(String intentName, int tipRes, Context ctx, String path, String text){
        boolean success = true;
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            if (path == null) {
                intent.setType("text/plain");
            } else {
                if (text == null) {
                    if (path.contains(".jpg") || path.contains(".png")) {
                        intent.setType("image/*");
                    } else if (path.contains(".mp4")) {
                        intent.setType("video/mp4");
                    }
                } else {
                    intent.setType("image/png;text/plain");
                }
            }
            if (!TextUtils.isEmpty(path)) {
                // getUriForFile throws if this authority or the file's folder is not configured
                // for a FileProvider, and the catch below turns that into a false result. The read
                // and write grant flags let the receiving app open the URI.
                Uri u = FileProvider.getUriForFile(ctx, "com.poly.art.coloring.color.by.number.provider", new File(path));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, u);
            }
            if (!TextUtils.isEmpty(text)) {
                intent.putExtra(Intent.EXTRA_TEXT, text);
            }
            boolean isActivityInstalled = true;
            if (intentName != null) {
                isActivityInstalled = false;
                List<ResolveInfo> infos = ctx.getPackageManager().queryIntentActivities(intent, 0);
                if (!infos.isEmpty()) {
                    for (ResolveInfo info : infos) {
                        // Matching is a case-insensitive substring test on the package or activity
                        // class name. The first hit pins the intent to that package, so the
                        // chooser offers only that app.
                        if (info.activityInfo.packageName.toLowerCase().contains(intentName) || info.activityInfo.name.toLowerCase().contains(intentName)) {
                            isActivityInstalled = true;
                            intent.setPackage(info.activityInfo.packageName);
                            break;
                        }
                    }
                }
            }
            // When a target package was requested but no matching activity resolved, the method
            // returns false without starting anything.
            if (!isActivityInstalled) {
                success = false;
            } else {
                ctx.startActivity(Intent.createChooser(intent, ctx.getString(R.string.share_tip)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }

        return success;
    }
}
