package com.lorlanex.android.tiku.storage;

import com.lorlanex.android.tiku.storage.bean.Course;
import com.lorlanex.android.tiku.storage.dao.DaoSession;
import com.lorlanex.android.tiku.storage.dao.CourseDao;

/**
 * The first-level courses (table COURSE).
 */
public class CourseStorage {

    private static final CourseStorage instance = new CourseStorage();

    private CourseDao dao;

    public static CourseStorage getInstance() {
        return instance;
    }

    /** DbProxy hands it the session of the open database; a migration step, that of the one it upgrades. */
    public void setDaoSession(DaoSession daoSession) {
        dao = daoSession.getCourseDao();
    }

    public Course getCourse(long id) {
        // Null when no course has that id.
        return dao.load(id);
    }

    public void saveCourse(Course course) {
        // Replaces any course stored under the same key.
        dao.insertOrReplace(course);
    }
}
