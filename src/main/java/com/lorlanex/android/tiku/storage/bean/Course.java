package com.lorlanex.android.tiku.storage.bean;

import com.lorlanex.android.tiku.storage.dao.DaoSession;

import java.util.List;

/**
 * Entity mapped to table "COURSE". A first-level course; its children are the CourseSecond rows
 * with its id.
 */
public class Course {

    private Long id;
    private String name;
    private Integer is_display;
    /**
     * Null until the first getChildren with a session; after that the cached list is returned and
     * never reloaded.
     */
    private List<CourseSecond> children;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    public Course() {
    }

    public Course(Long id, String name, Integer is_display) {
        this.id = id;
        this.name = name;
        this.is_display = is_display;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Set when the DAO loads the entity; a Course built by hand has none, so getChildren
        // returns null.
        this.daoSession = daoSession;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getIs_display() {
        return is_display;
    }

    public void setIs_display(Integer is_display) {
        this.is_display = is_display;
    }

    /** To-many relationship, resolved on first access. Changes to the list are not persisted. */
    public List<CourseSecond> getChildren() {
        // Without a session there is no query, so a detached Course gives null, not an empty list.
        if (children == null && daoSession != null) {
            children = daoSession.getCourseSecondDao()._queryCourse_Children(id);
        }
        return children;
    }

}
