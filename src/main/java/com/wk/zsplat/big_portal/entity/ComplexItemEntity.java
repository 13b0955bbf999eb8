package com.wk.zsplat.big_portal.entity;

/**
 * One row of the home marquee: the text shown, the pending kind ("1" to "4", read on click) and
 * the time.
 */
public class ComplexItemEntity {
    private String title;
    private String secondTitle;
    private String time;

    public ComplexItemEntity(String title, String secondTitle, String time) {
        this.title = title;
        this.secondTitle = secondTitle;
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public String getSecondTitle() {
        return secondTitle;
    }

    public String getTime() {
        return time;
    }
}
