/*
 * Holds one SQLiteOpenHelper, built lazily from the name and version given to setConfig, and hands
 * its writable database to BaseDbBean. open must run before getDatabase, because only open creates
 * the helper. The helper's onCreate and onUpgrade are empty, so table creation happens in
 * BaseDbBean.init. insertAll writes a batch in one transaction and notifies listeners afterwards.
 */
package db.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/**
 * 持有唯一的数据库连接；表由 BaseDbBean.init 创建。
 */
public class DBUtils {

    private static String dbName;
    private static int dbVersion;
    private static volatile SQLiteOpenHelper helper;

    static synchronized void setConfig(String name, int version) {
        dbName = name;
        dbVersion = version;
        // Changing the config closes any open helper, so the next open uses the new name and
        // version.
        if (helper != null) {
            helper.close();
        }
        helper = null;
    }

    static synchronized SQLiteDatabase open(Context context) {
        if (helper == null) {
            // The application context keeps the static helper from holding an Activity.
            helper = new SQLiteOpenHelper(context.getApplicationContext(), dbName, null, dbVersion) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    static SQLiteDatabase getDatabase() {
        // Reads the volatile helper without taking the lock.
        return helper.getWritableDatabase();
    }

    /**
     * 在一个事务里插入全部行，唯一列冲突时替换旧行；每行通知一次插入(1)。
     */
    public static void insertAll(List<? extends BaseDbBean> beans) {
        SQLiteDatabase db = getDatabase();
        synchronized (DBUtils.class) {
            db.beginTransaction();
            try {
                for (BaseDbBean bean : beans) {
                    // CONFLICT_REPLACE deletes any row clashing on a unique column before
                    // inserting, so a repeated unique value leaves one row.
                    db.insertWithOnConflict(bean.getTableName(), null, bean.toValues(), SQLiteDatabase.CONFLICT_REPLACE);
                }
                db.setTransactionSuccessful();
            } finally {
                // endTransaction commits only if setTransactionSuccessful ran; an exception rolls
                // back every insert in the batch.
                db.endTransaction();
            }
            // Reached only when no exception escaped, so a rolled-back batch notifies nobody.
            // Every bean is reported as an insert, even one that replaced an older row.
            for (BaseDbBean bean : beans) {
                BaseDbBean.notifyChange(bean.getTableName(), BaseDbBean.CHANGE_INSERT, bean);
            }
        }
    }
}
