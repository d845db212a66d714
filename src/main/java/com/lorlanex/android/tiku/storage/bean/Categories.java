package com.lorlanex.android.tiku.storage.bean;

/**
 * Entity mapped to table "CATEGORIES". A category that the user has chosen.
 */
public class Categories {

    /**
     * Stored as _id, the INTEGER PRIMARY KEY; null lets SQLite assign it.
     */
    private Long id;
    /**
     * Null when the column holds NULL.
     */
    private String name;

    public Categories() {
    }

    public Categories(Long id, String name) {
        this.id = id;
        this.name = name;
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

}
