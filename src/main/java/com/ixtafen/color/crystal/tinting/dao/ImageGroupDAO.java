package com.ixtafen.color.crystal.tinting.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.ixtafen.color.crystal.tinting.model2.PlayInfo;
import com.tjbaobao.framework.database.dao.TbBaseDAO;

import java.util.ArrayList;
import java.util.List;

/**
 * Static data access for tb_image_group rows, mapped onto PlayInfo.
 */
public class ImageGroupDAO extends TbBaseDAO
{
    /**
     * Returns null when no cursor is produced and an empty list when no rows match.
     */
    public static List<PlayInfo> queryList(String sql)
    {
        List<PlayInfo> imraim_GroupLists = null;
        Cursor cursor = rawQuery(sql);
        if (cursor!=null)
        {
            imraim_GroupLists = new ArrayList<>();
            while (cursor.moveToNext())
            {
                PlayInfo imraim_GroupList = new PlayInfo();
                imraim_GroupList.setName(getStringByColumn(cursor,"code"));
                imraim_GroupList.setSummary(getStringByColumn(cursor,"name"));
                imraim_GroupList.setIcon(getStringByColumn(cursor,"img"));
                imraim_GroupList.setLink(getStringByColumn(cursor,"nameLanguage"));
                imraim_GroupList.setCover(getStringByColumn(cursor,"title"));
                imraim_GroupList.setDetail(getStringByColumn(cursor,"bgColor"));
                imraim_GroupList.setDate(getStringByColumn(cursor,"btColor"));
                // createdAt and updatedAt are read by raw column index and throw if a query omits
                // them.
                imraim_GroupList.setSize(cursor.getLong(cursor.getColumnIndex("createdAt")));
                imraim_GroupList.setUpdateTime(cursor.getLong(cursor.getColumnIndex("updatedAt")));
                imraim_GroupLists.add(imraim_GroupList);
            }
            cursor.close();
        }
        return imraim_GroupLists;
    }
    public static List<PlayInfo> queryAll()
    {
        // Newest group first by createdAt; updateNameLanguage does not touch either timestamp.
        return queryList("Select * From tb_image_group ORDER BY `createdAt` DESC");
    }
    public static PlayInfo findByCode(String code)
    {
        return queryFirst("Select * From tb_image_group Where `code`='"+escape(code)+"'");
    }
    public static PlayInfo findByName(String name)
    {
        // When names repeat, the first row the database returns is used, as no order is given.
        return queryFirst("Select * From tb_image_group Where `name`='"+escape(name)+"'");
    }
    public static long insertImageGroup(PlayInfo imraime_GroupList)
    {
        ContentValues values = new ContentValues();
        values.put("code",imraime_GroupList.getName());
        values.put("name",imraime_GroupList.getSummary());
        values.put("nameLanguage",imraime_GroupList.getLink());
        values.put("img",imraime_GroupList.getIcon());
        values.put("title",imraime_GroupList.getCover());
        values.put("bgColor",imraime_GroupList.getDetail());
        values.put("btColor",imraime_GroupList.getDate());
        // createdAt and updatedAt come from the object as given; no clock value is stamped here.
        values.put("createdAt",imraime_GroupList.getSize());
        values.put("updatedAt",imraime_GroupList.getUpdateTime());
        return insert("tb_image_group",null,values);
    }
    public static long updateNameLanguage(String code,String nameLanguage)
    {
        ContentValues values = new ContentValues();
        values.put("nameLanguage",nameLanguage);
        // Changes only nameLanguage; updatedAt is left unchanged.
        return update("tb_image_group",values,"code=?",new String[]{code});
    }
    /**
     * First row of the query, or null when nothing matches.
     */
    private static PlayInfo queryFirst(String sql)
    {
        PlayInfo imraim_GroupList = null;
        List<PlayInfo> imraim_GroupLists = queryList(sql);
        if (imraim_GroupLists!=null&&imraim_GroupLists.size()>0)
        {
            imraim_GroupList = imraim_GroupLists.get(0);
        }
        return imraim_GroupList;
    }

    // Doubles single quotes so a value can sit inside a quoted SQL literal
    private static String escape(String value)
    {
        return value == null ? null : value.replace("'", "''");
    }
}
