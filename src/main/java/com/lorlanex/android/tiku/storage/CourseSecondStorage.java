package com.lorlanex.android.tiku.storage;

import com.lorlanex.android.tiku.storage.bean.CourseSecond;
import com.lorlanex.android.tiku.storage.dao.DaoSession;
import com.lorlanex.android.tiku.storage.dao.CourseSecondDao;

import java.util.List;

/**
 * The second-level courses (table COURSE_SECOND).
 */
public class CourseSecondStorage {

    private static final CourseSecondStorage instance = new CourseSecondStorage();

    private CourseSecondDao dao;

    public static CourseSecondStorage getInstance() {
        return instance;
    }

    /** DbProxy hands it the session of the open database; a migration step, that of the one it upgrades. */
    public void setDaoSession(DaoSession daoSession) {
        dao = daoSession.getCourseSecondDao();
    }

    public void saveCourseSeconds(List<CourseSecond> courseSeconds) {
        // Insert or replace by key in one transaction; stored rows missing from the list are kept.
        dao.insertOrReplaceInTx(courseSeconds);
    }
}
