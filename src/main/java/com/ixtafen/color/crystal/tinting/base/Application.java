/*
 * Process-wide setup. onCreate starts the game shell hook, configures SDKAgent, initializes Umeng,
 * the tjbaobao framework and Paper storage, and gives the framework database helper its schema. It
 * then starts Adjust, hooks Adjust into every activity's resume and pause, and makes sure the
 * play-data directory exists. The nested DatabaseSetup holds the table definitions, and
 * ActivityLifecycleTracker relays activity events so that no activity needs its own Adjust calls.
 */
package com.ixtafen.color.crystal.tinting.base;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.ew.sdk.BaseApplication;
import com.ew.sdk.SDKAgent;
import com.kuaiyouxi.gamepad.sdk.shell.ShellGlobal;
import com.tjbaobao.framework.database.BaseDataBaseHelper;
import com.tjbaobao.framework.imp.DataBaseImp;
import com.umeng.commonsdk.UMConfigure;

import io.paperdb.Paper;

import java.io.File;

public class Application extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        ShellGlobal.gameOnCreate(this);
        // These SDKAgent options are set in the Application, which runs before any activity, so
        // they are in place when AppActivity calls SDKAgent.onCreate.
        SDKAgent.setDebug(true);
        SDKAgent.setTransparentNavBar(true);
        SDKAgent.setHomeShowInterstitial(false);
        SDKAgent.setUnityZoneId("rewardedVideo");
        SDKAgent.setVersionCheckEnable(false);
        UMConfigure.init(this, 1, null);
        com.tjbaobao.framework.base.BaseApplication.init(this);
        Paper.init(this);
        // The helper gets DatabaseSetup here, before any activity can open the database, so the
        // tables below exist on first creation.
        BaseDataBaseHelper.setDataBaseImp(new DatabaseSetup());

        // Adjust is configured for the production environment, and the tracker registered next
        // drives its resume and pause.
        AdjustConfig config = new AdjustConfig(this, "YOUR_ADJUST_APP_TOKEN"
                , "production");
        Adjust.onCreate(config);
        registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
        createPlayDataDir();
    }

    /**
     * Makes sure files/db_play_data is a directory. If the path is missing, or a plain file holds
     * that name, the path is deleted and recreated as a directory; deleting a missing path simply
     * returns false. Any exception is printed and swallowed, so startup goes on either way.
     */
    private void createPlayDataDir() {
        try {
            File root = new File(getFilesDir(), "db_play_data");
            if (!root.exists() || root.isFile()) {
                root.delete();
                root.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        ShellGlobal.gameAttachBaseContext(base, this);
        // Installed in attachBaseContext, which runs before onCreate, so classes in secondary dex
        // files can load by the time onCreate runs.
        MultiDex.install(this);
    }

    /**
     * Only resume and pause of each activity in the process reach Adjust; the other callbacks do
     * nothing.
     */
    private static final class ActivityLifecycleTracker implements ActivityLifecycleCallbacks {
        @Override public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }

        @Override public void onActivityStarted(Activity activity) { }

        @Override public void onActivityStopped(Activity activity) { }

        @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

        @Override public void onActivityDestroyed(Activity activity) { }
    }

    /**
     * onCreate builds five tables with one execSQL each. onUpgrade does nothing, so a schema
     * change made here reaches only fresh installs, and existing databases keep their old tables.
     */
    private static class DatabaseSetup implements DataBaseImp {
        @Override
        public void onCreate(SQLiteDatabase database) {
            // Only tb_game_config (keyed by code) and tb_texture (autoincrement id) declare a key;
            // the other tables accept duplicate codes.
            String sqlCreate1 = "create table tb_game_config " +
                    "(" +
                    "code varchar(36) primary key," +
                    "state integer," +
                    "circle_num integer," +
                    "index_path varchar(255)," +
                    "share_path varchar(255)," +
                    "image_code varchar(36)," +
                    "colors varchar(255)," +
                    "bgColor varchar(9)," +
                    "bgImage varchar(255)," +
                    "bgGradient_head varchar(9)," +
                    "bgGradient_foot varchar(9)," +
                    "bgType integer," +
                    "path varchar(255)," +
                    "game_time integer," +
                    "game_progress reat," +
                    "first_time varchar(19)," +
                    "change_time varchar(19)" +
                    ");";
            // Each table is created by its own execSQL call, because execSQL runs a single
            // statement.
            database.execSQL(sqlCreate1);
            String sqlCreate2 = "create table tb_image_group " +
                    "( " +
                    "code varchar(36) ," +
                    "name varchar(36) ," +
                    "nameLanguage varchar(255) ," +
                    "img varchar(255) ," +
                    "title varchar(36) ," +
                    "bgColor varchar(9) ," +
                    "btColor varchar(9) ," +
                    "createdAt INTEGER ," +
                    "updatedAt INTEGER " +
                    ");";
            database.execSQL(sqlCreate2);
            String sqlCreate3 = "create table tb_image" +
                    "( " +
                    "code varchar(36) ," +
                    "name varchar(36) ," +
                    "path varchar(255)," +
                    "group_code varchar(36)," +
                    "index_path varchar(255)," +
                    "circle_num integer," +
                    "layer_num integer," +
                    "color_group_size ," +
                    "type integer," +
                    "price reat," +
                    "state integer," +
                    "version integer default 0," +
                    "showAt integer default 0," +
                    "change_time varchar(19)" +
                    ");";
            database.execSQL(sqlCreate3);
            String sqlCreate4 = "create table tb_texture_group" +
                    "( " +
                    "code varchar(36) ," +
                    "name varchar(36)," +
                    "isFree integer," +
                    "price reat," +
                    "subKey varchar(36)," +
                    "isBuy integer," +
                    "type integer default 0," +
                    "change_time varchar(19)" +
                    ");";
            database.execSQL(sqlCreate4);
            // Rows get an autoincrement id, so many textures can share one code or group_code.
            String sqlCreate5 = "create table tb_texture" +
                    "( " +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "code varchar(36) ," +
                    "path varchar(255) ," +
                    "url varchar(255) ," +
                    "color integer ," +
                    "group_code varchar(36)" +
                    ");";
            database.execSQL(sqlCreate5);
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

        }
    }

}
