/*
 * Door row of the Bluetooth list. The fields are plain strings read and set through accessors.
 */
package com.wk.zsplat.big_portal.entity;

/**
 * One door row of the Bluetooth door list. state is "1" while an open is running, else "0".
 */
public class Buletooth {
    private String devUnique;
    private String id;
    private String key;
    /**
     * The text "1" or "0" rather than a boolean.
     */
    private String state;
    private String devName;

    public String getDevUnique() {
        return devUnique;
    }

    public void setDevUnique(String devUnique) {
        this.devUnique = devUnique;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }
}
