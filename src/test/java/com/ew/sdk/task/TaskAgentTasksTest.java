package com.ew.sdk.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.ew.sdk.EwSdkStartTest.SdkHostActivity;
import com.ew.sdk.EwSdkTestApplication;
import com.ew.sdk.R;
import com.ew.sdk.SDKAgent;
import com.ew.sdk.jsbridge.JsBridge;
import com.ew.sdk.plugin.AppStarter;
import com.ew.sdk.plugin.ConfigLoader;
import com.ew.sdk.plugin.PluginConfig;
import com.ew.sdk.task.actuator3.TaskPresenter;
import com.ew.sdk.task.bean.TaskInfo;
import com.ew.sdk.task.data.TaskDataManager;
import com.ew.sdk.task.data.TaskTemplateManager;
import com.ew.sdk.task.service.TaskReceiver;
import com.ew.sdk.task.view.TaskPopWindow;
import com.ew.sdk.task.view.WebActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Tasks from the stand-in config server (stubs/configserver, its task[] block t1..t7 and the
 * template archive): today's pick, the offer wall, a task run to its reward, the pop-up.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own (the SDK starts once per process): the extra instrumented package gives one.
@Config(application = EwSdkTestApplication.class, instrumentedPackages = "com.ew.sdk.task")
public class TaskAgentTasksTest {

    interface Check {
        boolean ok() throws Exception;
    }

    private ActivityController<SdkHostActivity> host;

