/*
 * Adds category columns to CHAPTER and KNOWLEDGE and a book column to KNOWLEDGE with ALTER TABLE,
 * returning 11 in every case.
 */
package com.lorlanex.android.tiku.storage.migration;

import android.database.sqlite.SQLiteDatabase;

import com.lorlanex.android.tiku.storage.dao.ChapterDao;
import com.lorlanex.android.tiku.storage.dao.KnowledgeDao;

public class MigrateV10ToV11 extends MigrationImpl{

	@Override
	public int migrate(SQLiteDatabase db, int oldVersion) {
        StringBuilder buffer = new StringBuilder();
		// MigrateV1ToV2 and V3ToV4 recreate CHAPTER and KNOWLEDGE with these columns already.
		if (hasColumn(db, "CHAPTER", ChapterDao.Properties.CategoryId.columnName)) {
			// The check looks only at CHAPTER; if that column exists, none of the three ALTERs
			// run, since ADD COLUMN fails on a column that is already there.
			return getTargetVersion();
		}
		buffer.append("ALTER TABLE ").append("CHAPTER").append(" ADD COLUMN ").append(ChapterDao.Properties.CategoryId.columnName).append(" INTEGER").append(";");
		db.execSQL(buffer.toString());
		
		// The builder is emptied between statements so each execSQL call gets exactly one ALTER.
		buffer.delete(0, buffer.length());
		buffer.append("ALTER TABLE ").append("KNOWLEDGE").append(" ADD COLUMN ").append(KnowledgeDao.Properties.CategoryId.columnName).append(" INTEGER").append(" ;");
		db.execSQL(buffer.toString());
		
		buffer.delete(0, buffer.length());
		buffer.append("ALTER TABLE ").append("KNOWLEDGE").append(" ADD COLUMN ").append(KnowledgeDao.Properties.BookId.columnName).append(" INTEGER").append(";");
		db.execSQL(buffer.toString());
		return getTargetVersion();
	}

	
	
	@Override
	public IMigration getNext() {
		return null;
	}

	@Override
	public int getVersion() {
		return 10;
	}


	public int getTargetVersion() {
		return 11;
	}

}
