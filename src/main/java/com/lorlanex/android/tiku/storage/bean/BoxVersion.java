package com.lorlanex.android.tiku.storage.bean;

/**
 * Entity mapped to table "BOX_VERSION". The data version of a question box, keyed by the box id.
 */
public class BoxVersion {

    /**
     * The box id as given, not generated; a null id lets SQLite choose one instead.
     */
    private Long id;
    /**
     * Null when the column holds NULL.
     */
    private Integer version;

    public BoxVersion() {
    }

    public BoxVersion(Long id, Integer version) {
        this.id = id;
        this.version = version;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

}
