/*
 * Exercises the picture, theme and saved-work tables through their static DAO methods. Robolectric
 * gives each test a new application, so counts such as two groups assume the tables start empty.
 * The group, extra and work helpers build filled-in rows. The tests insert them through the DAOs
 * or through ExtrasRecorder.addExtras, then read them back through the query and find methods. The
 * checks cover sort order, derived columns and update counts. ExtrasRecorder sits between import
 * entries and ImageDAO: it turns an ExtrasInfo's theme and free and video flags into a PlayStats
 * row's groupCode and type.
 */
package com.ixtafen.color.crystal.tinting.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.ixtafen.color.crystal.tinting.model.ExtrasInfo;
import com.ixtafen.color.crystal.tinting.model2.PlayConfig;
import com.ixtafen.color.crystal.tinting.model2.PlayInfo;
import com.ixtafen.color.crystal.tinting.model2.PlayStats;
import com.ixtafen.color.crystal.tinting.utils.ExtrasRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The app's DAOs on its one database (the schema base/Application registers), made through the
 * framework's helper on first use.
 */
@RunWith(RobolectricTestRunner.class)
public class DaoFrameworkTest {

    /**
     * Builds a theme row whose nameLanguage is a one-key JSON map and whose image path comes from
     * the name; for example "Animals" gives {"en":"Animals"} and .../group_image/Animals.png.
     */
    private static PlayInfo group(String code, String name, long createdAt) {
        PlayInfo group = new PlayInfo();
        group.code = code;
        group.name = name;
        group.nameLanguage = "{\"en\":\"" + name + "\"}";
        group.img = "/files/gameRes/group_image/" + name + ".png";
        group.bgColor = "#FF3366";
        group.createdAt = createdAt;
        return group;
    }

    /**
     * Builds an import entry whose code is the name plus "-code"; the free and video flags decide
     * the stored type, and createdAt becomes the picture's showAt.
     */
    private static ExtrasInfo extra(String name, String theme, boolean free, boolean video, long createdAt) {
        ExtrasInfo info = new ExtrasInfo();
        info.name = name;
        info.code = name + "-code";
        info.theme = theme;
        info.isFree = free;
        info.isCanVideo = video;
        info.createdAt = createdAt;
        return info;
    }

    @Test
    public void importedThemesAndPicturesAreListedForTheHomeTab() {
        // The second group's name equals cat's theme "Kid's", and the assertions below expect
        // cat's groupCode to be that group's code, g-2.
        ImageGroupDAO.insertImageGroup(group("g-1", "Animals", 1000L));
        ImageGroupDAO.insertImageGroup(group("g-2", "Kid's", 2000L));

        // The first two arguments become path and indexPath, and the last becomes the stored
        // version.
        assertTrue(ExtrasRecorder.addExtras("/files/gameRes/cat", "/files/gameRes/image/cat.png",
                extra("cat", "Kid's", false, true, 5000L), 3));
        assertTrue(ExtrasRecorder.addExtras("/files/gameRes/dog", "/files/gameRes/image/dog.png",
                extra("dog", "default", true, false, 7000L), 3));
        // a name already recorded is not recorded again: only its two paths are refreshed
        assertFalse(ExtrasRecorder.addExtras("/x", "/y", extra("cat", "Kid's", false, true, 9000L), 4));

        // Groups come back newest createdAt first, so g-2 at 2000 comes before g-1 at 1000.
        List<PlayInfo> groups = ImageGroupDAO.queryAll();
        assertEquals(2, groups.size());
        assertEquals("g-2", groups.get(0).code); // newest createdAt first
        // The older group keeps every column as inserted, including the JSON name, the colour and
        // the timestamp.
        assertEquals("{\"en\":\"Animals\"}", groups.get(1).nameLanguage);
        assertEquals("#FF3366", groups.get(1).bgColor);
        assertEquals(1000L, groups.get(1).createdAt);

        // Pictures sort on showAt, taken from the entry's createdAt: dog at 7000 comes before cat
        // at 5000.
        List<PlayStats> images = ImageDAO.queryAll();
        assertEquals(2, images.size());
        PlayStats dog = images.get(0); // newest showAt first
        PlayStats cat = images.get(1);
        assertEquals("dog", dog.name);
        assertEquals(0, dog.type); // free
        // Theme "default" maps to this fixed group code rather than to an inserted group.
        assertEquals("0000-0000-0000-0000", dog.groupCode);
        assertEquals("cat", cat.name);
        // Not free but video-allowed gives type 2, where free gave 0.
        assertEquals(2, cat.type); // unlockable by video
        assertEquals("g-2", cat.groupCode);
        // The paths are those of the rejected second call, while version stays 3 and showAt stays
        // 5000: a repeat name refreshes only the two paths.
        assertEquals("/x", cat.path);
        assertEquals("/y", cat.indexPath);
        assertEquals(3, cat.version);
        assertEquals(5000L, cat.showAt);
        assertEquals(1, ImageDAO.findByGroupCode("g-2").size());
        assertNotNull(ImageDAO.findByCode(cat.code));
    }

