/*
 * Plain data holder for one factory unit's readings: ids and names for the factory and the unit,
 * plus SO2, NOx, yc, activePower, load and O2 values. Every field is a String, the measurements
 * included, so any arithmetic or comparison needs the caller to parse them and handle null or
 * non-numeric text. Each field has a matching getter and setter, and the class holds no logic of
 * its own.
 */
package com.wk.zsplat.big_portal.entity;

public class EnvironmentalFactoryPo {
    private String factoryId;
    private String factoryName;
    private String unitInfoId;
    private String unitInfoName;
    private String SO2;
    private String NOx;
    private String yc;
    private String activePower;
    private String load;
    private String O2;

    /**
     * All ten arguments are Strings in field order, ending with o2; the compiler cannot catch two
     * swapped arguments, so callers must match this order exactly.
     */
    public EnvironmentalFactoryPo(String factoryId, String factoryName, String unitInfoId, String unitInfoName, String SO2, String NOx, String yc, String activePower, String load, String o2) {
        this.factoryId = factoryId;
        this.factoryName = factoryName;
        this.unitInfoId = unitInfoId;
        this.unitInfoName = unitInfoName;
        this.SO2 = SO2;
        this.NOx = NOx;
        this.yc = yc;
        this.activePower = activePower;
        this.load = load;
        this.O2 = o2;
    }

    /**
     * Leaves every field null for later filling through setters.
     */
    public EnvironmentalFactoryPo() {
        super();
    }

    public String getFactoryId() {
        return factoryId;
    }

    public void setFactoryId(String factoryId) {
        this.factoryId = factoryId;
    }

    public String getFactoryName() {
        return factoryName;
    }

    public void setFactoryName(String factoryName) {
        this.factoryName = factoryName;
    }

    public String getUnitInfoName() {
        return unitInfoName;
    }

    public void setUnitInfoName(String unitInfoName) {
        this.unitInfoName = unitInfoName;
    }

    public String getSO2() {
        return SO2;
    }

    public void setSO2(String SO2) {
        this.SO2 = SO2;
    }

    public String getNOx() {
        return NOx;
    }

    public void setNOx(String NOx) {
        this.NOx = NOx;
    }

    public String getYc() {
        return yc;
    }

    public void setYc(String yc) {
        this.yc = yc;
    }

    public String getActivePower() {
        return activePower;
    }

    public void setActivePower(String activePower) {
        this.activePower = activePower;
    }

    public String getLoad() {
        return load;
    }

    public void setLoad(String load) {
        this.load = load;
    }

    public String getUnitInfoId() {
        return unitInfoId;
    }

    public void setUnitInfoId(String unitInfoId) {
        this.unitInfoId = unitInfoId;
    }

    public String getO2() {
        return O2;
    }

    public void setO2(String o2) {
        O2 = o2;
    }
}
