/*
 * Tests start the SDK the way the app does, through the test Application and a minimal AppActivity
 * host, then check what the fetched config leaves in PluginConfig, the online params and
 * AppStarter.prefs. startFirstActivity is the shared path. It polls until PluginConfig.needUpdate
 * is true, creates the host activity so that its onCreate starts the SDK, then polls until the
 * "interstitial_ad" online param reads "60", which marks the config as applied. All of this is
 * process-wide static state, so the tests share PluginConfig and the preferences that some of them
 * overwrite (first_run_app, consent answers). The other test classes reuse await and
 * SdkHostActivity.
 */
package com.ew.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ew.sdk.common.AdControlUtil;
import com.ew.sdk.data.DataAgent;
import com.ew.sdk.data.utils.ComplianceUtil;
import com.ew.sdk.plugin.ActivityStore;
import com.ew.sdk.plugin.AppStarter;
import com.ew.sdk.plugin.ConsentListener;
import com.ew.sdk.plugin.PluginConfig;
import com.ixtafen.color.crystal.tinting.base.AppActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The SDK as the app starts it: the app's Application, then the first activity (an AppActivity)
 * whose SDKAgent.onCreate fetches the config from the stand-in server (stubs/configserver).
 */
@RunWith(RobolectricTestRunner.class)
// The SDK starts once per process (static state), so this class needs a sandbox of its own: the
// extra instrumented package (the SDK's own) gives it one, whatever other tests ran before it.
@Config(application = EwSdkTestApplication.class, instrumentedPackages = "com.ew.sdk.plugin")
public class EwSdkStartTest {

    /** The smallest of the app's screens: AppActivity's lifecycle calls into the SDK. */
    public static class SdkHostActivity extends AppActivity {
        /**
         * Left empty because the tests need only the lifecycle calls AppActivity makes into the
         * SDK, not any views or data of their own.
         */
        @Override
        protected void onInitView() {
        }

        @Override
        protected void onLoadData() {
        }
    }

