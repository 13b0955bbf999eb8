package com.wk.zsplat.big_portal.entity;

/**
 * One unit of a plant on the map.
 */
public class UnitPo {
    private String unitId;
    private String unitName;

    public UnitPo(String unitId, String unitName) {
        this.unitId = unitId;
        this.unitName = unitName;
    }

    public String getUnitId() {
        return unitId;
    }

    public String getUnitName() {
        return unitName;
    }
}
