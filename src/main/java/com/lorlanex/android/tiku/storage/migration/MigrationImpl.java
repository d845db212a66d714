package com.lorlanex.android.tiku.storage.migration;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorlanex.android.tiku.Constants;
import com.lorlanex.android.tiku.storage.CourseSecondStorage;
import com.lorlanex.android.tiku.storage.CourseStorage;
import com.lorlanex.android.tiku.storage.HomeItemStorage;
import com.lorlanex.android.tiku.storage.dao.DaoMaster;
import com.lorlanex.android.tiku.storage.dao.DaoSession;
import com.lorlanex.android.tiku.storage.sp.EduPrefStore;
import com.lorlanex.android.tiku.storage.sp.PrefStore;

/**
 * The base of the migration steps that EduOpenHelper chains.
 */
public abstract class MigrationImpl implements IMigration {

    /**
     * What the steps from the oldest versions do first. The storage classes that they call get a
     * session on the database being upgraded, as the open helper cannot hand out another one
     * while it upgrades; and Constants.prefValue, which the app sets only after the database is
     * open, names the properties file of the category migration.
     */
    protected void migrateCommon(SQLiteDatabase db, int oldVersion) {
        // This session works on the same database object that is being upgraded, not on a newly
        // opened one.
        DaoSession daoSession = new DaoMaster(db).newSession();
        CourseStorage.getInstance().setDaoSession(daoSession);
        CourseSecondStorage.getInstance().setDaoSession(daoSession);
        HomeItemStorage.getInstance().setDaoSession(daoSession);
        // Must run during the migration, since the app sets prefValue only after the database is
        // open.
        Constants.prefValue = EduPrefStore.getInstance().getPrefValue(PrefStore.getContext());
    }

    protected boolean hasColumn(SQLiteDatabase db, String table, String column) {
        Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
        try {
            while (cursor.moveToNext()) {
                if (column.equals(cursor.getString(cursor.getColumnIndex("name")))) {
                    return true;
                }
            }
            return false;
        } finally {
            // Runs on the early return as well, so the cursor is always closed.
            cursor.close();
        }
    }
}