    private static void await(String what, Check check) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!check.ok()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            idle();
            Thread.sleep(20);
        }
    }

    /** Runs the main looper's due work, window frames included (they hold back other messages). */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static List<String> ids(List<TaskInfo> tasks) {
        List<String> ids = new ArrayList<>();
        for (TaskInfo task : tasks) {
            ids.add(task.getId());
        }
        return ids;
    }

    /**
     * The app started with the config cached from the server (its user tags say an installed app
     * is tagged "system"), then the task part's start (TaskAgent.initData's work), which also
     * fetches the page template.
     */
    @Before
    public void startWithCachedConfig() throws Exception {
        await("network state", () -> PluginConfig.needUpdate);
        host = Robolectric.buildActivity(SdkHostActivity.class).create();
        ConfigLoader.updateData();
        await("config", () -> String.valueOf(AppStarter.prefs.getString("last_app_data")).contains("\"tasks\""));
        PluginConfig.installedPackages.add("com.android.settings");
        ConfigLoader.fetchAppInfo();
        await("user tags", () -> String.valueOf(PluginConfig.tagsList).contains("system"));

        // the SDK's store outlives a test: no task state of an earlier one
        for (String key : new String[]{"totalCacheTaskKey", "todayTaskKey", "showTaskKey", "actuatorKey",
                "completeTaskKey", "completeTaskRewardsMsg", "taskPersonaKey", "executeTask", "defaultTemplateKey"}) {
            TaskDataManager.getInstance().clearKey(key);
        }
        TaskPresenter.getInstance().startPresenter();
        await("page template", () -> {
            String page = TaskTemplateManager.getInstance().buildTemplateUrl(null, false);
            return page != null && new File(Uri.parse(page).getPath()).isFile();
        });
    }

    /** The task pop-up is process-wide: closed before the next test's activity. */
    @After
    public void closeTaskViews() {
        TaskAgent.selfOnResume(host.get());
    }

    /** The offer wall as TaskAgent.showTaskList opens it: its page's web view. */
    private WebView openOfferWall() {
        TaskAgent.showTaskList(host.get(), 0, "offer");
        Intent wall = shadowOf(host.get()).getNextStartedActivity();
        WebActivity page = Robolectric.buildActivity(WebActivity.class, wall).setup().get();
        ViewGroup content = (ViewGroup) page.findViewById(android.R.id.content);
        return (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void configTasksAreFilteredForToday() {
        assertEquals("[t1, t2, t3, t4, t5, t6, t7]", ids(TaskDataManager.getInstance().getTotalCacheTaskList()).toString());

        assertTrue(TaskAgent.hasData(0, false, TaskShowLocationType.POP_WINDOW));
        // t3 expired, t4 wants tags "racing", t5's app is installed, t7 is over max_task_daily (3)
        assertEquals("[t1, t2, t6]", ids(TaskDataManager.getInstance().getTodayTaskList()).toString());
        // type 5: shop tasks, none today
        assertFalse(TaskAgent.hasData(5, false, TaskShowLocationType.POP_WINDOW));
    }

    @Test
    public void offerWallTaskIsRunCompletedAndRewardedOnResume() throws Exception {
        WebView webView = openOfferWall();
        Activity page = (Activity) webView.getContext();
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("file://") && url.endsWith("/offerwall.html"));
        String html = new String(Files.readAllBytes(new File(Uri.parse(url).getPath()).toPath()), StandardCharsets.UTF_8);
        assertTrue(html.contains("offer.getTaskList"));

        // the bridge answers the template page's prompts, and no other page's
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        JsPromptResult answer = new JsPromptResult(result -> { });
        assertTrue(chrome.onJsPrompt(webView, url, "OfferBridge://offer:1/getTaskList?", "", answer));
        assertTrue(answer.getStringResult().contains("Crystal Puzzle"));
        chrome.onJsPrompt(webView, "https://pages.example/offers.html", "OfferBridge://offer:2/startTask?t1", "",
                new JsPromptResult(result -> { }));
        assertNull(TaskDataManager.getInstance().getExecuteTask());

        // the page's bridge calls
        JSONArray tasks = new JSONObject(JsBridge.handleUrl(page, webView, "OfferBridge://offer:1/getTaskList?")).getJSONArray("tasks");
        assertEquals(3, tasks.length());
        assertEquals("Crystal Puzzle", tasks.getJSONObject(0).getString("title"));
        assertEquals(10, tasks.getJSONObject(0).getInt("rewardsCount"));
        JsBridge.handleUrl(page, webView, "OfferBridge://offer:2/startTask?t1");
        Intent target = shadowOf(page).getNextStartedActivity();
        assertEquals("com.example.crystal.puzzle", target.getPackage());
        assertEquals("t1", TaskDataManager.getInstance().getExecuteTask().getId());

        // the target app reports the task done
        Activity app = host.get();
        app.sendBroadcast(new Intent("com.ew.sdk.task.action.COMPLETE_TASK")
                .setPackage(app.getPackageName()).putExtra("taskId", "t1"));
        idle();
        assertNull(TaskDataManager.getInstance().getExecuteTask());

        final List<String> rewards = new ArrayList<>();
        TaskAgent.rewardsListener = (context, name, coins) -> rewards.add(name + ":" + coins);
        // the next resume (SDKAgent.onResume -> SelfAgent.onResume -> TaskAgent.selfOnResume); a
        // later one pays nothing again
        SDKAgent.onResume(host.get());
        assertEquals("[clues:10]", rewards.toString());
        SDKAgent.onResume(host.get());
        assertEquals("[clues:10]", rewards.toString());
    }

    @Test
    public void webTaskIsPaidOnlyAfterItsTimeAndItsRewardOutlivesAnotherClosedScreen() throws Exception {
        final List<String> rewards = new ArrayList<>();
        TaskAgent.rewardsListener = (context, name, coins) -> rewards.add(name + ":" + coins);
        Robolectric.buildActivity(SdkHostActivity.class).setup().destroy(); // another screen closed

        WebView webView = openOfferWall();
        Intent done = new Intent("com.ew.sdk.task.action.COMPLETE_TASK")
                .setPackage(host.get().getPackageName()).putExtra("taskId", "t2");
        String start = "OfferBridge://offer:2/startTask?t2";
        // the host's clock starts near 0: the app has run longer than the task's time, as on a device
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        JsBridge.handleUrl((Activity) webView.getContext(), webView, start);
        host.get().sendBroadcast(done);
        idle();
        SDKAgent.onResume(host.get());
        assertEquals("[]", rewards.toString()); // its experience time is 10 s

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        JsBridge.handleUrl((Activity) webView.getContext(), webView, start); // keeps the first start's clock
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        host.get().sendBroadcast(done);
        idle();
        SDKAgent.onResume(host.get());
        assertEquals("[clues:3]", rewards.toString());
    }

    @Test
    public void popUpShowsAgainAfterItIsClosedAndOneAskedForWhileItIsShownKeepsItClosable() {
        Activity activity = host.get();
        TaskAgent.showTaskByDialog(activity, 0, "main");
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first instanceof TaskPopWindow && first.isShowing());
        assertEquals("Crystal Puzzle", ((TextView) first.findViewById(R.id.ew_task_title)).getText().toString());

        first.findViewById(R.id.ew_task_close).performClick();
        idle();
        assertFalse(first.isShowing());

        TaskAgent.showTaskByDialog(activity, 0, "main");
        Dialog second = ShadowDialog.getLatestDialog();
        assertNotSame(first, second);
        assertTrue(second.isShowing());

        // asked for again while the second is shown: none more shows, and the resume closes it
        TaskAgent.showTaskByDialog(activity, 0, "main");
        assertSame(second, ShadowDialog.getLatestDialog());
        TaskAgent.selfOnResume(activity);
        assertFalse(second.isShowing());
    }

    @Test
    public void installOfThePopUpTaskAppCompletesIt() {
        Activity activity = host.get();
        TaskAgent.showTaskByDialog(activity, 0, "main");
        ShadowDialog.getLatestDialog().findViewById(R.id.ew_task_start).performClick();
        assertEquals("com.example.crystal.puzzle", shadowOf(activity).getNextStartedActivity().getPackage());

        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.crystal.puzzle";
        shadowOf(activity.getPackageManager()).installPackage(installed);
        // the system's PACKAGE_ADDED to the manifest receiver (Robolectric's copy of its filter
        // has no <data> scheme, so it is delivered here by hand)
        new TaskReceiver().onReceive(activity, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.crystal.puzzle")));
        assertNull(TaskDataManager.getInstance().getExecuteTask());
        assertEquals("{clues=10}", String.valueOf(TaskDataManager.getInstance().getRewardsMsg()));
    }
}
