package com.dalrevia.jiarbleaar.bean;

/**
 * A door to look for: devUnique is its Bluetooth MAC address, standardValue the weakest RSSI
 * (dBm, e.g. -75) at which it counts as in range.
 */
public class Device {
    private String devUnique;
    private int standardValue;

    public String getDevUnique() {
        return devUnique;
    }

    public void setDevUnique(String devUnique) {
        this.devUnique = devUnique;
    }

    public int getStandardValue() {
        return standardValue;
    }

    public void setStandardValue(int standardValue) {
        this.standardValue = standardValue;
    }
}
