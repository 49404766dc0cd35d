/*
 * Maps tb_image_group rows to PlayInfo objects for listing, lookup, insertion and one column
 * update. queryList builds the objects from a cursor, and queryFirst keeps the first one to back
 * the code and name finders. Unlike the other tables here, no method stamps times from the clock:
 * createdAt and updatedAt are written just as the object carries them.
 */
package com.ixtafen.color.crystal.tinting.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.ixtafen.color.crystal.tinting.model2.PlayInfo;
import com.tjbaobao.framework.database.dao.TbBaseDAO;

import java.util.ArrayList;
import java.util.List;

public class ImageGroupDAO extends TbBaseDAO
{
    /**
     * Returns null when rawQuery yields no cursor and an empty list when nothing matches.
     * createdAt and updatedAt are read as longs directly from the cursor.
     */
    public static List<PlayInfo> queryList(String sql)
    {
        List<PlayInfo> imageGroups = null;
        Cursor cursor = rawQuery(sql);
        if (cursor!=null)
        {
            imageGroups = new ArrayList<>();
            while (cursor.moveToNext())
            {
                PlayInfo imageGroup = new PlayInfo();
                imageGroup.setCode(getStringByColumn(cursor,"code"));
                imageGroup.setName(getStringByColumn(cursor,"name"));
                imageGroup.setImg(getStringByColumn(cursor,"img"));
                imageGroup.setNameLanguage(getStringByColumn(cursor,"nameLanguage"));
                imageGroup.setTitle(getStringByColumn(cursor,"title"));
                imageGroup.setBgColor(getStringByColumn(cursor,"bgColor"));
                imageGroup.setBtColor(getStringByColumn(cursor,"btColor"));
                imageGroup.setCreatedAt(cursor.getLong(cursor.getColumnIndex("createdAt")));
                imageGroup.setUpdatedAt(cursor.getLong(cursor.getColumnIndex("updatedAt")));
                imageGroups.add(imageGroup);
            }
            cursor.close();
        }
        return imageGroups;
    }
    public static List<PlayInfo> queryAll()
    {
        // Lists newest first by the stored createdAt, which the caller supplies at insert time.
        return queryList("Select * From tb_image_group ORDER BY `createdAt` DESC");
    }
    public static PlayInfo findByCode(String code)
    {
        return queryFirst("Select * From tb_image_group Where `code`='"+escape(code)+"'");
    }
    public static PlayInfo findByName(String name)
    {
        return queryFirst("Select * From tb_image_group Where `name`='"+escape(name)+"'");
    }
    public static long insertImageGroup(PlayInfo imageGroup)
    {
        ContentValues values = new ContentValues();
        values.put("code",imageGroup.getCode());
        values.put("name",imageGroup.getName());
        values.put("nameLanguage",imageGroup.getNameLanguage());
        values.put("img",imageGroup.getImg());
        values.put("title",imageGroup.getTitle());
        values.put("bgColor",imageGroup.getBgColor());
        values.put("btColor",imageGroup.getBtColor());
        // Both timestamps are taken from the object unchanged, so whatever its getters return is
        // what gets stored.
        values.put("createdAt",imageGroup.getCreatedAt());
        values.put("updatedAt",imageGroup.getUpdatedAt());
        return insert("tb_image_group",null,values);
    }
    public static long updateNameLanguage(String code,String nameLanguage)
    {
        ContentValues values = new ContentValues();
        values.put("nameLanguage",nameLanguage);
        // Only nameLanguage changes. updatedAt is left as it was, and queryAll's order by
        // createdAt is unaffected.
        return update("tb_image_group",values,"code=?",new String[]{code});
    }
    private static PlayInfo queryFirst(String sql)
    {
        PlayInfo imageGroup = null;
        List<PlayInfo> imageGroups = queryList(sql);
        if (imageGroups!=null&&imageGroups.size()>0)
        {
            // Keeps the first row only; the result is null when there was no cursor or no match.
            imageGroup = imageGroups.get(0);
        }
        return imageGroup;
    }

    // Doubles single quotes so a value can sit inside a quoted SQL literal
    private static String escape(String value)
    {
        // A name like it's becomes it''s, which keeps the quoted literal in findByName closed.
        return value == null ? null : value.replace("'", "''");
    }
}
