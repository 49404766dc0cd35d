package com.ixtafen.color.crystal.tinting.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tjbaobao.framework.base.BaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app's typed settings (GameConfigUtil) kept in the framework's preferences. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // base/Application does not compile yet (com.ew.sdk)
public class GameConfigUtilFrameworkTest {

    @Before
    public void startFramework() {
        // what base/Application.onCreate does for the framework
        BaseApplication.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void unsetKeysReadTheirDefaultsWithTheDefaultsTypes() {
        boolean subscribed = GameConfigUtil.IS_SUBSCRIBE.value();
        int bgType = GameConfigUtil.BG_TYPE.getValue();
        long newDate = GameConfigUtil.GAME_RES_NEW_DATE.value();

        assertFalse(subscribed);
        assertEquals(1, bgType);
        assertEquals(1526313600000L, newDate);
    }

    @Test
    public void writtenValuesReadBackTypedAndPerKey() {
        GameConfigUtil.IS_SUBSCRIBE.value(true);
        GameConfigUtil.GAME_RES_NEW_DATE.value(1600000000123L);
        GameConfigUtil.GAME_CLUE_NUMBER.setValue(25);

        boolean subscribed = GameConfigUtil.IS_SUBSCRIBE.getValue();
        long newDate = GameConfigUtil.GAME_RES_NEW_DATE.value();
        int clues = GameConfigUtil.GAME_CLUE_NUMBER.value();
        boolean showRate = GameConfigUtil.IS_SHOW_RATE.value();
        assertTrue(subscribed);
        assertEquals(1600000000123L, newDate);
        assertEquals(25, clues);
        assertFalse(showRate);

        GameConfigUtil.IS_SUBSCRIBE.value(false);
        assertFalse((Boolean) GameConfigUtil.IS_SUBSCRIBE.value());
    }
}
