// Replacement for the com.tjbaobao.framework library (served by no registry), written from this
// project's callers: only the members they call, with the behaviour they rely on.
package com.tjbaobao.framework.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.tjbaobao.framework.database.BaseDataBaseHelper;
import com.tjbaobao.framework.utils.LogUtil;

/**
 * Static helpers that the app's DAOs run on the app's database.
 */
public class TbBaseDAO {

    /**
     * The rows of a finished SQL string, or null when the query fails.
     */
    protected static Cursor rawQuery(String sql) {
        try {
            return BaseDataBaseHelper.getDatabase().rawQuery(sql, null);
        } catch (SQLException e) {
            LogUtil.e(e.getMessage());
            return null;
        }
    }

    /** Null when the row has no such column or a null value. */
    protected static String getStringByColumn(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    /** 0 when the row has no such column or a null value. */
    protected static int getIntByColumn(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getInt(index);
    }

    /** 0 when the row has no such column or a null value. */
    protected static float getFloatByColumn(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getFloat(index);
    }

    /** The new row's id, or -1 on failure. */
    protected static long insert(String table, String nullColumnHack, ContentValues values) {
        return BaseDataBaseHelper.getDatabase().insert(table, nullColumnHack, values);
    }

    /** The number of rows changed. */
    protected static int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return BaseDataBaseHelper.getDatabase().update(table, values, whereClause, whereArgs);
    }

    /** The number of rows deleted. */
    protected static int delete(String table, String whereClause, String[] whereArgs) {
        return BaseDataBaseHelper.getDatabase().delete(table, whereClause, whereArgs);
    }
}
