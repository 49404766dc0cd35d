/*
 * Gives read-only access to tb_texture: queryList turns each row into a PlayUpdate, and findById
 * returns the first match or null.
 */
package com.ixtafen.color.crystal.tinting.dao;

import android.database.Cursor;

import com.ixtafen.color.crystal.tinting.model2.PlayUpdate;
import com.tjbaobao.framework.database.dao.TbBaseDAO;

import java.util.ArrayList;
import java.util.List;

public class TextureDAO extends TbBaseDAO
{
    /**
     * Null when rawQuery returns no cursor; an empty list when the query matches nothing.
     */
    public static List<PlayUpdate> queryList(String sql)
    {
        List<PlayUpdate> updateList = null;
        Cursor cursor = rawQuery(sql);
        if (cursor!=null)
        {
            updateList = new ArrayList<>();
            while (cursor.moveToNext())
            {
                PlayUpdate update = new PlayUpdate();
                update.setId(getIntByColumn(cursor,"id"));
                update.setCode(getStringByColumn(cursor,"code"));
                update.setPath(getStringByColumn(cursor,"path"));
                update.setGroupCode(getStringByColumn(cursor,"group_code"));
                // The color column is read as an int into color.
                update.setColor(getIntByColumn(cursor,"color"));
                update.setUrl(getStringByColumn(cursor,"url"));
                updateList.add(update);
            }
            cursor.close();
        }
        return updateList;
    }
    public static PlayUpdate findById(int id)
    {
        // The int id is appended as a plain number, so no quoting or escaping is needed, and a
        // missing id gives null.
        return queryFirst("Select * From tb_texture Where `id`="+id);
    }
    private static PlayUpdate queryFirst(String sql)
    {
        PlayUpdate update = null;
        List<PlayUpdate> updateList = queryList(sql);
        if (updateList!=null&&updateList.size()>0)
        {
            // Only the first row is kept if several share the id.
            update = updateList.get(0);
        }
        return update;
    }
}
