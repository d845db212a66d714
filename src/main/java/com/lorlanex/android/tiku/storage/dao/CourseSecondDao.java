/*
 * Maps CourseSecond entities to rows of the COURSE_SECOND table for greenDAO. Properties names
 * each field's column index and name, createTable and dropTable manage the table, bindValues
 * writes an entity into an insert or update statement, and readKey and the readEntity methods read
 * it back from a cursor at a column offset. The column order (0 id, 1 courseId, 2 name, 3
 * is_display) must match across Properties, the CREATE TABLE text, the bind indexes, which are one
 * higher since SQLite parameters start at 1, and the cursor offsets. _queryCourse_Children lets a
 * Course load the rows whose COURSE_ID equals its key.
 */
package com.lorlanex.android.tiku.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lorlanex.android.tiku.storage.bean.CourseSecond;

import java.util.List;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "COURSE_SECOND".
*/
public class CourseSecondDao extends AbstractDao<CourseSecond, Long> {

    public static final String TABLENAME = "COURSE_SECOND";

    /**
     * Properties of entity CourseSecond.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The key column; as an INTEGER PRIMARY KEY it is SQLite's rowid, so a row inserted with a
         * null id gets a new id from SQLite.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Plain INTEGER column that _queryCourse_Children matches against a course's key; the
         * table declares no FOREIGN KEY on it.
         */
        public final static Property CourseId = new Property(1, Long.class, "courseId", false, "COURSE_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Is_display = new Property(3, Integer.class, "is_display", false, "IS_DISPLAY");
    };


    public CourseSecondDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, as MigrateV6ToV7 passes, an existing table is left as it is;
        // DaoMaster.onCreate passes false, so there an existing table makes execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"COURSE_SECOND\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"COURSE_ID\" INTEGER ," + // 1: courseId
                "\"NAME\" TEXT ," + // 2: name
                "\"IS_DISPLAY\" INTEGER);"); // 3: is_display
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COURSE_SECOND\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CourseSecond entity) {
        // The statement is reused, and null fields are skipped below; clearing first makes each
        // skipped parameter NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, so SQLite assigns the row id, which
            // updateKeyAfterInsert then stores in the entity.
            stmt.bindLong(1, id);
        }
 
        Long courseId = entity.getCourseId();
        if (courseId != null) {
            stmt.bindLong(2, courseId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        Integer is_display = entity.getIs_display();
        if (is_display != null) {
            // The Integer is widened to long for binding; SQLite keeps both in one INTEGER type.
            stmt.bindLong(4, is_display);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, 0 for a plain query; a NULL
        // _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CourseSecond readEntity(Cursor cursor, int offset) {
        // NULL columns become null rather than getLong's or getInt's 0; a row (3, NULL, 'x', 1)
        // gives courseId null and is_display 1.
        CourseSecond entity = new CourseSecond( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // courseId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3) // is_display
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CourseSecond entity, int offset) {
        // Overwrites every field of an existing instance, with the same column order and null
        // handling as the constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCourseId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIs_display(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(CourseSecond entity, long rowId) {
        // For an INTEGER PRIMARY KEY table rowId equals _id, so after insert the entity holds its
        // row's key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CourseSecond entity) {
        // A null entity gives a null key rather than an exception.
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
    
    /** Internal query to resolve the "children" to-many relationship of Course. */
    public List<CourseSecond> _queryCourse_Children(Long courseId) {
        // Runs the query at once with no ordering set; courseId 5 lists every row whose COURSE_ID
        // is 5.
        return queryBuilder().where(Properties.CourseId.eq(courseId)).list();
    }

}
