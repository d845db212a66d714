/*
 * Maps TimeKeeperBean objects to rows of the TIME_KEEPER_BEAN table for greenDAO, keyed by a
 * string column rather than a generated row id. The Properties ordinals fix each column's
 * position, and createTable, bindValues and both readEntity methods rely on that same order:
 * property n is cursor column offset + n and statement parameter n + 1. Every column except the
 * key may be NULL, so values move through nullable wrappers in both directions.
 */
package com.lorlanex.android.tiku.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lorlanex.android.tiku.storage.bean.TimeKeeperBean;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "TIME_KEEPER_BEAN".
*/
public class TimeKeeperBeanDao extends AbstractDao<TimeKeeperBean, String> {

    public static final String TABLENAME = "TIME_KEEPER_BEAN";

    /**
     * Properties of entity TimeKeeperBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the only property flagged as primary key, and its value is the TEXT key, so
         * callers must set it before insert.
         */
        public final static Property userIdAndLessonId = new Property(0, String.class, "user_id_and_lesson_id", true, "USER_ID_AND_LESSON_ID");
        public final static Property lessonId = new Property(1, Integer.class, "lesson_id", false, "LESSON_ID");
        public final static Property courseId = new Property(2, Integer.class, "course_id", false, "COURSE_ID");
        public final static Property completed = new Property(3, Integer.class, "completed", false, "COMPLETED");
        public final static Property currentTime = new Property(4, Long.class, "current_time", false, "CURRENT_TIME");
        public final static Property currentPosition = new Property(5, Long.class, "current_position", false, "CURRENT_POSITION");
        public final static Property totalPlayTime = new Property(6, Long.class, "total_play_time", false, "TOTAL_PLAY_TIME");
    };


    public TimeKeeperBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // a database that already has the table does nothing instead of raising an SQLite error;
        // the migrations here pass true.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TIME_KEEPER_BEAN\" (" + //
                "\"USER_ID_AND_LESSON_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: user_id_and_lesson_id
                "\"LESSON_ID\" INTEGER," + // 1: lesson_id
                "\"COURSE_ID\" INTEGER," + // 2: course_id
                "\"COMPLETED\" INTEGER," + // 3: completed
                "\"CURRENT_TIME\" INTEGER," + // 4: current_time
                "\"CURRENT_POSITION\" INTEGER," + // 5: current_position
                "\"TOTAL_PLAY_TIME\" INTEGER);"); // 6: total_play_time
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, TimeKeeperBean entity) {
        // The statement is reused, so it is cleared first: a field that is null below is not
        // bound, and after clearBindings that parameter is NULL instead of keeping the previous
        // entity's value.
        stmt.clearBindings();
 
        String user_id_and_lesson_id = entity.getUser_id_and_lesson_id();
        if (user_id_and_lesson_id != null) {
            // A null key leaves parameter 1 NULL, which the NOT NULL primary key column rejects,
            // so the entity must carry its key before it is written.
            stmt.bindString(1, user_id_and_lesson_id);
        }
 
        Integer lesson_id = entity.getLesson_id();
        if (lesson_id != null) {
            // Integer fields are widened to long for bindLong, and readEntity narrows them back
            // with getInt.
            stmt.bindLong(2, lesson_id);
        }
 
        Integer course_id = entity.getCourse_id();
        if (course_id != null) {
            stmt.bindLong(3, course_id);
        }
 
        Integer completed = entity.getCompleted();
        if (completed != null) {
            stmt.bindLong(4, completed);
        }
 
        Long current_time = entity.getCurrent_time();
        if (current_time != null) {
            stmt.bindLong(5, current_time);
        }
 
        Long current_position = entity.getCurrent_position();
        if (current_position != null) {
            stmt.bindLong(6, current_position);
        }
 
        Long total_play_time = entity.getTotal_play_time();
        if (total_play_time != null) {
            stmt.bindLong(7, total_play_time);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TimeKeeperBean readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column offsets 0 to 6; offset lets this mapping read
        // columns that start partway through a row, e.g. offset 3 reads the key from cursor column
        // 3.
        TimeKeeperBean entity = new TimeKeeperBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // user_id_and_lesson_id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // lesson_id
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // course_id
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // completed
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // current_time
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // current_position
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // total_play_time
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TimeKeeperBean entity, int offset) {
        // Overwrites every field of an existing bean in place, setting a field to null wherever
        // its column is NULL.
        entity.setUser_id_and_lesson_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setLesson_id(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setCourse_id(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setCompleted(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setCurrent_time(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setCurrent_position(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setTotal_play_time(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(TimeKeeperBean entity, long rowId) {
        // The SQLite row id is not the key here, so the entity's own string key is returned and
        // the entity is left unchanged.
        return entity.getUser_id_and_lesson_id();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(TimeKeeperBean entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getUser_id_and_lesson_id();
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
