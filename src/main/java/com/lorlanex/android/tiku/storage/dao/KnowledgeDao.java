/*
 * Maps Knowledge entities to the KNOWLEDGE table: an id key, the CHAPTER_ID of its chapter, a
 * name, and CATEGORY_ID and BOOK_ID. Properties, the CREATE TABLE text, the bind indexes in
 * bindValues and the cursor offsets in both readEntity methods follow the same order, 0 to 4, with
 * bind indexes one higher, so adding a column means changing all four together. createTable with
 * ifNotExists true only creates a missing table and adds no columns to an existing one.
 */
package com.lorlanex.android.tiku.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lorlanex.android.tiku.storage.bean.Knowledge;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "KNOWLEDGE".
*/
public class KnowledgeDao extends AbstractDao<Knowledge, Long> {

    public static final String TABLENAME = "KNOWLEDGE";

    /**
     * Properties of entity Knowledge.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Plain INTEGER column, matched in queries through this Property; nothing in the table
         * checks it against CHAPTER.
         */
        public final static Property ChapterId = new Property(1, Long.class, "chapterId", false, "CHAPTER_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        /** Added in version 11 (MigrateV10ToV11), as is BookId. */
        public final static Property CategoryId = new Property(3, Integer.class, "categoryId", false, "CATEGORY_ID");
        /**
         * Stored as INTEGER like CategoryId and read back with getInt.
         */
        public final static Property BookId = new Property(4, Integer.class, "bookId", false, "BOOK_ID");
    };


    public KnowledgeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With ifNotExists true an existing KNOWLEDGE table is left unchanged, even if it lacks
        // CATEGORY_ID or BOOK_ID.
        db.execSQL("CREATE TABLE " + constraint + "\"KNOWLEDGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CHAPTER_ID\" INTEGER ," + // 1: chapterId
                "\"NAME\" TEXT ," + // 2: name
                "\"CATEGORY_ID\" INTEGER ," + // 3: categoryId
                "\"BOOK_ID\" INTEGER);"); // 4: bookId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"KNOWLEDGE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Knowledge entity) {
        // The statement is reused: without clearing, a null categoryId or bookId would keep the
        // previous row's value instead of NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindLong(2, chapterId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        Integer categoryId = entity.getCategoryId();
        if (categoryId != null) {
            // Widened to long for binding; categoryId 42 is stored as INTEGER 42 and read back by
            // getInt as 42.
            stmt.bindLong(4, categoryId);
        }
 
        Integer bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindLong(5, bookId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the first column of this entity in the cursor; for a join it is where
        // KNOWLEDGE's columns begin.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Knowledge readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's order: id, chapterId, name, categoryId, bookId.
        Knowledge entity = new Knowledge( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // chapterId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // categoryId
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4) // bookId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Knowledge entity, int offset) {
        // Overwrites every field of the given instance, setting a field to null where its column
        // is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setChapterId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCategoryId(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setBookId(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Knowledge entity, long rowId) {
        // For this INTEGER PRIMARY KEY table rowId equals _id, so the stored id is the row's key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Knowledge entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Lets updates rewrite existing rows of this table by key.
        return true;
    }
    
}