    @Test
    public void anUnlockedPictureStaysUnlocked() {
        // Not free and video-allowed, so the row starts locked; its code is read back by name
        // rather than assumed.
        ExtrasRecorder.addExtras("/a", "/b", extra("owl", "default", false, true, 1L), 1);
        String code = ImageDAO.findByName("owl").code;

        // updateState returns the number of rows changed: 1 for a known code, 0 for an unknown
        // one, with no exception.
        assertEquals(1, ImageDAO.updateState(code, 1));
        assertEquals(1, ImageDAO.findByCode(code).state);
        assertEquals(0, ImageDAO.updateState("no-such-code", 1));
    }

    @Test
    public void themeTitlesChangeWithoutTouchingTheirDates() {
        ImageGroupDAO.insertImageGroup(group("g-1", "Sea", 1000L));

        // Only nameLanguage changes; name, which findByName matches, and createdAt, which orders
        // queryAll, stay as inserted.
        assertEquals(1, ImageGroupDAO.updateNameLanguage("g-1", "{\"en\":\"Ocean\"}"));

        PlayInfo sea = ImageGroupDAO.findByCode("g-1");
        assertEquals("{\"en\":\"Ocean\"}", sea.nameLanguage);
        assertEquals("Sea", ImageGroupDAO.findByName("Sea").name);
        assertEquals(1000L, sea.createdAt);
        // An unknown code gives null rather than an exception.
        assertNull(ImageGroupDAO.findByCode("g-9"));
    }

    /**
     * Builds a saved work at half progress whose path comes from the image code and whose
     * thumbnail path comes from its own code.
     */
    private static PlayConfig work(String configCode, String imageCode) {
        PlayConfig config = new PlayConfig();
        config.code = configCode;
        config.imageCode = imageCode;
        config.path = "/files/gameRes/" + imageCode;
        config.indexPath = "/files/image/" + configCode + ".png";
        config.bgColor = "#FFFFFF";
        config.gameProgress = 0.5f;
        return config;
    }

    @Test
    public void savedWorksListNewestChangeFirstAndCanBeDeleted() throws Exception {
        GameConfigDAO.insertGameConfig(work("w-1", "img-1"));
        // The pauses keep the insert and update timestamps distinct, so the ordering by last
        // change asserted below does not tie.
        Thread.sleep(5);
        GameConfigDAO.insertGameConfig(work("w-2", "img-2"));
        Thread.sleep(5);
        // the game saves progress on the older work: it moves to the top of the work tab
        assertEquals(1, GameConfigDAO.updateState("w-1", 1));

        // w-1 leads although it was inserted first, because updateState touched it after w-2 was
        // inserted.
        List<PlayConfig> works = GameConfigDAO.queryAll();
        assertEquals("w-1", works.get(0).code);
        assertEquals("w-2", works.get(1).code);
        assertEquals(1, works.get(0).state);
        assertEquals("img-1", works.get(0).imageCode);
        assertEquals(0.5f, works.get(0).gameProgress, 0f);

        // an empty thumbnail path keeps the stored one
        GameConfigDAO.updateIndexPath("w-2", "");
        assertEquals("/files/image/w-2.png", GameConfigDAO.findByCode("w-2").indexPath);
        GameConfigDAO.updateIndexPath("w-2", "/files/image/new.png");
        assertEquals("/files/image/new.png", GameConfigDAO.findByCode("w-2").indexPath);
        assertEquals("w-2", GameConfigDAO.findByImageCode("img-2").code);

        // deleteByCode returns the number removed; afterwards the code finds nothing and one work
        // remains.
        assertEquals(1, GameConfigDAO.deleteByCode("w-2"));
        assertNull(GameConfigDAO.findByCode("w-2"));
        assertEquals(1, GameConfigDAO.queryAll().size());
    }
}
