package com.ixtafen.color.crystal.tinting.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.ixtafen.color.crystal.tinting.model.ExtrasInfo;
import com.ixtafen.color.crystal.tinting.model2.PlayConfig;
import com.ixtafen.color.crystal.tinting.model2.PlayInfo;
import com.ixtafen.color.crystal.tinting.model2.PlayStats;
import com.ixtafen.color.crystal.tinting.utils.ExtrasRecorder;
import com.tjbaobao.framework.base.BaseApplication;
import com.tjbaobao.framework.database.BaseDataBaseHelper;
import com.tjbaobao.framework.imp.DataBaseImp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The app's DAOs on its one database, made through the framework's helper on first use.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DaoFrameworkTest {

    /**
     * base/Application.DatabaseSetup's tables, copied word for word: Application (and so its
     * private DatabaseSetup) does not compile until com.ew.sdk.SDKAgent is in the build.
     */
    private static final class AppSchema implements DataBaseImp {
        @Override
        public void onCreate(SQLiteDatabase database) {
            database.execSQL("create table tb_game_config (code varchar(36) primary key,state integer,"
                    + "circle_num integer,index_path varchar(255),share_path varchar(255),image_code varchar(36),"
                    + "colors varchar(255),bgColor varchar(9),bgImage varchar(255),bgGradient_head varchar(9),"
                    + "bgGradient_foot varchar(9),bgType integer,path varchar(255),game_time integer,"
                    + "game_progress reat,first_time varchar(19),change_time varchar(19));");
            database.execSQL("create table tb_image_group ( code varchar(36) ,name varchar(36) ,"
                    + "nameLanguage varchar(255) ,img varchar(255) ,title varchar(36) ,bgColor varchar(9) ,"
                    + "btColor varchar(9) ,createdAt INTEGER ,updatedAt INTEGER );");
            database.execSQL("create table tb_image( code varchar(36) ,name varchar(36) ,path varchar(255),"
                    + "group_code varchar(36),index_path varchar(255),circle_num integer,layer_num integer,"
                    + "color_group_size ,type integer,price reat,state integer,version integer default 0,"
                    + "showAt integer default 0,change_time varchar(19));");
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        }
    }

    @Before
    public void startAsTheAppDoes() {
        BaseApplication.init(RuntimeEnvironment.getApplication());
        BaseDataBaseHelper.setDataBaseImp(new AppSchema());
    }

    private static PlayInfo group(String code, String name, long createdAt) {
        PlayInfo group = new PlayInfo();
        group.name = code;
        group.summary = name;
        group.link = "{\"en\":\"" + name + "\"}";
        group.icon = "/files/gameRes/group_image/" + name + ".png";
        group.detail = "#FF3366";
        group.size = createdAt;
        return group;
    }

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
        ImageGroupDAO.insertImageGroup(group("g-1", "Animals", 1000L));
        ImageGroupDAO.insertImageGroup(group("g-2", "Kid's", 2000L));

        assertTrue(ExtrasRecorder.addExtras("/files/gameRes/cat", "/files/gameRes/image/cat.png",
                extra("cat", "Kid's", false, true, 5000L), 3));
        assertTrue(ExtrasRecorder.addExtras("/files/gameRes/dog", "/files/gameRes/image/dog.png",
                extra("dog", "default", true, false, 7000L), 3));
        // a name already recorded is not recorded again
        assertFalse(ExtrasRecorder.addExtras("/x", "/y", extra("cat", "Kid's", false, true, 9000L), 4));

        List<PlayInfo> groups = ImageGroupDAO.queryAll();
        assertEquals(2, groups.size());
        assertEquals("g-2", groups.get(0).name); // newest createdAt first
        assertEquals("{\"en\":\"Animals\"}", groups.get(1).link);
        assertEquals("#FF3366", groups.get(1).detail);
        assertEquals(1000L, groups.get(1).size);

        List<PlayStats> images = ImageDAO.queryAll();
        assertEquals(2, images.size());
        PlayStats dog = images.get(0); // newest showAt first
        PlayStats cat = images.get(1);
        assertEquals("dog", dog.subtitle);
        assertEquals(0, dog.total); // free
        assertEquals("0000-0000-0000-0000", dog.code);
        assertEquals("cat", cat.subtitle);
        assertEquals(2, cat.total); // unlockable by video
        assertEquals("g-2", cat.code);
        assertEquals("/files/gameRes/cat", cat.author);
        assertEquals("/files/gameRes/image/cat.png", cat.path);
        assertEquals(3, cat.width);
        assertEquals(5000L, cat.time);
        assertEquals(1, ImageDAO.findByGroupCode("g-2").size());
        assertNotNull(ImageDAO.findByCode(cat.title));
    }

    @Test
    public void anUnlockedPictureStaysUnlocked() {
        ExtrasRecorder.addExtras("/a", "/b", extra("owl", "default", false, true, 1L), 1);
        String code = ImageDAO.findByName("owl").title;

        assertEquals(1, ImageDAO.updateState(code, 1));
        assertEquals(1, ImageDAO.findByCode(code).version);
        assertEquals(0, ImageDAO.updateState("no-such-code", 1));
    }

    @Test
    public void themeTitlesChangeWithoutTouchingTheirDates() {
        ImageGroupDAO.insertImageGroup(group("g-1", "Sea", 1000L));

        assertEquals(1, ImageGroupDAO.updateNameLanguage("g-1", "{\"en\":\"Ocean\"}"));

        PlayInfo sea = ImageGroupDAO.findByCode("g-1");
        assertEquals("{\"en\":\"Ocean\"}", sea.link);
        assertEquals("Sea", ImageGroupDAO.findByName("Sea").summary);
        assertEquals(1000L, sea.size);
        assertNull(ImageGroupDAO.findByCode("g-9"));
    }

    private static PlayConfig work(String configCode, String imageCode) {
        PlayConfig config = new PlayConfig();
        config.path = configCode;
        config.color = imageCode;
        config.thumb = "/files/gameRes/" + imageCode;
        config.code = "/files/image/" + configCode + ".png";
        config.tag = "#FFFFFF";
        config.scale = 0.5f;
        return config;
    }

    @Test
    public void savedWorksListNewestChangeFirstAndCanBeDeleted() throws Exception {
        GameConfigDAO.insertGameConfig(work("w-1", "img-1"));
        Thread.sleep(5);
        GameConfigDAO.insertGameConfig(work("w-2", "img-2"));
        Thread.sleep(5);
        // the game saves progress on the older work: it moves to the top of the work tab
        assertEquals(1, GameConfigDAO.updateState("w-1", 1));

        List<PlayConfig> works = GameConfigDAO.queryAll();
        assertEquals("w-1", works.get(0).path);
        assertEquals("w-2", works.get(1).path);
        assertEquals(1, works.get(0).width);
        assertEquals("img-1", works.get(0).color);
        assertEquals(0.5f, works.get(0).scale, 0f);

        // an empty thumbnail path keeps the stored one
        GameConfigDAO.updateIndexPath("w-2", "");
        assertEquals("/files/image/w-2.png", GameConfigDAO.findByCode("w-2").code);
        GameConfigDAO.updateIndexPath("w-2", "/files/image/new.png");
        assertEquals("/files/image/new.png", GameConfigDAO.findByCode("w-2").code);
        assertEquals("w-2", GameConfigDAO.findByImageCode("img-2").path);

        assertEquals(1, GameConfigDAO.deleteByCode("w-2"));
        assertNull(GameConfigDAO.findByCode("w-2"));
        assertEquals(1, GameConfigDAO.queryAll().size());
    }
}
