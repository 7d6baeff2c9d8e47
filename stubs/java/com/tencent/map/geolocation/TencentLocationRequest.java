package com.tencent.map.geolocation;

/**
 * Stand-in for the Tencent location SDK, which can't be had here: a request for updates
 * (the defaults; the code sets nothing on it).
 */
public class TencentLocationRequest {

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }
}
