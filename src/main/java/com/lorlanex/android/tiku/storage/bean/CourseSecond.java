/*
 * Plain data holder for one second-level course: four boxed fields with getters and setters and no
 * logic, so each field can be null until set. Course.getChildren returns a list of these, loaded
 * once and then cached on the Course.
 */
package com.lorlanex.android.tiku.storage.bean;

/**
 * Entity mapped to table "COURSE_SECOND". A second-level course of a Course.
 */
public class CourseSecond {

    private Long id;
    /**
     * Same Long type as Course.id, the value a parent course is identified by.
     */
    private Long courseId;
    private String name;
    private Integer is_display;

    public CourseSecond() {
    }

    public CourseSecond(Long id, Long courseId, String name, Integer is_display) {
        this.id = id;
        this.courseId = courseId;
        this.name = name;
        this.is_display = is_display;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCourseId() {
        return courseId;
    }

    public void setCourseId(Long courseId) {
        this.courseId = courseId;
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

}
