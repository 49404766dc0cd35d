package com.ew.sdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ew.sdk.plugin.AppStarter;
import com.ew.sdk.plugin.ConfigItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/**
 * The rules the config's conditions and weighted host choice rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EwSdkConditionTest {

    private static ConfigItem item(String condition, int priority) {
        ConfigItem item = new ConfigItem();
        item.condition = condition;
        item.priority = priority;
        return item;
    }

    @Test
    public void conditionTermsListsAndNumbers() {
        assertTrue(AdControlUtil.isConditionMet("", "banner", "main", null));
        assertTrue(AdControlUtil.isConditionMet("adtype=interstitial,video", "video", null, null));
        assertFalse(AdControlUtil.isConditionMet("adtype=interstitial,video", "banner", null, null));
        assertTrue(AdControlUtil.isConditionMet("page!=main,home", null, "shop", null));
        assertFalse(AdControlUtil.isConditionMet("page!=main,home", null, "home", null));
        assertFalse(AdControlUtil.isConditionMet("adtype=video&page=main", "video", "shop", null));
        assertTrue(AdControlUtil.isConditionMet("eu<=-1", null, null, null));
        assertFalse(AdControlUtil.isConditionMet("eu>=x", null, null, null));
        assertFalse(AdControlUtil.isConditionMet("colour=red", null, null, null));
        assertTrue(AdControlUtil.checkCondition("adtype=video", "banner", null, null));
    }

    @Test
    public void selectIndexTakesHighestPriorityThatHolds() {
        List<ConfigItem> items = Arrays.asList(item("", 1), item("page=shop", 5), item("page=main", 3));
        assertEquals(2, AdControlUtil.selectIndex(items, null, "main", null));
        assertEquals(-1, AdControlUtil.selectIndex(Arrays.asList(item("page=shop", 1)), null, "main", null));
    }

    @Test
    public void domainPickFollowsRunningSumOfWeights() {
        for (int i = 0; i < 50; i++) {
            assertEquals(1, AppStarter.pickDomainIndex(new int[]{0, 5}));
            assertEquals(2, AppStarter.pickDomainIndex(new int[]{0, 0, 3}));
        }
        assertEquals(-1, AppStarter.pickDomainIndex(new int[]{0, 0}));
    }
}
