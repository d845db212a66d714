package com.lorlanex.android.tiku.storage.bean;

/**
 * A question box of a category, kept as JSON in the preferences (see QuestionBoxStorage).
 */
public class QuestionBox {

    /**
     * Integer, unlike the Long ids of the table entities; this bean lives in JSON, not in a table.
     */
    private Integer id;
    private String name;

    public QuestionBox() {
    }

    public QuestionBox(Integer id, String name) {
        this.id = id;
        this.name = name;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
