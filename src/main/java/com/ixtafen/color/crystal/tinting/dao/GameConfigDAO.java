/*
 * Reads and writes tb_game_config rows as PlayConfig objects through static helpers inherited from
 * TbBaseDAO. Every read goes through queryList, which turns each cursor row into a PlayConfig, and
 * the single-row finders wrap it in queryFirst to keep only the first row. Writes use
 * ContentValues keyed by the same column names. Inserts and both updates stamp change_time with
 * the current time, and queryAll and findByImageCode sort on that column, newest first.
 */
package com.ixtafen.color.crystal.tinting.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.ixtafen.color.crystal.tinting.model2.PlayConfig;
import com.tjbaobao.framework.database.dao.TbBaseDAO;
import com.tjbaobao.framework.utils.DateTimeUtil;

import java.util.ArrayList;

public class GameConfigDAO extends TbBaseDAO
{
    /**
     * Returns null, not an empty list, when rawQuery gives no cursor. A query that matches no rows
     * gives an empty list. The cursor is closed only after the loop has read every row.
     */
    public static ArrayList<PlayConfig> queryList(String sql)
    {
        ArrayList<PlayConfig> configs = null;
        Cursor cursor = rawQuery(sql);
        if (cursor!=null)
        {
            configs = new ArrayList<>();
            while (cursor.moveToNext())
            {
                PlayConfig config = new PlayConfig();
                // insertGameConfig writes the same column-to-field pairing, so any change here
                // must be mirrored there.
                config.setCode(getStringByColumn(cursor,"code"));
                config.setState(getIntByColumn(cursor,"state"));
                config.setCircleNum(getIntByColumn(cursor,"circle_num"));
                config.setImageCode(getStringByColumn(cursor,"image_code"));
                config.setColors(getStringByColumn(cursor,"colors"));
                config.setBgColor(getStringByColumn(cursor,"bgColor"));

                config.setBgImage(getStringByColumn(cursor,"bgImage"));
                config.setBgGradientHead(getStringByColumn(cursor,"bgGradient_head"));
                config.setBgGradientFoot(getStringByColumn(cursor,"bgGradient_foot"));
                config.setBgType(getIntByColumn(cursor,"bgType"));
                config.setGameTime(getIntByColumn(cursor,"game_time"));
                config.setGameProgress(getFloatByColumn(cursor,"game_progress"));
                config.setIndexPath(getStringByColumn(cursor,"index_path"));
                config.setSharePath(getStringByColumn(cursor,"share_path"));
                config.setPath(getStringByColumn(cursor,"path"));
                config.setFirstTime(getStringByColumn(cursor,"first_time"));
                config.setChangeTime(getStringByColumn(cursor,"change_time"));
                configs.add(config);
            }
            cursor.close();
        }
        return configs;
    }
    public static ArrayList<PlayConfig> queryAll()
    {
        return queryList("Select * From tb_game_config ORDER BY `change_time` DESC");
    }
    public static PlayConfig findByImageCode(String imageCode)
    {
        // Several rows may share an image code, and sorting by change_time DESC makes queryFirst
        // return the one touched most recently. escape doubles quotes, so an input like it's is
        // searched as 'it''s'.
        return queryFirst("Select * From tb_game_config Where `image_code`='"+escape(imageCode)+"' order by `change_time` DESC");
    }
    public static PlayConfig findByCode(String code)
    {
        // There is no ORDER BY here, so if codes repeat, SQLite decides which row comes back
        // first.
        return queryFirst("Select * From tb_game_config Where `code`='"+escape(code)+"'");
    }
    public static long insertGameConfig(PlayConfig config)
    {
        ContentValues values = new ContentValues();
        values.put("code", config.getCode());
        values.put("state",config.getState());
        values.put("circle_num",config.getCircleNum());
        values.put("image_code",config.getImageCode());
        values.put("colors",config.getColors());
        values.put("bgColor",config.getBgColor());
        values.put("bgImage",config.getBgImage());
        values.put("bgGradient_head",config.getBgGradientHead());
        values.put("bgGradient_foot",config.getBgGradientFoot());
        values.put("bgType",config.getBgType());
        values.put("game_time",config.getGameTime());
        values.put("game_progress",config.getGameProgress());
        values.put("index_path",config.getIndexPath());
        values.put("share_path",config.getSharePath());
        values.put("path",config.getPath());
        // Both timestamps come from the clock at insert, so any firstTime and changeTime already
        // set on the object are not written.
        values.put("first_time", DateTimeUtil.getNowMsTime());
        values.put("change_time",DateTimeUtil.getNowMsTime());
        return insert("tb_game_config", null, values);
    }

    public static long updateState(String code,int state)
    {
        ContentValues values = new ContentValues();
        values.put("state", state);
        values.put("change_time",DateTimeUtil.getNowMsTime());
        // The code is bound as a selection argument, so it needs no escaping, and every row with
        // that code is updated.
        return update("tb_game_config",values,"code=?",new String[]{code});
    }
    public static long updateIndexPath(String code,String indexPath)
    {
        ContentValues values = new ContentValues();
        // A null or empty indexPath leaves index_path as it is, but change_time is still
        // refreshed, which moves the row to the top of queryAll.
        if(!TextUtils.isEmpty(indexPath)){
            values.put("index_path",indexPath);
        }
        values.put("change_time",DateTimeUtil.getNowMsTime());
        return update("tb_game_config",values,"code=?",new String[]{code});
    }
    /**
     * 根据code删除游戏
     */
    public static long deleteByCode(String code)
    {
        // Removes every row whose code matches the bound argument.
        return delete("tb_game_config","code=?",new String[]{code});
    }



    private static PlayConfig queryFirst(String sql)
    {
        PlayConfig config = null;
        ArrayList<PlayConfig> configs = queryList(sql);
        // Null when queryList had no cursor or the query matched nothing; otherwise the first row
        // in the query's own order.
        if (configs!=null&&configs.size()>0)
        {
            config = configs.get(0);
        }
        return config;
    }

    // Doubles single quotes so a value can sit inside a quoted SQL literal
    private static String escape(String value)
    {
        // Null passes through unchanged. When the finders concatenate it into SQL, it becomes the
        // letters null between the quotes, so it matches the text null rather than SQL NULL.
        return value == null ? null : value.replace("'", "''");
    }
}
