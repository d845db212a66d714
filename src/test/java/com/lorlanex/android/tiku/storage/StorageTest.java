/*
 * Exercises the storage singletons against an in-memory database holding every DAO table, and
 * exercises the preference stores against the test application's shared preferences. setUp hands
 * one shared session to each singleton, so rows written through one storage are read back by the
 * others and by the DAOs. The tests cover round trips, which rows an update replaces, a course's
 * children, and flags and values in preferences.
 */
package com.lorlanex.android.tiku.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lorlanex.android.tiku.storage.bean.Category;
import com.lorlanex.android.tiku.storage.bean.Chapter;
import com.lorlanex.android.tiku.storage.bean.Course;
import com.lorlanex.android.tiku.storage.bean.CourseSecond;
import com.lorlanex.android.tiku.storage.bean.HomeItem;
import com.lorlanex.android.tiku.storage.bean.Knowledge;
import com.lorlanex.android.tiku.storage.bean.TimeKeeperBean;
import com.lorlanex.android.tiku.storage.dao.DaoMaster;
import com.lorlanex.android.tiku.storage.dao.DaoSession;
import com.lorlanex.android.tiku.storage.sp.EduPrefStore;
import com.lorlanex.android.tiku.storage.sp.PrefStore;
import com.lorlanex.android.tiku.storage.sp.SpUtils;

