package com.tencent.map.geolocation;

/**
 * Stand-in for the Tencent location SDK, which can't be had here: the stand-in loads no
 * native library, so there is nothing to switch.
 */
public class TencentLocationManagerOptions {

    public static void setLoadLibraryEnabled(boolean enabled) {
    }
}
