/*
 * The constructor keeps the application context and hands it to PrefStore, which the
 * preference-backed storages read through PrefStore.getContext. init then opens the writable
 * database and gives one shared DaoSession to each database storage singleton. init must run
 * before any of those storages is used, because their dao is set only through setDaoSession.
 */
package com.lorlanex.android.tiku.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lorlanex.android.tiku.storage.dao.DaoMaster;
import com.lorlanex.android.tiku.storage.dao.DaoSession;
import com.lorlanex.android.tiku.storage.migration.EduOpenHelper;
import com.lorlanex.android.tiku.storage.sp.PrefStore;

/**
 * Opens the app's database (created or upgraded by EduOpenHelper) and hands its session to the
 * storage classes; the ones kept in preferences get the application context.
 */
public class DbProxy {

    public static final String DB_NAME = "tiku.db";

    private final Context context;

    public DbProxy(Context context) {
        this.context = context.getApplicationContext();
        PrefStore.init(this.context);
    }

    public void init() {
        // Opening is synchronous, so init blocks the thread that calls it.
        SQLiteDatabase db = new EduOpenHelper(context, DB_NAME, null).getWritableDatabase();
        DaoSession daoSession = new DaoMaster(db).newSession();
        ChapterStorage.getInstance().setDaoSession(daoSession);
        KnowledgeStorage.getInstance().setDaoSession(daoSession);
        HomeItemStorage.getInstance().setDaoSession(daoSession);
        CategoryStorage.getInstance().setDaoSession(daoSession);
        CourseStorage.getInstance().setDaoSession(daoSession);
        CourseSecondStorage.getInstance().setDaoSession(daoSession);
        ChapterKnowledgeUpdateManager.getInstance().setDaoSession(daoSession);
    }
}
