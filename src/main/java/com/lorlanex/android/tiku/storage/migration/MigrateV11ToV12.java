/*
 * Upgrades version 11 to 12 by creating the CategoryDao table if it does not yet exist; nothing
 * else changes.
 */
package com.lorlanex.android.tiku.storage.migration;

import android.database.sqlite.SQLiteDatabase;

import com.lorlanex.android.tiku.storage.dao.CategoryDao;

/**
 * 增加分类信息
 */
public class MigrateV11ToV12 extends MigrationImpl{

	@Override
	public int migrate(SQLiteDatabase db, int oldVersion) {
		//增加分类信息
		CategoryDao.createTable(db, true);
		return getTargetVersion();
	}


	@Override
	public IMigration getNext() {
		return null;
	}

	@Override
	public int getVersion() {
		return 11;
	}


	public int getTargetVersion() {
		return 12;
	}

}
