package com.lorlanex.android.tiku.storage.migration;

import android.database.sqlite.SQLiteDatabase;

/**
 * No table changed in this version: the step only carries the version on.
 */
public class MigrateV9ToV10 extends MigrationImpl {

    @Override
    public int migrate(SQLiteDatabase db, int oldVersion) {
        // Nothing changes in the schema; returning 10 moves the chain on to the next step.
        return getTargetVersion();
    }

    @Override
    public IMigration getNext() {
        return null;
    }

    @Override
    public int getVersion() {
        return 9;
    }

    public int getTargetVersion() {
        return 10;
    }

}
