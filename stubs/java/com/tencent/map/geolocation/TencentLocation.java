package com.tencent.map.geolocation;

/**
 * Stand-in for the Tencent location SDK, which can't be had here: one location fix.
 */
public interface TencentLocation {

    int ERROR_OK = 0;

    double getAltitude();

    double getLatitude();

    double getLongitude();

    String getAddress();

    String getCity();

    String getCityCode();

    String getDistrict();

    String getProvince();

    String getStreet();
}
