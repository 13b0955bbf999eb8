package com.wk.zsplat.big_portal.entity;

/**
 * One home tile, copied from a Menu.Data entry. imgUrl is a drawable resource id, not a URL.
 * Tiles sort by the menu's ID, ascending.
 */
public class ListMenu implements Comparable<ListMenu> {
    private int id;
    private String nodeId;
    private String nodeNam;
    private String isMenu;
    private int imgUrl;

    public void setId(int id) {
        this.id = id;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public String getNodeNam() {
        return nodeNam;
    }

    public void setNodeNam(String nodeNam) {
        this.nodeNam = nodeNam;
    }

    public void setIsMenu(String isMenu) {
        this.isMenu = isMenu;
    }

    public int getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(int imgUrl) {
        this.imgUrl = imgUrl;
    }

    @Override
    public int compareTo(ListMenu other) {
        return id < other.id ? -1 : (id == other.id ? 0 : 1);
    }
}
