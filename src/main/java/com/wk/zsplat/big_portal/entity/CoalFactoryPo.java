package com.wk.zsplat.big_portal.entity;

/**
 * One plant row of the coal list: targetOne and targetTwo as the server sent them, and
 * percentage = targetOne / targetTwo * 100 as the caller computed it.
 */
public class CoalFactoryPo {
    private String factoryId;
    private String factoryName;
    private String targetOne;
    private String targetTwo;
    private String targetThree;
    private float percentage;

    public CoalFactoryPo(String factoryId, String factoryName, String targetOne, String targetTwo, String targetThree, float percentage) {
        this.factoryId = factoryId;
        this.factoryName = factoryName;
        this.targetOne = targetOne;
        this.targetTwo = targetTwo;
        this.targetThree = targetThree;
        this.percentage = percentage;
    }

    public String getFactoryId() {
        return factoryId;
    }

    public String getFactoryName() {
        return factoryName;
    }

    public String getTargetOne() {
        return targetOne;
    }

    public String getTargetTwo() {
        return targetTwo;
    }

    public float getPercentage() {
        return percentage;
    }
}
