/*
 * Plain data holder for one category row: an id, a name and a parentId, each boxed so a missing
 * value stays null. CategoryDao builds it from a cursor with the three-argument constructor and
 * reads its getters when binding.
 */
package com.lorlanex.android.tiku.storage.bean;

/**
 * Entity mapped to table "CATEGORY". An exam category; second-level categories point at their parent.
 */
public class Category {

    private Long id;
    private String name;
    private Long parentId;

    public Category() {
    }

    public Category(Long id, String name, Long parentId) {
        this.id = id;
        this.name = name;
        this.parentId = parentId;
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

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

}
