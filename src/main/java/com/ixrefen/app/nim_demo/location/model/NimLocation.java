/*
 * Immutable result of one fix: coordinates in degrees and a city name. The city name is "" when
 * NimLocationManager could not resolve it.
 */
package com.ixrefen.app.nim_demo.location.model;

/**
 * 一次定位结果：坐标及所在城市
 */
public class NimLocation {
    private final double latitude;
    private final double longitude;
    private final String cityName;

    public NimLocation(double latitude, double longitude, String cityName) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.cityName = cityName;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCityName() {
        return cityName;
    }
}
