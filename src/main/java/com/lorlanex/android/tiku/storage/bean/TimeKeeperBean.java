/*
 * Plain data holder for one progress row: a String key plus six boxed numeric fields, all
 * nullable, each with a getter and setter and no logic of its own.
 */
package com.lorlanex.android.tiku.storage.bean;

/**
 * Entity mapped to table "TIME_KEEPER_BEAN": the play progress of a lesson, keyed by the user
 * id and the lesson id together.
 */
public class TimeKeeperBean {

    /**
     * The key is held as one String, not two numbers, so a lookup only matches a row when it
     * builds exactly the same string.
     */
    private String user_id_and_lesson_id;
    private Integer lesson_id;
    private Integer course_id;
    /**
     * Stored as a nullable Integer rather than a boolean, so code reading it must compare numbers
     * and handle null.
     */
    private Integer completed;
    /**
     * The three Long fields are boxed too. Unboxing any of them while it is still null, for
     * example on a bean made with the no-argument constructor, throws a NullPointerException.
     */
    private Long current_time;
    private Long current_position;
    private Long total_play_time;

    public TimeKeeperBean() {
    }

    /**
     * Arguments follow field order, with the key first and the Long values last.
     */
    public TimeKeeperBean(String user_id_and_lesson_id, Integer lesson_id, Integer course_id, Integer completed,
            Long current_time, Long current_position, Long total_play_time) {
        this.user_id_and_lesson_id = user_id_and_lesson_id;
        this.lesson_id = lesson_id;
        this.course_id = course_id;
        this.completed = completed;
        this.current_time = current_time;
        this.current_position = current_position;
        this.total_play_time = total_play_time;
    }

    public String getUser_id_and_lesson_id() {
        return user_id_and_lesson_id;
    }

    public void setUser_id_and_lesson_id(String user_id_and_lesson_id) {
        this.user_id_and_lesson_id = user_id_and_lesson_id;
    }

    public Integer getLesson_id() {
        return lesson_id;
    }

    public void setLesson_id(Integer lesson_id) {
        this.lesson_id = lesson_id;
    }

    public Integer getCourse_id() {
        return course_id;
    }

    public void setCourse_id(Integer course_id) {
        this.course_id = course_id;
    }

    public Integer getCompleted() {
        return completed;
    }

    public void setCompleted(Integer completed) {
        this.completed = completed;
    }

    public Long getCurrent_time() {
        return current_time;
    }

    public void setCurrent_time(Long current_time) {
        this.current_time = current_time;
    }

    public Long getCurrent_position() {
        return current_position;
    }

    public void setCurrent_position(Long current_position) {
        this.current_position = current_position;
    }

    public Long getTotal_play_time() {
        return total_play_time;
    }

    public void setTotal_play_time(Long total_play_time) {
        this.total_play_time = total_play_time;
    }

}
