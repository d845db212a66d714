/*
 * A plain bean with a no-argument constructor, an all-fields constructor, and a getter and setter
 * per field. The id is a boxed Long, so it may be null.
 */
package com.lorlanex.android.tiku.storage.bean;

/**
 * Entity mapped to table "ANNOUNCE". An announcement.
 */
public class Announce {

    private Long id;
    private String title;
    private String content;

    /**
     * Leaves every field null until the setters fill them.
     */
    public Announce() {
    }

    public Announce(Long id, String title, String content) {
        this.id = id;
        this.title = title;
        this.content = content;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
