/*
 * Stateless static helpers shared by the task code. The field readers return null or false instead
 * of throwing when a task or its content is missing, and the state checks combine TaskState with
 * the wall clock. Other helpers look up installed apps and the browser through PackageManager, map
 * the locale, build lists and count maps, and make the numeric time marks used to compare days.
 * Several methods are one-line aliases of another, so changing the target changes every alias.
 */
package com.ew.sdk.task.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;

import com.ew.sdk.common.Logger;
import com.ew.sdk.plugin.AppStarter;
import com.ew.sdk.plugin.PluginConfig;
import com.ew.sdk.task.bean.RewardInfo;
import com.ew.sdk.task.bean.TaskContent;
import com.ew.sdk.task.bean.TaskInfo;
import com.ew.sdk.task.data.DataCache;
import com.ew.sdk.task.view.TaskShowMsg;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Helpers of the task part: task fields, installed apps, time marks, lists and maps.
 * <p>
 * Time marks are local date-time digits: DATE yyyyMMdd, HOURS yyyyMMddHH, MINUTES yyyyMMddHHmm,
 * SECONDS yyyyMMddHHmmss; {@link #parseTime} gives the MINUTES mark of a "yyyy-MM-dd HH:mm" text.
 */
public class TaskUtils {

    public static void log(String msg) {
        Logger.debug(msg);
    }

    public static void logDebug(String msg) {
        Logger.debug(msg);
    }

    public static boolean isNotEmpty(String text) {
        return !TextUtils.isEmpty(text);
    }

    // ---- task fields

    /** The task's first reward branch (the one of "todo" "0"), null if it has none. */
    public static RewardInfo getRewardInfo(TaskInfo task) {
        if (task == null || task.getTaskContent() == null) {
            return null;
        }
        List<RewardInfo> branch = task.getTaskContent().getTaskBranch();
        if (branch == null || branch.isEmpty()) {
            return null;
        }
        // Looks for the branch marked INDEX_ONE and falls back to the first branch, so a non-empty
        // branch list always yields a reward.
        for (RewardInfo info : branch) {
            if (TaskIndex.INDEX_ONE.equals(info.getBranchIndex())) {
                return info;
            }
        }
        return branch.get(0);
    }

    public static RewardInfo findRewardInfo(TaskInfo task) {
        return getRewardInfo(task);
    }

    /** The app a task installs or opens: target_id, else target_pkgname. */
    public static String getTargetPackage(TaskInfo task) {
        if (task == null || task.getTaskContent() == null) {
            return null;
        }
        TaskContent content = task.getTaskContent();
        // A non-empty target_id wins; otherwise the package name is used, and it may itself be
        // null.
        return isNotEmpty(content.getTargetId()) ? content.getTargetId() : content.getTargetPkgName();
    }

    public static String getTargetId(TaskInfo task) {
        return getTargetPackage(task);
    }

    public static String getTaskType(TaskInfo task) {
        return task == null || task.getTaskContent() == null ? null : task.getTaskContent().getTaskType();
    }

    public static boolean isAppType(TaskInfo task) {
        return "app".equals(getTaskType(task));
    }

    /** An app task: its experience time runs in the target app once that app is installed. */
    public static boolean isExperienceTask(TaskInfo task) {
        return isAppType(task);
    }

    /** The task's target app is on the device, so its experience time can run. */
    public static boolean isInstallSupported(TaskInfo task) {
        // A task with no target package counts as not installed, because isAppInstalled returns
        // false for an empty name.
        return isAppInstalled(getTargetPackage(task));
    }

    /** A task with an experience time whose clock is running (its first start sets it). */
    public static boolean isTimeLimited(TaskInfo task) {
        RewardInfo reward = getRewardInfo(task);
        // A task that has not started is not time limited, even if it has an experience time.
        return reward != null && reward.getExperienceTime() > 0 && task.getStartTaskTime() > 0;
    }

    public static boolean hasStatisticTime(TaskInfo task) {
        return isTimeLimited(task);
    }

    /** App tasks take part in the install/running statistics. */
    public static boolean isStatisticsEnabled(TaskInfo task) {
        return isAppType(task);
    }

    /** Completed or already rewarded. */
    public static boolean isTaskDone(TaskInfo task) {
        return task != null && (TaskState.COMPLETED.equals(task.getTaskState())
                || TaskState.CLOSE.equals(task.getTaskState()));
    }

    /** Done, or completed just now and its reward not handed out yet. */
    public static boolean isTaskShown(TaskInfo task) {
        // Reads the shared static TaskShowMsg.showRewardsTask, so the answer depends on which task
        // the reward view holds now. Because ids are compared, another TaskInfo object with the
        // same id also counts.
        TaskInfo shown = TaskShowMsg.showRewardsTask;
        return isTaskDone(task) || (task != null && shown != null && TextUtils.equals(shown.getId(), task.getId()));
    }

    /** Done, or running for at least its experience time. */
    public static boolean isTaskComplete(TaskInfo task) {
        if (isTaskDone(task)) {
            return true;
        }
        // Only a RUNNING task can finish by time; INACTIVITY and ACTIVITY give false here.
        if (task == null || !TaskState.RUNNING.equals(task.getTaskState())) {
            return false;
        }
        RewardInfo reward = getRewardInfo(task);
        // Whole elapsed seconds are compared with the experience seconds, and a missing reward
        // means 0, so any running task is complete. Example: a start at 1,000,000 ms and now
        // 1,029,999 ms gives 29 s, short of 30; at 1,030,000 ms it gives 30 and is complete.
        long experience = reward == null ? 0 : reward.getExperienceTime();
        return (System.currentTimeMillis() - task.getStartTaskTime()) / 1000 >= experience;
    }

    public static boolean isNoneTask(TaskInfo task) {
        List<String> types = task.getLocationTypeList();
        return types != null && types.contains("none");
    }

    public static boolean isPackageInvalid(TaskInfo task) {
        return TextUtils.isEmpty(getTargetPackage(task));
    }

    /** "allTask" (or none) matches every task, any other name only tasks of that type. */
    public static boolean isTaskTypeMatch(TaskContent content, String taskType) {
        if (TextUtils.isEmpty(taskType) || "allTask".equals(taskType)) {
            return content != null;
        }
        // A null content never matches, not even for allTask.
        return content != null && taskType.equals(content.getTaskType());
    }

    /** 1 for the picture ("photo") interstitial, 0 for the default one. */
    public static int getInterstitialStyle(TaskInfo task) {
        return "photo".equals(task.getTaskContent().getSdkInterStyle()) ? 1 : 0;
    }

    /** Coins of a reward, times its rate when one is set. */
    public static int getRewardsCount(TaskInfo task, RewardInfo reward) {
        int count = reward.getRewardsCount();
        double rate = reward.getRewardsRate();
        // Rounds to the nearest coin: 100 coins at rate 1.5 give 150, and 3 coins at 0.5 give 2. A
        // rate of 0 or below leaves the count unchanged.
        return rate > 0 ? (int) Math.round(count * rate) : count;
    }

    /** The remote weight; a negative one counts as 0. */
    public static int calculateWeight(TaskInfo task, int remoteWeight) {
        // The task is not read; only the remote value matters.
        return Math.max(remoteWeight, 0);
    }

    // ---- urls and apps

    /** The url as given; an empty store url opens the target's store page. */
    public static String buildUrl(Activity activity, TaskContent content, String url, boolean isAppStore) {
        // With no url, a store request gets a store link built from target_pkgname and any other
        // request gets an empty string. A given url is returned unchanged whatever isAppStore
        // says.
        if (TextUtils.isEmpty(url)) {
            return isAppStore ? "market://details?id=" + content.getTargetPkgName() : "";
        }
        return url;
    }

    public static String buildWebUrl(Activity activity, TaskContent content, String url, boolean isAppStore) {
        return buildUrl(activity, content, url, isAppStore);
    }

    /** The package of the app that opens web pages by default, null if there is none. */
    public static String getDefaultBrowserPkg(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // When no single default browser is set, Android resolves to its chooser, whose package is
        // "android", so that case also gives null.
        if (info == null || info.activityInfo == null || "android".equals(info.activityInfo.packageName)) {
            return null;
        }
        return info.activityInfo.packageName;
    }

    public static List<String> getBrowserList(String browsers) {
        return splitToList(browsers);
    }

    public static boolean isAppInstalled(String pkg) {
        // Uses the application context kept in AppStarter.app; a null context gives false.
        return isAppInstalled(AppStarter.app, pkg);
    }

    public static boolean isAppInstalled(Context context, String pkg) {
        if (context == null || TextUtils.isEmpty(pkg)) {
            return false;
        }
        try {
            // A missing package raises NameNotFoundException, which is turned into false.
            return context.getPackageManager().getPackageInfo(pkg, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isInstalled(Context context, String pkg) {
        return isAppInstalled(context, pkg);
    }

    // ---- language

    /** The device language; Chinese in Taiwan and Hong Kong is "tw". */
    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        // Only zh with TW or HK becomes tw. zh elsewhere stays zh, and other languages return
        // their code as Locale gives it.
        if ("zh".equals(locale.getLanguage()) && ("TW".equals(country) || "HK".equals(country))) {
            return "tw";
        }
        return locale.getLanguage();
    }

    /** The language key of the tasks' localized texts ("lang_str" entries "name_key"). */
    public static String getDisposableTips() {
        return getLanguage();
    }

    // ---- lists and maps

    public static List<String> getJsonKeys(JSONObject object) {
        List<String> keys = new ArrayList<>();
        Iterator<String> it = object.keys();
        while (it.hasNext()) {
            keys.add(it.next());
        }
        return keys;
    }

    public static List<String> getKeys(JSONObject object) {
        return object == null ? null : getJsonKeys(object);
    }

    /** The trimmed, non-empty parts of a comma list. */
    public static List<String> splitToList(String text) {
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(text)) {
            // Pieces left empty by doubled or trailing commas are dropped: " a, ,b," gives [a, b].
            for (String part : text.split(",")) {
                if (!TextUtils.isEmpty(part.trim())) {
                    list.add(part.trim());
                }
            }
        }
        return list;
    }

    /** "name:n" sets name to n; a plain "name" counts one more. */
    public static Map<String, Integer> countTag(Map<String, Integer> map, String tag) {
        // The last colon splits name from count, so "a:b:3" sets "a:b" to 3. A colon at position
        // 0, or a count that is not a number, falls back to counting the whole text, colon
        // included, as one more. The map is changed in place and also returned.
        int colon = tag.lastIndexOf(':');
        if (colon > 0) {
            try {
                map.put(tag.substring(0, colon).trim(), Integer.parseInt(tag.substring(colon + 1).trim()));
                return map;
            } catch (NumberFormatException e) {
                log("countTag bad count:" + tag);
            }
        }
        Integer count = map.get(tag);
        map.put(tag, count == null ? 1 : count + 1);
        return map;
    }

    /** Tasks by id, in list order. */
    public static Map<String, TaskInfo> toIdMap(List<TaskInfo> tasks) {
        Map<String, TaskInfo> map = new LinkedHashMap<>();
        if (tasks != null) {
            for (TaskInfo task : tasks) {
                // A later task with the same id replaces the earlier one but keeps its position,
                // as LinkedHashMap does on re-insert. A null element throws.
                map.put(task.getId(), task);
            }
        }
        return map;
    }

    public static Map<String, TaskInfo> toTaskMap(List<TaskInfo> tasks) {
        return toIdMap(tasks);
    }

    /** The tasks that have an id and a content. */
    public static List<TaskInfo> getValidTasks(List<TaskInfo> tasks) {
        List<TaskInfo> valid = new ArrayList<>();
        if (tasks != null) {
            for (TaskInfo task : tasks) {
                if (task != null && isNotEmpty(task.getId()) && task.getTaskContent() != null) {
                    valid.add(task);
                }
            }
        }
        return valid;
    }

    /** Words of the installed apps' package names with their counts (the persona's keywords). */
    public static Map<String, Integer> readKeywordsMap(Context context) {
        Map<String, Integer> map = new HashMap<>();
        // Holds the shared package list's lock while iterating, so writers that lock the same
        // object cannot change the list mid-loop.
        synchronized (PluginConfig.installedPackages) {
            for (String pkg : PluginConfig.installedPackages) {
                // Lowercases with Locale.US and splits on dots, so com.example.game adds one each
                // to com, example and game.
                for (String word : pkg.toLowerCase(Locale.US).split("\\.")) {
                    if (!word.isEmpty()) {
                        countTag(map, word);
                    }
                }
            }
        }
        return map;
    }

    // ---- time

    private static String pattern(TaskConfig.TimeUnit2 unit) {
        // Any unit other than DATE, HOURS and MINUTES gets the full seconds pattern.
        switch (unit) {
            case DATE:
                return "yyyyMMdd";
            case HOURS:
                return "yyyyMMddHH";
            case MINUTES:
                return "yyyyMMddHHmm";
            default:
                return "yyyyMMddHHmmss";
        }
    }

    public static long getCurrentTime(TaskConfig.TimeUnit2 unit) {
        // Uses a new formatter on each call because SimpleDateFormat must not be shared across
        // threads. The result is local time read as digits, so within one unit a later moment
        // gives a larger number.
        return Long.parseLong(new SimpleDateFormat(pattern(unit), Locale.US).format(new Date()));
    }

    public static long getCurrentTimeMark(TaskConfig.TimeUnit2 unit) {
        return getCurrentTime(unit);
    }

    /** The MINUTES mark of a date-time text such as "2099-12-31 23:59:59"; 0 when it has no date. */
    public static long parseTime(String time) {
        // Non-digits are stripped, then the digits are padded with zeros or cut to twelve
        // (yyyyMMddHHmm). Digits 12345678 become 123456780000, and seconds past twelve digits are
        // dropped. Fewer than eight digits, null included, give 0.
        String digits = time == null ? "" : time.replaceAll("[^0-9]", "");
        if (digits.length() < 8) {
            return 0;
        }
        digits = (digits + "0000").substring(0, 12);
        return Long.parseLong(digits);
    }

    /** The stored day mark is not today's. */
    public static boolean isDateChanged() {
        // Compares with the local DATE mark, so the day change follows the device's clock and time
        // zone.
        return DataCache.getInstance().getLong("markNowDateKey") != getCurrentTime(TaskConfig.TimeUnit2.DATE);
    }

    /** Today's task states are folded into the full list once a new day has begun. */
    public static boolean shouldRefresh() {
        return isDateChanged();
    }

    // ---- screen

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds: 10 dp at density 2.75 is 27.5 + 0.5, giving 28
        // px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
