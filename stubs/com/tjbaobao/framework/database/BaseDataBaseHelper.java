// Replacement for the com.tjbaobao.framework library (served by no registry), written from this
// project's callers: only the members they call, with the behaviour they rely on.
package com.tjbaobao.framework.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tjbaobao.framework.base.BaseApplication;
import com.tjbaobao.framework.imp.DataBaseImp;

/**
 * The app's one SQLite database, in the Application's context. The schema comes from the
 * DataBaseImp that the app registers at start; it runs when the database is first opened.
 */
public class BaseDataBaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "app_data.db";
    private static final int DATABASE_VERSION = 1;

    private static DataBaseImp dataBaseImp;
    private static BaseDataBaseHelper helper;

    private final Context context;

    private BaseDataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    public static synchronized void setDataBaseImp(DataBaseImp imp) {
        dataBaseImp = imp;
    }

    /**
     * The open database of the current Application; a helper left from an earlier Application
     * (a new process start) is closed and replaced.
     */
    public static synchronized SQLiteDatabase getDatabase() {
        Context context = BaseApplication.getContext();
        if (helper == null || helper.context != context) {
            if (helper != null) {
                helper.close();
            }
            helper = new BaseDataBaseHelper(context);
        }
        return helper.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (dataBaseImp != null) {
            dataBaseImp.onCreate(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (dataBaseImp != null) {
            dataBaseImp.onUpgrade(db, oldVersion, newVersion);
        }
    }
}
