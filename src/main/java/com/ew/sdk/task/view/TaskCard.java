/*
 * Static helper shared by the task views that writes one task's data into an inflated card or
 * banner layout. bind sets the texts, chooses between the picture and the icon, and wires both
 * buttons to the caller's listener, which tells them apart by view id. bitmap reads images only
 * from the download cache, so nothing is fetched here, and a missing file just leaves the view
 * without an image. recycle clears both image views when the owner is done with them.
 */
package com.ew.sdk.task.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ew.sdk.R;
import com.ew.sdk.common.NetLoader;
import com.ew.sdk.task.actuator2.LocalizedText;
import com.ew.sdk.task.bean.RewardInfo;
import com.ew.sdk.task.bean.TaskContent;
import com.ew.sdk.task.bean.TaskInfo;
import com.ew.sdk.task.util.TaskUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Fills the task views' layouts (ew_task_card, ew_task_banner): title, text, reward, icon or
 * picture (from the download cache), and the start and close buttons.
 */
final class TaskCard {

    private TaskCard() {
    }

    /** picture: the task picture to show instead of the icon, or null. */
    static void bind(View root, TaskInfo task, String picture, View.OnClickListener listener) {
        TaskContent content = task.getTaskContent();
        RewardInfo reward = TaskUtils.getRewardInfo(task);
        setText(root, R.id.ew_task_title, content.getTitle());
        // Uses the short description when it is set and the promote text otherwise; an empty short
        // description counts as unset.
        setText(root, R.id.ew_task_desc, TextUtils.isEmpty(content.getsDesc()) ? content.getPromote() : content.getsDesc());
        // Without reward info, the reward and start texts keep whatever the layout holds.
        if (reward != null) {
            int coins = TaskUtils.getRewardsCount(task, reward);
            // With 5 coins and the reward name Coins this gives "+5 Coins"; with 0 or fewer coins
            // only the name is shown.
            setText(root, R.id.ew_task_reward, coins > 0 ? "+" + coins + " " + reward.getRewardsName() : reward.getRewardsName());
            String action = reward.getActionName();
            setText(root, R.id.ew_task_start, TextUtils.isEmpty(action) ? LocalizedText.getInstance().getStartText() : action);
        }
        Bitmap image = bitmap(picture);
        ImageView imageView = (ImageView) root.findViewById(R.id.ew_task_image);
        // The picture view is only ever made visible here, never hidden, so it keeps the layout's
        // own visibility when no picture decodes.
        if (imageView != null && image != null) {
            imageView.setImageBitmap(image);
            imageView.setVisibility(View.VISIBLE);
        }
        ImageView iconView = (ImageView) root.findViewById(R.id.ew_task_icon);
        if (iconView != null) {
            // The icon shows only when no picture was decoded; otherwise it is cleared and set to
            // GONE so the picture takes its place.
            iconView.setImageBitmap(image == null ? bitmap(content.getIcon()) : null);
            iconView.setVisibility(image == null ? View.VISIBLE : View.GONE);
        }
        // Every layout passed in must have a start button, because this lookup, unlike the others,
        // is not null-checked.
        root.findViewById(R.id.ew_task_start).setOnClickListener(listener);
        View close = root.findViewById(R.id.ew_task_close);
        if (close != null) {
            close.setOnClickListener(listener);
        }
    }

    static void recycle(View root) {
        // Clears both image views so they stop holding the decoded bitmaps; a view the layout
        // lacks is skipped.
        for (int id : new int[]{R.id.ew_task_image, R.id.ew_task_icon}) {
            ImageView view = (ImageView) root.findViewById(id);
            if (view != null) {
                view.setImageDrawable(null);
            }
        }
    }

    /** A downloaded task picture (names as ResourceManager loads them), null when not there yet. */
    static Bitmap bitmap(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        // A name that already holds a scheme is used as it is; otherwise it is appended to a fixed
        // base, so the cache is always asked for a full URL.
        String url = name.contains("http://") || name.contains("https://") ? name : "http://cdn.example/res/1/" + name;
        File file = NetLoader.cacheFile(url);
        // Not in the cache yet gives null, and nothing is downloaded here.
        if (!file.isFile()) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(file);
            try {
                // decodeStream gives null for data it cannot decode, and callers treat that like a
                // missing file.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // A read failure also gives null rather than an exception.
            return null;
        }
    }

    private static void setText(View root, int id, String text) {
        TextView view = (TextView) root.findViewById(id);
        if (view != null) {
            view.setText(text);
        }
    }
}
