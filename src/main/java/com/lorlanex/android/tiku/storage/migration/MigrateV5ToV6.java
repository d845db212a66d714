/*
 * Moves the schema from version 5 to 6 by dropping and recreating the home item and announcement
 * tables, which empties both; the returned target is 6.
 */
package com.lorlanex.android.tiku.storage.migration;

import android.database.sqlite.SQLiteDatabase;

import com.lorlanex.android.tiku.storage.dao.AnnounceDao;
import com.lorlanex.android.tiku.storage.dao.HomeItemDao;

public class MigrateV5ToV6 extends MigrationImpl{

    @Override
    public int migrate(SQLiteDatabase db, int oldVersion) {
    	HomeItemDao.dropTable(db, true);
    	HomeItemDao.createTable(db, true);
    	
    	AnnounceDao.dropTable(db, true);
    	AnnounceDao.createTable(db, true);
        return getTargetVersion();
    }

    @Override
    public IMigration getNext() {
        return null;
    }

    @Override
    public int getVersion() {
        return 5;
    }

    public int getTargetVersion() {
        return 6;
    }

}
