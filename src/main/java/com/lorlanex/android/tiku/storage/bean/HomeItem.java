/*
 * Plain data holder for one home-screen entry: id, name, type and url, all boxed and all nullable,
 * with getters, setters and no behaviour. The full constructor takes them in that order.
 */
package com.lorlanex.android.tiku.storage.bean;

/**
 * Entity mapped to table "HOME_ITEM". An entry of the home screen.
 */
public class HomeItem {

    private Long id;
    private String name;
    /**
     * Boxed Integer, so an unset type reads as null, not zero.
     */
    private Integer type;
    private String url;

    public HomeItem() {
    }

    public HomeItem(Long id, String name, Integer type, String url) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.url = url;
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

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
