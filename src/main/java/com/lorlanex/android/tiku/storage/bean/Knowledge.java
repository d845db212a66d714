/*
 * Plain data holder for one knowledge-point row with five boxed fields and no logic. The
 * five-argument constructor takes them in field order, id first.
 */
package com.lorlanex.android.tiku.storage.bean;

/**
 * Entity mapped to table "KNOWLEDGE". A knowledge point of a chapter.
 */
public class Knowledge {

    private Long id;
    /**
     * A Long like Chapter.id, whereas categoryId and bookId below are Integer, as
     * Chapter.categoryId is.
     */
    private Long chapterId;
    private String name;
    /**
     * Being boxed, categoryId and bookId can hold null, so a caller unboxing them into int must
     * check first or get a NullPointerException.
     */
    private Integer categoryId;
    private Integer bookId;

    public Knowledge() {
    }

    public Knowledge(Long id, Long chapterId, String name, Integer categoryId, Integer bookId) {
        this.id = id;
        this.chapterId = chapterId;
        this.name = name;
        this.categoryId = categoryId;
        this.bookId = bookId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getChapterId() {
        return chapterId;
    }

    public void setChapterId(Long chapterId) {
        this.chapterId = chapterId;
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

    public Integer getBookId() {
        return bookId;
    }

    public void setBookId(Integer bookId) {
        this.bookId = bookId;
    }

}
