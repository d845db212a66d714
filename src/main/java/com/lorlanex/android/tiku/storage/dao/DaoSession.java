/*
 * Gives one DAO instance per entity type on a shared database. The constructor takes the per-class
 * DaoConfig map that DaoMaster built, clones each entry so this session's identity cache stays
 * apart from other sessions', sets its scope type, and creates the DAO with itself as session. It
 * then registers each DAO under its entity class, so the generic AbstractDaoSession methods can
 * find it by an object's class. The getters hand out the DAOs built here, which live as long as
 * the session.
 */
package com.lorlanex.android.tiku.storage.dao;

import android.database.sqlite.SQLiteDatabase;

import com.lorlanex.android.tiku.storage.bean.Announce;
import com.lorlanex.android.tiku.storage.bean.BoxVersion;
import com.lorlanex.android.tiku.storage.bean.Categories;
import com.lorlanex.android.tiku.storage.bean.Category;
import com.lorlanex.android.tiku.storage.bean.Chapter;
import com.lorlanex.android.tiku.storage.bean.Course;
import com.lorlanex.android.tiku.storage.bean.CourseSecond;
import com.lorlanex.android.tiku.storage.bean.HomeItem;
import com.lorlanex.android.tiku.storage.bean.Knowledge;
import com.lorlanex.android.tiku.storage.bean.TimeKeeperBean;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * The DAOs of one database, each with its own DaoConfig and identity scope.
 *
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * All set once in the constructor, each DAO with its own cloned DaoConfig.
     */
    private final ChapterDao chapterDao;
    private final KnowledgeDao knowledgeDao;
    private final HomeItemDao homeItemDao;
    private final TimeKeeperBeanDao timeKeeperBeanDao;
    private final AnnounceDao announceDao;
    private final BoxVersionDao boxVersionDao;
    private final CategoriesDao categoriesDao;
    private final CategoryDao categoryDao;
    private final CourseDao courseDao;
    private final CourseSecondDao courseSecondDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The base class keeps db for the session's generic insert, load and query calls.
        super(db);

        // Cloning keeps the identity cache per session, so two sessions from one DaoMaster do not
        // share it; get returns null for a class DaoMaster did not register, and clone then throws
        // NullPointerException, so this list must match DaoMaster's.
        DaoConfig chapterDaoConfig = daoConfigMap.get(ChapterDao.class).clone();
        // With IdentityScopeType.Session, loading the same id twice in this session returns the
        // same object; IdentityScopeType.None keeps no cache.
        chapterDaoConfig.initIdentityScope(type);
        chapterDao = new ChapterDao(chapterDaoConfig, this);

        DaoConfig knowledgeDaoConfig = daoConfigMap.get(KnowledgeDao.class).clone();
        knowledgeDaoConfig.initIdentityScope(type);
        knowledgeDao = new KnowledgeDao(knowledgeDaoConfig, this);

        DaoConfig homeItemDaoConfig = daoConfigMap.get(HomeItemDao.class).clone();
        homeItemDaoConfig.initIdentityScope(type);
        homeItemDao = new HomeItemDao(homeItemDaoConfig, this);

        DaoConfig timeKeeperBeanDaoConfig = daoConfigMap.get(TimeKeeperBeanDao.class).clone();
        timeKeeperBeanDaoConfig.initIdentityScope(type);
        timeKeeperBeanDao = new TimeKeeperBeanDao(timeKeeperBeanDaoConfig, this);

        DaoConfig announceDaoConfig = daoConfigMap.get(AnnounceDao.class).clone();
        announceDaoConfig.initIdentityScope(type);
        announceDao = new AnnounceDao(announceDaoConfig, this);

        DaoConfig boxVersionDaoConfig = daoConfigMap.get(BoxVersionDao.class).clone();
        boxVersionDaoConfig.initIdentityScope(type);
        boxVersionDao = new BoxVersionDao(boxVersionDaoConfig, this);

        DaoConfig categoriesDaoConfig = daoConfigMap.get(CategoriesDao.class).clone();
        categoriesDaoConfig.initIdentityScope(type);
        categoriesDao = new CategoriesDao(categoriesDaoConfig, this);

        DaoConfig categoryDaoConfig = daoConfigMap.get(CategoryDao.class).clone();
        categoryDaoConfig.initIdentityScope(type);
        categoryDao = new CategoryDao(categoryDaoConfig, this);

        DaoConfig courseDaoConfig = daoConfigMap.get(CourseDao.class).clone();
        courseDaoConfig.initIdentityScope(type);
        courseDao = new CourseDao(courseDaoConfig, this);

        DaoConfig courseSecondDaoConfig = daoConfigMap.get(CourseSecondDao.class).clone();
        courseSecondDaoConfig.initIdentityScope(type);
        courseSecondDao = new CourseSecondDao(courseSecondDaoConfig, this);

        // Maps entity classes to DAOs, so insert(course) on the session is dispatched to courseDao
        // by the object's class.
        registerDao(Chapter.class, chapterDao);
        registerDao(Knowledge.class, knowledgeDao);
        registerDao(HomeItem.class, homeItemDao);
        registerDao(TimeKeeperBean.class, timeKeeperBeanDao);
        registerDao(Announce.class, announceDao);
        registerDao(BoxVersion.class, boxVersionDao);
        registerDao(Categories.class, categoriesDao);
        registerDao(Category.class, categoryDao);
        registerDao(Course.class, courseDao);
        registerDao(CourseSecond.class, courseSecondDao);
    }

    public ChapterDao getChapterDao() {
        return chapterDao;
    }

    public KnowledgeDao getKnowledgeDao() {
        return knowledgeDao;
    }

    public HomeItemDao getHomeItemDao() {
        return homeItemDao;
    }

    public TimeKeeperBeanDao getTimeKeeperBeanDao() {
        return timeKeeperBeanDao;
    }

    public CategoryDao getCategoryDao() {
        return categoryDao;
    }

    public CourseDao getCourseDao() {
        return courseDao;
    }

    public CourseSecondDao getCourseSecondDao() {
        return courseSecondDao;
    }

}
