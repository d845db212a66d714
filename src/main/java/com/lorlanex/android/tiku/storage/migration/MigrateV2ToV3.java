/*
 * Upgrades version 2 to 3 by adding the TIME_KEEPER_BEAN table and rebuilding the home item table
 * from the app's resources.
 */
package com.lorlanex.android.tiku.storage.migration;

import android.database.sqlite.SQLiteDatabase;

import com.lorlanex.android.tiku.TikuApp;
import com.lorlanex.android.tiku.activity.WelcomeActivity;
import com.lorlanex.android.tiku.storage.dao.HomeItemDao;
import com.lorlanex.android.tiku.storage.dao.TimeKeeperBeanDao;

/**
 * 增加表： time_keeperbean 
 */
public class MigrateV2ToV3 extends MigrationImpl {
	@Override
	public int migrate(SQLiteDatabase db, int oldVersion) {
		migrateCommon(db, oldVersion);
		
		//创建表 timekeeperbean
		TimeKeeperBeanDao.createTable(db, true);
		//创建首页Item
		HomeItemDao.dropTable(db, true);
		// Drop then create leaves the table empty, so the home items are reloaded right after.
		HomeItemDao.createTable(db, true);
        WelcomeActivity.loadHomeItemsFromRes(TikuApp.getInstance());
		return getTargetVersion();
	}

	@Override
	public IMigration getNext() {
		return null;
	}

	@Override
	public int getVersion() {
		return 2;
	}


	public int getTargetVersion() {
		return 3;
	}

}
