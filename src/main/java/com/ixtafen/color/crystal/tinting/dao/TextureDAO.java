package com.ixtafen.color.crystal.tinting.dao;

import android.database.Cursor;

import com.ixtafen.color.crystal.tinting.model2.PlayUpdate;
import com.tjbaobao.framework.database.dao.TbBaseDAO;

import java.util.ArrayList;
import java.util.List;

/**
 * Read-only access to tb_texture rows mapped onto PlayUpdate; no writes are offered here.
 */
public class TextureDAO extends TbBaseDAO
{
    /**
     * Null when no cursor comes back, an empty list when nothing matches; the cursor closes only
     * after a normal loop.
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
                update.setVersion(getIntByColumn(cursor,"id"));
                update.setTitle(getStringByColumn(cursor,"code"));
                update.setCover(getStringByColumn(cursor,"path"));
                update.setSummary(getStringByColumn(cursor,"group_code"));
                // The color column is read as an int into pageCount.
                update.setPageCount(getIntByColumn(cursor,"color"));
                update.setAuthor(getStringByColumn(cursor,"url"));
                updateList.add(update);
            }
            cursor.close();
        }
        return updateList;
    }
    public static PlayUpdate findById(int id)
    {
        // The int is concatenated directly, so no quoting or escaping is needed.
        return queryFirst("Select * From tb_texture Where `id`="+id);
    }
    private static PlayUpdate queryFirst(String sql)
    {
        PlayUpdate update = null;
        List<PlayUpdate> updateList = queryList(sql);
        if (updateList!=null&&updateList.size()>0)
        {
            update = updateList.get(0);
        }
        return update;
    }
}
