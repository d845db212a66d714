/*
 * Upgrades version 4 to 5: creates the box version, announcement and categories tables, drops the
 * course and second-course tables, clears the question box and permission stores, and rebuilds the
 * home item table empty.
 */
package com.lorlanex.android.tiku.storage.migration;

import android.database.sqlite.SQLiteDatabase;

import com.lorlanex.android.tiku.TikuApp;
import com.lorlanex.android.tiku.storage.PermissionStorage;
import com.lorlanex.android.tiku.storage.QuestionBoxStorage;
import com.lorlanex.android.tiku.storage.dao.AnnounceDao;
import com.lorlanex.android.tiku.storage.dao.BoxVersionDao;
import com.lorlanex.android.tiku.storage.dao.CategoriesDao;
import com.lorlanex.android.tiku.storage.dao.CourseDao;
import com.lorlanex.android.tiku.storage.dao.CourseSecondDao;
import com.lorlanex.android.tiku.storage.dao.HomeItemDao;
import com.lorlanex.android.tiku.storage.sp.SpUtils;

public class MigrateV4ToV5 extends MigrationImpl {

    @Override
    public int migrate(SQLiteDatabase db, int oldVersion) {
        BoxVersionDao.createTable(db, true);
        AnnounceDao.createTable(db, true);
        // The course_date preference is reset to an empty string in the same step that removes
        // both course tables.
        SpUtils.putString(TikuApp.getInstance(), "course_date", "");
        CourseDao.dropTable(db, true);
        CourseSecondDao.dropTable(db, true);
        
        QuestionBoxStorage.getInstance().clear();
        PermissionStorage.getInstance().clear();
        CategoriesDao.createTable(db, true);
        // Drop then create leaves the home item table empty; no items are loaded here.
        HomeItemDao.dropTable(db, true);
        HomeItemDao.createTable(db, true);

        return getTargetVersion();
    }

    @Override
    public IMigration getNext() {
        return null;
    }

    @Override
    public int getVersion() {
        return 4;
    }

    public int getTargetVersion() {
        return 5;
    }

}
