/*
 * Plain data holder pairing a nullable Long id with a primitive chapterId.
 */
package com.lorlanex.android.tiku.storage.bean;

/**
 * Entity of table "BOX_ID".
 */
public class boxId {

    private Long id;
    /**
     * A primitive long, so it is never null and is 0 on a bean built with the no-argument
     * constructor.
     */
    private long chapterId;

    public boxId() {
    }

    public boxId(Long id, long chapterId) {
        this.id = id;
        this.chapterId = chapterId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getChapterId() {
        return chapterId;
    }

    public void setChapterId(long chapterId) {
        this.chapterId = chapterId;
    }

}
