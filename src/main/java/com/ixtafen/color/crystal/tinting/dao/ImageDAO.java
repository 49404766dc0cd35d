/*
 * Stores and looks up tb_image rows as PlayStats objects using the static query, insert and update
 * helpers of TbBaseDAO. All reads funnel through the private queryList. queryFirst picks the first
 * row for the code and name finders, and findByGroupCode returns the whole matching list. Each
 * update sets one column by code and refreshes change_time. queryAll orders by showAt, newest
 * first, so updates do not change its order.
 */
package com.ixtafen.color.crystal.tinting.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.ixtafen.color.crystal.tinting.model2.PlayStats;
import com.tjbaobao.framework.database.dao.TbBaseDAO;
import com.tjbaobao.framework.utils.DateTimeUtil;

import java.util.ArrayList;

/**
 * Static data access for tb_image rows, mapped onto PlayStats; the column-to-field pairing must
 * stay the same in queryList and insertImage.
 */
public class ImageDAO extends TbBaseDAO
{
    /**
     * Private here, so callers reach rows only through the finders below. Gives null when rawQuery
     * returns no cursor and an empty list when nothing matches.
     */
    private static ArrayList<PlayStats> queryList(String sql)
    {
        ArrayList<PlayStats> playStats = null;
        Cursor cursor = rawQuery(sql);
        if (cursor!=null)
        {
            playStats = new ArrayList<>();
            while (cursor.moveToNext())
            {
                PlayStats image = new PlayStats();
                image.setCode(getStringByColumn(cursor,"code"));
                image.name = getStringByColumn(cursor,"name");
                image.setPath(getStringByColumn(cursor,"path"));
                image.setCircleNum(getIntByColumn(cursor,"circle_num"));
                image.setType(getIntByColumn(cursor,"type"));
                image.setPrice(getFloatByColumn(cursor,"price"));
                image.setState(getIntByColumn(cursor,"state"));
                image.setColorGroupSize(getIntByColumn(cursor,"color_group_size"));
                image.setChangeTime(getStringByColumn(cursor,"change_time"));
                image.setIndexPath(getStringByColumn(cursor,"index_path"));
                image.setGroupCode(getStringByColumn(cursor,"group_code"));
                image.setVersion(getIntByColumn(cursor,"version"));
                // showAt is a long, read through cursor.getLong so its full value is kept, and
                // queryAll sorts on it.
                image.showAt = cursor.getLong(cursor.getColumnIndex("showAt"));
                // layerNum is stored in layer_num; insertImage writes it back to the same column.
                image.layerNum = getIntByColumn(cursor,"layer_num");
                playStats.add(image);
            }
            cursor.close();
        }
        return playStats;
    }
    public static ArrayList<PlayStats> queryAll()
    {
        return queryList("Select * From tb_image ORDER BY `showAt` DESC");
    }
    public static PlayStats findByCode(String code)
    {
        return queryFirst("Select * From tb_image Where `code`='"+escape(code)+"'");
    }
    public static PlayStats findByName(String name)
    {
        // Names are compared exactly with =, and escape doubles quotes, so a name like it's is
        // searched as 'it''s'.
        return queryFirst("Select * From tb_image Where `name`='"+escape(name)+"'");
    }
    public static ArrayList<PlayStats> findByGroupCode(String groupCode)
    {
        // Returns every row in the group in no set order. An empty list means no rows matched, and
        // null means no cursor was returned.
        return queryList("Select * From tb_image Where `group_code`='"+escape(groupCode)+"'");
    }
    public static long insertImage(PlayStats image)
    {
        ContentValues values = new ContentValues();
        values.put("code",image.getCode());
        values.put("name",image.name);
        values.put("path",image.getPath());
        values.put("circle_num",image.getCircleNum());
        values.put("type",image.getType());
        values.put("price",image.getPrice());
        values.put("state",image.getState());
        values.put("color_group_size",image.getColorGroupSize());
        values.put("index_path",image.getIndexPath());
        values.put("group_code",image.getGroupCode());
        values.put("version",image.getVersion());
        // change_time is set by the clock at insert, ignoring whatever changeTime value the object
        // carries.
        values.put("change_time",DateTimeUtil.getNowMsTime());
        // showAt is copied from the object, so the caller decides where the new row falls in
        // queryAll.
        values.put("showAt",image.showAt);
        values.put("layer_num",image.layerNum);
        return insert("tb_image",null,values);
    }
    public static long updateState(String code,int state)
    {
        ContentValues values = new ContentValues();
        values.put("state",state);
        values.put("change_time",DateTimeUtil.getNowMsTime());
        // The trailing space in the where clause does not change the match, and every row with
        // that code gets the new state.
        return update("tb_image",values,"code=? ",new String[]{code});
    }
    public static long updateIndexPath(String code,String indexPath)
    {
        ContentValues values = new ContentValues();
        // Unlike GameConfigDAO.updateIndexPath, there is no empty check here, so a null indexPath
        // is put as null and clears the column.
        values.put("index_path",indexPath);
        values.put("change_time",DateTimeUtil.getNowMsTime());
        return update("tb_image",values,"code=?",new String[]{code});
    }
    public static long updatePath(String code,String path)
    {
        ContentValues values = new ContentValues();
        values.put("path",path);
        values.put("change_time",DateTimeUtil.getNowMsTime());
        return update("tb_image",values,"code=?",new String[]{code});
    }
    public static long updateVersion(String code,int version)
    {
        ContentValues values = new ContentValues();
        values.put("version",version);
        values.put("change_time",DateTimeUtil.getNowMsTime());
        return update("tb_image",values,"code=?",new String[]{code});
    }
    private static PlayStats queryFirst(String sql)
    {
        PlayStats playStats = null;
        ArrayList<PlayStats> playStatsArrayList = queryList(sql);
        if (playStatsArrayList!=null&&playStatsArrayList.size()>0)
        {
            // Returns the first row of the result, or null when there was no cursor or no match.
            playStats = playStatsArrayList.get(0);
        }
        return playStats;
    }

    // Doubles single quotes so a value can sit inside a quoted SQL literal
    private static String escape(String value)
    {
        // Null is returned as null, and the finders then splice the text null between the quotes.
        return value == null ? null : value.replace("'", "''");
    }
}
