/*
 * Plain data holder for one chapter row that ChapterDao fills through the four-argument
 * constructor, whose argument order matches the table's column order.
 */
package com.lorlanex.android.tiku.storage.bean;

/**
 * Entity mapped to table "CHAPTER". A chapter of a question box; chapters nest through parentId.
 */
public class Chapter {

    private Long id;
    private Long parentId;
    private String name;
    /**
     * An Integer while id and parentId are Long: ChapterDao stores it with bindLong and reads it
     * with getInt, so a value such as 7 round-trips unchanged and null stays null.
     */
    private Integer categoryId;

    public Chapter() {
    }

    public Chapter(Long id, Long parentId, String name, Integer categoryId) {
        this.id = id;
        this.parentId = parentId;
        this.name = name;
        this.categoryId = categoryId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

}