import de.greenrobot.dao.identityscope.IdentityScopeType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    private Context ctx;
    private SQLiteDatabase db;
    private DaoSession session;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        // PrefStore must be initialised before getInstance is used further down.
        PrefStore.init(ctx);
        // A new in-memory database per test, so rows never carry over. The singletons persist, but
        // they get the new session below.
        db = SQLiteDatabase.create(null);
        DaoMaster.createAllTables(db, false);
        session = new DaoMaster(db).newSession(IdentityScopeType.None); // every load reads the table
        // What DbProxy.init hands on.
        ChapterStorage.getInstance().setDaoSession(session);
        KnowledgeStorage.getInstance().setDaoSession(session);
        HomeItemStorage.getInstance().setDaoSession(session);
        CategoryStorage.getInstance().setDaoSession(session);
        CourseStorage.getInstance().setDaoSession(session);
        CourseSecondStorage.getInstance().setDaoSession(session);
        // The update manager writes through the same session as the storages.
        ChapterKnowledgeUpdateManager.getInstance().setDaoSession(session);
    }

    @Test
    public void localDataRoundTrips() {
        // c1 has no parent and c2's parent is 1. The reads below expect c2 at index 1, so loadAll
        // returns these rows in key order.
        ChapterStorage.getInstance().saveAll(Arrays.asList(new Chapter(1L, null, "c1", 5), new Chapter(2L, 1L, "c2", 5)));
        KnowledgeStorage.getInstance().saveAll(Arrays.asList(new Knowledge(7L, 1L, "k", null, 9)));
        HomeItemStorage.getInstance().saveAll(Arrays.asList(new HomeItem(1L, "home", 2, "app://x")));
        // Inserted through the DAO directly with the key "u1_l2", which the load below uses.
        session.getTimeKeeperBeanDao().insert(new TimeKeeperBean("u1_l2", 2, 3, 0, 10L, 20L, 30L));

        assertEquals("c2", ChapterStorage.getInstance().loadAll().get(1).getName());
        assertEquals(Long.valueOf(1), ChapterStorage.getInstance().loadAll().get(1).getParentId());
        Knowledge k = KnowledgeStorage.getInstance().loadAll().get(0);
        // A null category id is read back as null, not 0.
        assertNull(k.getCategoryId());
        assertEquals(Integer.valueOf(9), k.getBookId());
        assertEquals("app://x", HomeItemStorage.getInstance().loadAll().get(0).getUrl());
        // The current position is the second of the three long fields, 20.
        assertEquals(Long.valueOf(20), session.getTimeKeeperBeanDao().load("u1_l2").getCurrent_position());

        // An empty host text counts as having no hosts.
        DnsStorage.getInstance().saveHosts("");
        assertFalse(DnsStorage.getInstance().hasHosts());
        DnsStorage.getInstance().saveHosts("1.2.3.4 cdn.edu-portal.example");
        assertTrue(DnsStorage.getInstance().hasHosts());
    }

    @Test
    public void updatesReplaceWhatTheyCover() {
        // Two rows, one under chapter 10 and one under chapter 20.
        KnowledgeStorage.getInstance().saveAll(Arrays.asList(new Knowledge(1L, 10L, "old", 1, null), new Knowledge(2L, 20L, "other", 1, null)));
        // The update for chapter 10 replaces only that chapter's rows. The new row is stored under
        // chapter 10 even though it was built with a null chapter, leaving "other" at id 2 and
        // "new" at id 3.
        ChapterKnowledgeUpdateManager.getInstance().updateKnowledge(Arrays.asList(new Knowledge(3L, null, "new", 1, null)), 10L);
        List<Knowledge> all = KnowledgeStorage.getInstance().loadAll();
        assertEquals(2, all.size());
        assertEquals("other", all.get(0).getName());
        assertEquals(Long.valueOf(10), all.get(1).getChapterId());

        CategoryStorage.getInstance().saveCategories(Arrays.asList(new Category(1L, "a", null), new Category(2L, "b", 1L)));
        // A second save replaces every category rather than adding to them, so one row is left.
        CategoryStorage.getInstance().saveCategories(Arrays.asList(new Category(3L, "c", null)));
        assertEquals(1, session.getCategoryDao().loadAll().size());
    }

    @Test
    public void courseKeepsItsSecondsAsChildren() {
        // An absent course gives null.
        assertNull(CourseStorage.getInstance().getCourse(4));
        CourseStorage.getInstance().saveCourse(new Course(4L, "first", 1));
        // Seconds 41 and 42 belong to course 4, while 51 belongs to course 5 and so is not among
        // its children.
        CourseSecondStorage.getInstance().saveCourseSeconds(Arrays.asList(new CourseSecond(41L, 4L, "s1", 1), new CourseSecond(42L, 4L, "s2", 1), new CourseSecond(51L, 5L, "x", 1)));
        Course course = CourseStorage.getInstance().getCourse(4);
        assertEquals("first", course.getName());
        assertEquals(2, course.getChildren().size());
    }

    @Test
    public void preferenceStoresReadWhatWasWritten() {
        EduPrefStore s = EduPrefStore.getInstance();
        assertFalse(s.needsLocalDataUpdate(ctx));
        // Marking the database as upgraded is enough to make a local data update needed.
        s.setDatabaseUpgraded(ctx, true);
        assertTrue(s.needsLocalDataUpdate(ctx));
        s.setNeedsLocalDataUpdate(ctx, false);
        assertFalse(s.needsLocalDataUpdate(ctx));
        s.setAppInitialized(ctx, true);
        s.setAbsIn(ctx, true);
        assertTrue(s.isAppInitialized(ctx) && s.isAbsIn(ctx));

        // Boxes are stored as a JSON array under the category id as key, written straight to the
        // QuestionBoxStorage file.
        ctx.getSharedPreferences(QuestionBoxStorage.PREF_NAME, Context.MODE_PRIVATE).edit().putString("6", "[{\"id\":1,\"name\":\"box\"}]").apply();
        assertEquals("box", s.getQuestionBoxes(ctx, 6).get(0).getName());
        // A missing key gives null, not an empty list.
        assertNull(s.getQuestionBoxes(ctx, 7));
        // clear removes every stored category's boxes.
        QuestionBoxStorage.getInstance().clear();
        assertNull(s.getQuestionBoxes(ctx, 6));

        // Privacy agreement starts out false.
        assertFalse(PrefStore.getInstance().isPrivacyAgreed());
        PrefStore.getInstance().setPrivacyAgreed(true);
        PrefStore.getInstance().setCategoryUpdateTime(1234L);
        assertTrue(PrefStore.getInstance().isPrivacyAgreed());
        assertEquals(1234L, PrefStore.getInstance().getCategoryUpdateTime());

        // putString writes to the file named by SpUtils.PREF_NAME, read back here without going
        // through SpUtils.
        SpUtils.putString(ctx, "course_date", "2026-01-01");
        assertEquals("2026-01-01", ctx.getSharedPreferences(SpUtils.PREF_NAME, Context.MODE_PRIVATE).getString("course_date", null));
    }
}
