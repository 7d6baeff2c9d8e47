package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Tencent location SDK, which can't be had here: requestLocationUpdates
 * delivers the platform's last known location (android.location.LocationManager), if there is
 * one, to the listener on the main thread. The platform fix carries no address.
 */
public class TencentLocationManager {

    public static final int COORDINATE_TYPE_GCJ02 = 1;
    private static TencentLocationManager instance;
    private final Context context;

    private TencentLocationManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager(context);
        }
        return instance;
    }

    public void setKey(String key) {
    }

    /**
     * The type is ignored, so fixes stay in the platform's WGS-84 coordinates, whereas the Tencent
     * SDK converts them to GCJ-02 when asked.
     */
    public void setCoordinateType(int type) {
    }

    /**
     * This gives one fix at most and no later updates, whereas the Tencent SDK keeps delivering
     * fixes until the updates are removed.
     */
    public int requestLocationUpdates(TencentLocationRequest request, final TencentLocationListener listener) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location last = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (last == null || location.getTime() > last.getTime())) {
                    last = location;
                }
            }
        } catch (SecurityException e) {
            return 1;
        }
        if (last != null) {
            final Fix fix = new Fix(last);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onLocationChanged(fix, TencentLocation.ERROR_OK, "");
                }
            });
        }
        return 0;
    }

    private static class Fix implements TencentLocation {
        private final Location location;

        Fix(Location location) {
            this.location = location;
        }

        public double getAltitude() { return location.getAltitude(); }

        public double getLatitude() { return location.getLatitude(); }

        public double getLongitude() { return location.getLongitude(); }

        public String getAddress() { return ""; }

        public String getCity() { return ""; }

        public String getCityCode() { return ""; }

        public String getDistrict() { return ""; }

        public String getProvince() { return ""; }

        public String getStreet() { return ""; }
    }
}
