/*
 * Moves a database from version 6 to 7 by creating the COURSE and COURSE_SECOND tables where they
 * are absent, then returning 7. getVersion and getTargetVersion give the step's start and end, and
 * getNext returns null, so this step names no following step itself.
 */
package com.lorlanex.android.tiku.storage.migration;

import android.database.sqlite.SQLiteDatabase;

import com.lorlanex.android.tiku.storage.dao.CourseDao;
import com.lorlanex.android.tiku.storage.dao.CourseSecondDao;

/**
 * MigrateV4ToV5 dropped the course tables; they come back here with the current columns.
 */
public class MigrateV6ToV7 extends MigrationImpl {

    @Override
    public int migrate(SQLiteDatabase db, int oldVersion) {
        CourseDao.createTable(db, true);
        CourseSecondDao.createTable(db, true);
        return getTargetVersion();
    }

    @Override
    public IMigration getNext() {
        return null;
    }

    @Override
    public int getVersion() {
        return 6;
    }

    public int getTargetVersion() {
        return 7;
    }

}
