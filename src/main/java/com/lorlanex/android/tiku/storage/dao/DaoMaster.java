/*
 * Holds the schema for ten tables: createAllTables runs each DAO's CREATE TABLE, OpenHelper calls
 * it when a database is first created, and the constructor registers the same ten DAO classes so
 * that newSession can give each one a configuration. A DaoMaster wraps one open SQLiteDatabase,
 * and every session made from it works on that database.
 */
package com.lorlanex.android.tiku.storage.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 12): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /** The version that EduOpenHelper's migration chain ends in (MigrateV11ToV12). */
    public static final int SCHEMA_VERSION = 12;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // This list and the registerDaoClass list in the constructor must name the same DAOs, or a
        // registered DAO would have no table.
        ChapterDao.createTable(db, ifNotExists);
        KnowledgeDao.createTable(db, ifNotExists);
        HomeItemDao.createTable(db, ifNotExists);
        TimeKeeperBeanDao.createTable(db, ifNotExists);
        AnnounceDao.createTable(db, ifNotExists);
        BoxVersionDao.createTable(db, ifNotExists);
        CategoriesDao.createTable(db, ifNotExists);
        CategoryDao.createTable(db, ifNotExists);
        CourseDao.createTable(db, ifNotExists);
        CourseSecondDao.createTable(db, ifNotExists);
    }

    /**
     * onUpgrade is left abstract, so a subclass has to supply the path from older versions.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        /**
         * Passing SCHEMA_VERSION makes SQLiteOpenHelper call onUpgrade when a stored database has
         * a lower version.
         */
        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        /**
         * Runs only for a new database file, so creating without IF NOT EXISTS meets no existing
         * tables.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            createAllTables(db, false);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        // Each registerDaoClass call builds a DaoConfig into daoConfigMap, which the sessions then
        // clone.
        super(db, SCHEMA_VERSION);
        registerDaoClass(ChapterDao.class);
        registerDaoClass(KnowledgeDao.class);
        registerDaoClass(HomeItemDao.class);
        registerDaoClass(TimeKeeperBeanDao.class);
        registerDaoClass(AnnounceDao.class);
        registerDaoClass(BoxVersionDao.class);
        registerDaoClass(CategoriesDao.class);
        registerDaoClass(CategoryDao.class);
        registerDaoClass(CourseDao.class);
        registerDaoClass(CourseSecondDao.class);
    }

    public DaoSession newSession() {
        // Session scope caches loaded entities by key, so within one session an id resolves to one
        // object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
