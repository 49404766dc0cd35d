package com.ixtafen.color.crystal.tinting.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.ixtafen.color.crystal.tinting.model2.PlayConfig;
import com.ixtafen.color.crystal.tinting.model2.PlayInfo;
import com.ixtafen.color.crystal.tinting.model2.PlayStats;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The data layer's queries on the schema that the app's Application registers at start. */
@RunWith(RobolectricTestRunner.class)
public class AppDaoTest {

    private static PlayStats image(String code, String name, String group, long showAt) {
        PlayStats s = new PlayStats();
        s.title = code;
        s.subtitle = name;
        s.author = "/res/" + name;
        s.path = "/png/" + name;
        s.total = 2;
        s.version = 0;
        s.width = 3;
        s.time = showAt;
        s.rank = 2;
        if (group != null) s.code = group;
        return s;
    }

    @Test
    public void imageRowsRoundTripAndQueriesMatchTheirColumns() {
        ImageDAO.insertImage(image("c1", "it's.json", "g1", 100));
        ImageDAO.insertImage(image("c2", "b.json", null, 300));
        PlayStats read = ImageDAO.findByName("it's.json");
        assertNotNull(read);
        assertEquals("c1", read.title);
        assertEquals("/res/it's.json", read.author);
        assertEquals("/png/it's.json", read.path);
        assertEquals("g1", read.code);
        assertEquals(2, read.total);
        assertEquals(3, read.width);
        assertEquals(100, read.time);
        assertEquals(2, read.rank);
        assertEquals("0000-0000-0000-0000", ImageDAO.findByCode("c2").code);
        // newest showAt first
        assertEquals("c2", ImageDAO.queryAll().get(0).title);
        assertEquals(1, ImageDAO.findByGroupCode("g1").size());

        ImageDAO.updateState("c1", 1);
        ImageDAO.updatePath("c1", "/new");
        ImageDAO.updateIndexPath("c1", "/newpng");
        ImageDAO.updateVersion("c1", 7);
        read = ImageDAO.findByCode("c1");
        assertEquals(1, read.version);
        assertEquals("/new", read.author);
        assertEquals("/newpng", read.path);
        assertEquals(7, read.width);
        assertNull(ImageDAO.findByCode("missing"));
    }

    @Test
    public void savedWorksAreFoundByCodeAndByTheirPictureNewestFirst() throws Exception {
        PlayConfig a = new PlayConfig();
        a.path = "cfg-a";
        a.color = "img-1";
        a.thumb = "/res/pic.json";
        a.code = "/thumb/a.png";
        a.tag = "#112233";
        a.scale = 0.5f;
        GameConfigDAO.insertGameConfig(a);
        Thread.sleep(5);
        PlayConfig b = new PlayConfig();
        b.path = "cfg-b";
        b.color = "img-1";
        GameConfigDAO.insertGameConfig(b);

        PlayConfig read = GameConfigDAO.findByCode("cfg-a");
        assertEquals("img-1", read.color);
        assertEquals("/res/pic.json", read.thumb);
        assertEquals("/thumb/a.png", read.code);
        assertEquals("#112233", read.tag);
        assertEquals(0.5f, read.scale, 0f);
        assertEquals("cfg-b", GameConfigDAO.findByImageCode("img-1").path);
        Thread.sleep(5);
        GameConfigDAO.updateState("cfg-a", 1);
        List<PlayConfig> all = GameConfigDAO.queryAll();
        assertEquals("cfg-a", all.get(0).path);
        assertEquals(1, all.get(0).width);

        GameConfigDAO.deleteByCode("cfg-a");
        assertNull(GameConfigDAO.findByCode("cfg-a"));
        assertEquals(1, GameConfigDAO.queryAll().size());
    }

    @Test
    public void themeGroupsAreFoundByCodeAndNameAndKeepTheirLanguageNames() {
        PlayInfo g = new PlayInfo();
        g.name = "grp-1";
        g.summary = "Animals";
        g.link = "{\"en\":\"Animals\"}";
        g.icon = "/icon.png";
        g.detail = "#4CAF50";
        g.date = "#FF9800";
        g.size = 10;
        g.updateTime = 11;
        ImageGroupDAO.insertImageGroup(g);
        PlayInfo read = ImageGroupDAO.findByName("Animals");
        assertEquals("grp-1", read.name);
        assertEquals("/icon.png", read.icon);
        assertEquals("#4CAF50", read.detail);
        assertEquals(10, read.size);
        ImageGroupDAO.updateNameLanguage("grp-1", "{\"en\":\"Pets\"}");
        assertEquals("{\"en\":\"Pets\"}", ImageGroupDAO.findByCode("grp-1").link);
    }
}
