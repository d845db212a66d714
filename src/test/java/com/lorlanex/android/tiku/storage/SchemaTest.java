/*
 * Compares database schemas as maps from table name to the sorted "name type" strings of its
 * columns, so the order in which tables and columns were created does not matter. freshSchema
 * builds the reference from a DaoMaster helper. oldDatabase rebuilds the tables of an older
 * version. migrate runs the upgrade steps in order. The tests check that each start version
 * reaches version 12 with the fresh schema and keeps existing rows.
 */
package com.lorlanex.android.tiku.storage;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorlanex.android.tiku.storage.dao.ChapterDao;
import com.lorlanex.android.tiku.storage.dao.CourseDao;
import com.lorlanex.android.tiku.storage.dao.CourseSecondDao;
import com.lorlanex.android.tiku.storage.dao.DaoMaster;
import com.lorlanex.android.tiku.storage.dao.KnowledgeDao;
import com.lorlanex.android.tiku.storage.migration.IMigration;
import com.lorlanex.android.tiku.storage.migration.MigrateV10ToV11;
import com.lorlanex.android.tiku.storage.migration.MigrateV11ToV12;
import com.lorlanex.android.tiku.storage.migration.MigrateV5ToV6;
import com.lorlanex.android.tiku.storage.migration.MigrateV6ToV7;
import com.lorlanex.android.tiku.storage.migration.MigrateV7ToV9;
import com.lorlanex.android.tiku.storage.migration.MigrateV9ToV10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class SchemaTest {

    /** Tables and their columns, as SQLite reports them. */
    static Map<String, TreeSet<String>> schema(SQLiteDatabase db) {
        // A TreeMap keeps tables sorted, so a failing assertion prints them in a stable order.
        Map<String, TreeSet<String>> tables = new TreeMap<>();
        // The metadata and sequence tables that Android and SQLite add on their own are left out,
        // so they never count as a difference.
        Cursor t = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name NOT IN ('android_metadata', 'sqlite_sequence')", null);
        while (t.moveToNext()) {
            TreeSet<String> columns = new TreeSet<>();
            Cursor c = db.rawQuery("PRAGMA table_info(\"" + t.getString(0) + "\")", null);
            while (c.moveToNext()) {
                // Column 1 of table_info is the name and column 2 the declared type, so a changed
                // type shows up as a difference.
                columns.add(c.getString(1) + " " + c.getString(2));
            }
            c.close();
            tables.put(t.getString(0), columns);
        }
        t.close();
        return tables;
    }

    static Map<String, TreeSet<String>> freshSchema() {
        // A null name gives an in-memory database. With onUpgrade empty, only the helper's create
        // path shapes the schema.
        SQLiteDatabase db = new DaoMaster.OpenHelper(RuntimeEnvironment.getApplication(), null, null) {
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        // Guards the version number that the upgrade tests aim for.
        assertEquals(12, db.getVersion());
        return schema(db);
    }

    /** The tables of a database at an old version from 5 on, as the steps before it left them. */
    static SQLiteDatabase oldDatabase(int version) {
        // Each call gets its own in-memory database.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        // Starts from today's tables and strips them back to the chosen version.
        DaoMaster.createAllTables(db, false);
        // CATEGORY is dropped at every start version, so the steps must recreate it.
        db.execSQL("DROP TABLE CATEGORY");
        // Before 11, CHAPTER and KNOWLEDGE exist only in their older three-column form.
        if (version < 11) {
            ChapterDao.dropTable(db, false);
            KnowledgeDao.dropTable(db, false);
            db.execSQL("CREATE TABLE CHAPTER (_id INTEGER PRIMARY KEY, PARENT_ID INTEGER, NAME TEXT)");
            db.execSQL("CREATE TABLE KNOWLEDGE (_id INTEGER PRIMARY KEY, CHAPTER_ID INTEGER, NAME TEXT)");
        }
        // Before 7 there are no course tables at all.
        if (version < 7) {
            CourseDao.dropTable(db, false);
            CourseSecondDao.dropTable(db, false);
        }
        return db;
    }

    /** The steps that EduOpenHelper.migrate chains from version 5 on, in its order. */
    static int migrate(SQLiteDatabase db, int version) {
        // Order matters because each step receives the version returned by the step before it.
        IMigration[] steps = {new MigrateV5ToV6(), new MigrateV6ToV7(), new MigrateV7ToV9(),
                new MigrateV9ToV10(), new MigrateV10ToV11(), new MigrateV11ToV12()};
        for (IMigration step : steps) {
            // A step runs only when the current version equals its getVersion. Version 8 also
            // enters MigrateV7ToV9. For example, starting at 8 skips the first two steps and runs
            // V7ToV9, whose result then selects the next step.
            if (version == step.getVersion() || version == 8 && step instanceof MigrateV7ToV9) {
                version = step.migrate(db, version);
            }
        }
        return version;
    }

    @Test
    public void upgradeFromEachOldVersionEndsInTheFreshSchema() {
        Map<String, TreeSet<String>> fresh = freshSchema();
        // The fresh schema has ten tables.
        assertEquals(10, fresh.size());
        for (int version : new int[]{5, 6, 8, 10, 11}) {
            SQLiteDatabase db = oldDatabase(version);
            // Inserts one row before migrating. The check below expects exactly one row
            // afterwards, so the steps keep CHAPTER's data.
            db.execSQL("INSERT INTO CHAPTER (_id, NAME) VALUES (?, ?)", new Object[]{3, "kept"});
            assertEquals(12, migrate(db, version));
            assertEquals("from " + version, fresh, schema(db));
            assertEquals(1, db.rawQuery("SELECT * FROM CHAPTER", null).getCount());
        }
    }

    @Test
    public void addingTheV11ColumnsSkipsTablesThatAStepRecreated() {
        // An upgrade from version 3 or older recreates CHAPTER and KNOWLEDGE with today's columns.
        SQLiteDatabase db = oldDatabase(11);
        // The tables are already in their version-11 form but are reported as version 10. The
        // V10ToV11 step must still finish at 12 with the fresh schema.
        assertEquals(12, migrate(db, 10));
        assertEquals(freshSchema(), schema(db));
    }
}
