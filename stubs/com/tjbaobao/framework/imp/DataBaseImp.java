// Replacement for the com.tjbaobao.framework library (served by no registry), written from this
// project's callers: only the members they call, with the behaviour they rely on.
package com.tjbaobao.framework.imp;

import android.database.sqlite.SQLiteDatabase;

/**
 * The app's schema: BaseDataBaseHelper calls it when the database is first made or upgraded.
 */
public interface DataBaseImp {
    void onCreate(SQLiteDatabase database);

    void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion);
}
