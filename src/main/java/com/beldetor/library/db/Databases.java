/*
 * Lazily opens the app's xUtils database and caches one DbManager, keyed by the application
 * context. Name and schema version come from string resources. On a version upgrade, the whole
 * database is dropped, and an android_metadata table with a zh_CN locale is recreated. If opening
 * fails, null is cached and returned, and the next call tries again.
 */
package com.beldetor.library.db;

import android.content.Context;
import android.util.Log;

import com.beldetor.library.R;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class Databases {

    private static Context ctxInstance;
    private static DbManager instance;

    public static DbManager create(Context ctx) {
        // Normalizing to the application context makes the identity check below match across
        // activities, so they share one DbManager.
        ctx = ctx.getApplicationContext();

        // A new manager is built on the first call, after a failed open left instance null, or
        // when a different application context arrives.
        if (ctxInstance == null || instance == null || ctxInstance != ctx) {
            ctxInstance = ctx;
            DbManager.DaoConfig daoConfig = new DbManager.DaoConfig();
            // The db_version resource must parse as an int, or this throws NumberFormatException.
            daoConfig.setDbVersion(Integer.parseInt(ctx.getString(R.string.db_version)));

            daoConfig.setAllowTransaction(true);

            String dbName = ctx.getString(R.string.db_name);

            daoConfig.setDbName(dbName);

            daoConfig.setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                @Override
                public void onUpgrade(DbManager dbManager, int oldVersion, int newVersion) {
                    try {
                        Log.i("Databases", "数据库版本升级, 从 ver" + oldVersion + " 升级到 ver" + newVersion + ", 准备删除数据库");
                        // Dropping discards all stored rows, so an upgrade keeps no data from the
                        // previous version.
                        dbManager.dropDb();
                        Log.i("Databases", "数据库版本升级, 删除旧数据库成功");
                    } catch (DbException ex) {
                        Log.e("Databases", "数据库版本升级, 删除旧数据库失败", ex);
                    }

                    // Runs even if the drop failed; in that case the CREATE may fail on an
                    // existing table, and that is only printed.
                    try {
                        //升级后添加必须的表
                        dbManager.execNonQuery("CREATE TABLE \"android_metadata\" (\"locale\" TEXT DEFAULT 'zh_CN')");
                        dbManager.execNonQuery("INSERT INTO \"android_metadata\" VALUES ('zh_CN')");
                        Log.e("Databases", "Create table 'android_metadata' success.");
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            });

            DbManager dbm = null;
            try {
                dbm = x.getDb(daoConfig);
            } catch (DbException e) {
                e.printStackTrace();
            }
            // On failure this stores null, so instance == null forces a retry on the next create.
            instance = dbm;
        }
        return instance;
    }

}