    /**
     * Calls check on the calling thread every 20 ms until it returns true, and throws
     * AssertionError on the first failed check after 10 s. An exception from check propagates at
     * once. Nothing here runs the main looper, unlike the await in EwAdsJobsTest.
     */
    public static void await(String what, Callable<Boolean> check) throws Exception {
        // The deadline is wall-clock time. Started at t, it gives up on the first failed check
        // made after t + 10000 ms.
        long end = System.currentTimeMillis() + 10000;
        while (!check.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** The first activity's onCreate (AppActivity calls SDKAgent.onCreate), then the config. */
    private static void startFirstActivity() throws Exception {
        // The host activity is created only after this flag is true, so SDKAgent.onCreate always
        // runs with it already set.
        await("network state", () -> PluginConfig.needUpdate);
        // create() alone is enough: the config fetch starts from onCreate, so no later lifecycle
        // step is run.
        Robolectric.buildActivity(SdkHostActivity.class).create();
        // Until the config is applied, getOnlineParam gives something other than "60", such as the
        // empty string it returns for unknown params.
        await("config", () -> "60".equals(SDKAgent.getOnlineParam("interstitial_ad")));
    }

    @Test
    public void sdkStartsAndAppliesConfigFromStandInServer() throws Exception {
        // These are checked before any activity exists. The domain matches because
        // EwSdkTestApplication writes it into the preferences before the SDK starts.
        assertEquals(EwSdkTestApplication.server.domain(), PluginConfig.domain);
        assertEquals("crystal-tinting", PluginConfig.appKey);
        assertTrue(PluginConfig.storagePath.endsWith("ewsdk/"));

        startFirstActivity();

        // After the wait, the config's fields are in PluginConfig: version, publisher id and the
        // two ctrl rules that ctrlConditionDecidesAdControl relies on.
        assertTrue(PluginConfig.configLoaded);
        assertEquals("1", PluginConfig.cfgVersion);
        assertEquals("crystal", PluginConfig.pubId);
        assertEquals(2, PluginConfig.ctrlList.size());
        assertEquals("1", SDKAgent.getOnlineParam("upload_stats"));
        // This param is a JSON array kept as a string, so it has to be parsed before its first
        // entry's "end" field can be read.
        JSONArray sale = new JSONArray(SDKAgent.getOnlineParam("sale_hecate"));
        assertEquals(29999, sale.getJSONObject(0).getInt("end"));
        // An unknown param gives an empty string, not null.
        assertEquals("", SDKAgent.getOnlineParam("no_such_param"));
        // The raw config is kept under "last_app_data". AdboostSelfAdsTest reads it back from
        // there to reload an edited copy.
        assertEquals("1", new JSONObject(AppStarter.prefs.getString("last_app_data")).optString("version"));
    }

    @Test
    public void domainPickFollowsRunningSumOfWeights() {
        // The 50 repeats show the result holds on every call. With weights {0, 5} the running sums
        // are 0 and 5, so only index 1 has a share. {0, 0, 3} gives 0, 0, 3, so only index 2 can
        // be picked.
        for (int i = 0; i < 50; i++) {
            assertEquals(1, AppStarter.pickDomainIndex(new int[]{0, 5}));
            assertEquals(2, AppStarter.pickDomainIndex(new int[]{0, 0, 3}));
        }
        // When every weight is zero, nothing can be picked and -1 comes back.
        assertEquals(-1, AppStarter.pickDomainIndex(new int[]{0, 0}));
    }

    @Test
    public void ctrlConditionDecidesAdControl() throws Exception {
        startFirstActivity();
        // config ctrl: "page=check_ctrl&starts<1" and "adtype=interstitial&starts<2"
        AppStarter.prefs.putInt("first_run_app", 0);
        // With starts at 0, both rules hold. Interstitial on page "main" matches the adtype rule,
        // video matches neither rule, and getCheckCtrl matches the page=check_ctrl rule.
        assertTrue(AdControlUtil.checkControl("interstitial", "main", null));
        assertFalse(AdControlUtil.checkControl("video", "main", null));
        assertTrue(SDKAgent.getCheckCtrl());

        // At 2, neither starts<1 nor starts<2 holds, so both answers that were true turn false.
        AppStarter.prefs.putInt("first_run_app", 2);
        assertFalse(AdControlUtil.checkControl("interstitial", "main", null));
        assertFalse(SDKAgent.getCheckCtrl());
    }

    @Test
    public void consentReachesItsListeners() {
        final List<String> answers = new ArrayList<String>();
        // Added to a process-wide store and not removed by this test, so later tests in the same
        // process still call it.
        ActivityStore.addConsentListener(new ConsentListener() {
            @Override
            public void agree() {
                answers.add("agree");
            }

            @Override
            public void disagree() {
                answers.add("disagree");
            }
        });
        // Each call reaches the listener, so the order in answers mirrors the calls: false, then
        // true. isRestricted always follows the latest answer.
        SDKAgent.setPolicyResult(false);
        assertTrue(ComplianceUtil.isRestricted());
        SDKAgent.setPolicyResult(true);
        assertFalse(ComplianceUtil.isRestricted());
        assertEquals("[disagree, agree]", answers.toString());
        // Both flags are true after the final agree, even though a refusal was given first.
        assertTrue(AppStarter.prefs.getBoolean("agree_policy"));
        assertTrue(AppStarter.prefs.getBoolean("confirm_gdpr"));
    }

    @Test
    public void adEventIsQueuedUntilConsentThenPostedToCollector() throws Exception {
        startFirstActivity();
        final List<String> logs = EwSdkTestApplication.server.logs;
        SDKAgent.setPolicyResult(false);
        // Cleared after the refusal, so only posts made from here on are counted.
        logs.clear();
        DataAgent.trackAdEvent("banner", "show", "crystal_banner", "main", "heyzap", null);
        assertTrue(logs.isEmpty());

        SDKAgent.setPolicyResult(true);
        // the ad layer's own load events go to the collector too; this one is on page "main"
        await("posted ad event", () -> logs.toString().contains("\"_page\":\"main\""));
        JSONObject batch = null;
        JSONObject event = null;
        // Scans a copy of logs, since posts may still be appended. Only posts that mention ad_info
        // are parsed, and when several records are on page "main", the last one scanned wins.
        for (String text : new ArrayList<String>(logs)) {
            JSONArray records = text.contains("ad_info") ? new JSONObject(text).getJSONArray("logs") : new JSONArray();
            for (int i = 0; i < records.length(); i++) {
                if ("main".equals(records.getJSONObject(i).optString("_page"))) {
                    batch = new JSONObject(text);
                    event = records.getJSONObject(i);
                }
            }
        }
        assertEquals("sdk", batch.getString("topic"));
        assertEquals("ad_info", event.getString("event"));
        assertEquals("2", event.getString("_adtype"));
        assertEquals("1", event.getString("_etype"));
        assertEquals("heyzap", event.getString("_platform"));
        // The package and version fields come from the app itself, not from the trackAdEvent
        // arguments.
        assertEquals("com.ixtafen.color.crystal.tinting", event.getString("_app_pkg"));
        assertEquals("1.0", event.getString("_appv"));
    }
}
