/*
 * Checks that DbProxy.init reaches the same schema that a fresh DaoMaster helper creates, both on
 * a clean install and on an upgrade from version 1. setUp sets AbsApp.instance and deletes the
 * database, so each test starts with no file. A clean install also deletes the database stored
 * under the other name and leaves no local data update pending. An upgrade sets that flag.
 */
package com.lorlanex.android.tiku.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.lorlanex.android.platform.app.AbsApp;
import com.lorlanex.android.tiku.storage.sp.EduPrefStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DbProxyTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // AbsApp.instance must be set before DbProxy is used.
        AbsApp.instance = app;
        app.deleteDatabase(DbProxy.DB_NAME);
    }

    @Test
    public void freshInstallCreatesEveryTableAndDropsTheOldDatabase() {
        // Creates a file under the other name so that init has something to delete.
        SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("com.android.tiku"), null).close();
        new DbProxy(app).init();
        assertFalse(app.getDatabasePath("com.android.tiku").exists());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath(DbProxy.DB_NAME).getPath(), null, 0);
        assertEquals(SchemaTest.freshSchema(), SchemaTest.schema(db));
        // After init the storage singletons work and start out empty.
        assertEquals(0, ChapterStorage.getInstance().loadAll().size());
        assertFalse(EduPrefStore.getInstance().needsLocalDataUpdate(app));
    }

    @Test
    public void upgradeFromVersionOneEndsInTheFreshSchema() {
        // Builds a version-one layout: four tables with only a few columns each.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath(DbProxy.DB_NAME), null);
        old.execSQL("CREATE TABLE CHAPTER (_id INTEGER PRIMARY KEY, NAME TEXT)");
        old.execSQL("CREATE TABLE KNOWLEDGE (_id INTEGER PRIMARY KEY, NAME TEXT)");
        old.execSQL("CREATE TABLE COURSE (_id INTEGER PRIMARY KEY, NAME TEXT, IS_DISPLAY INTEGER)");
        old.execSQL("CREATE TABLE COURSE_SECOND (_id INTEGER PRIMARY KEY, COURSE_ID INTEGER, NAME TEXT, IS_DISPLAY INTEGER)");
        // Version 1 makes the open helper take its upgrade path, not its create path.
        old.setVersion(1);
        old.close();

        new DbProxy(app).init();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath(DbProxy.DB_NAME).getPath(), null, 0);
        // 12 is also the version that freshSchema asserts.
        assertEquals(12, db.getVersion());
        assertEquals(SchemaTest.freshSchema(), SchemaTest.schema(db));
        // Only the upgrade path sets this flag; a clean install leaves it false.
        assertTrue(EduPrefStore.getInstance().needsLocalDataUpdate(app));
    }
}
