package com.wk.zsplat.big_portal.entity;

import java.io.Serializable;

/**
 * One plant marker on the map. type is "1" fire, "2" wind, "3" PV; countryId is the index of the
 * plant's country in the worldMap reply. Serializable because it rides in a marker's Bundle.
 */
public class FactoryLocationPo implements Serializable {
    private String factoryId;
    private String factoryName;
    private String type;
    private double longitude;
    private double latitude;
    private String countryId;

    public FactoryLocationPo(String factoryId, String factoryName, String type, double longitude, double latitude, String countryId) {
        this.factoryId = factoryId;
        this.factoryName = factoryName;
        this.type = type;
        this.longitude = longitude;
        this.latitude = latitude;
        this.countryId = countryId;
    }

    public String getFactoryId() {
        return factoryId;
    }

    public String getFactoryName() {
        return factoryName;
    }

    public String getType() {
        return type;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getCountryId() {
        return countryId;
    }
}
