/*
 * Persists knowledgeId entities to the KNOWLEDGE_ID table via greenDAO, with a nullable Long key
 * in _id and a chapter id that is written on every insert or update. bindValues and both
 * readEntity methods agree on the Properties column order, key at offset 0 and chapter id at
 * offset 1, and updateKeyAfterInsert writes the generated row id back so the entity can be found
 * by its key afterwards.
 */
package com.lorlanex.android.tiku.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lorlanex.android.tiku.storage.bean.knowledgeId;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

/**
 * DAO for table "KNOWLEDGE_ID".
*/
public class knowledgeIdDao extends AbstractDao<knowledgeId, Long> {

    public static final String TABLENAME = "KNOWLEDGE_ID";

    /**
     * Properties of entity knowledgeId.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property chapterId = new Property(1, long.class, "chapterId", false, "CHAPTER_ID");
    };


    protected knowledgeIdDao() {
        super(null, null);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, knowledgeId entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The chapter property is declared as primitive long, so it is bound on every write; only
        // parameter 1 may be left NULL.
        stmt.bindLong(2, entity.getChapterId());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public knowledgeId readEntity(Cursor cursor, int offset) {
        knowledgeId entity = new knowledgeId( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1) // chapterId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, knowledgeId entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setChapterId(cursor.getLong(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(knowledgeId entity, long rowId) {
        // Stores the new row id on the entity so later updates and deletes, which take the key
        // from getKey, address the row just inserted; e.g. rowId 5 gives getId() == 5.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(knowledgeId entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
