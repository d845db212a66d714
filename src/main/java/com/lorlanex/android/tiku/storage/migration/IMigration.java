package com.lorlanex.android.tiku.storage.migration;

import android.database.sqlite.SQLiteDatabase;

/**
 * Each step reports the version it upgraded to, so steps can be chained.
 */
public interface IMigration {

    /**
     * 升级
     * @param db
     * @param oldVersion
     * @return 返回的是升级到的版本号
     */
    int migrate(SQLiteDatabase db, int oldVersion);

    IMigration getNext();
    int getVersion();

}
