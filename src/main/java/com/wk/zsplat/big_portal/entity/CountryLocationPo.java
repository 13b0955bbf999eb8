package com.wk.zsplat.big_portal.entity;

import java.io.Serializable;

/**
 * One country marker on the map: its id (index in the worldMap reply), name, map zoom and
 * position. Serializable because it rides in a marker's Bundle.
 */
public class CountryLocationPo implements Serializable {
    private String countryId;
    private String countryName;
    private int scale;
    private double longitude;
    private double latitude;

    public CountryLocationPo(String countryId, String countryName, int scale, double longitude, double latitude) {
        this.countryId = countryId;
        this.countryName = countryName;
        this.scale = scale;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public String getCountryId() {
        return countryId;
    }

    public String getCountryName() {
        return countryName;
    }

    public int getScale() {
        return scale;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }
}
