/*
 * Adapts Tencent location callbacks to a Handler. Each successful fix is flattened into a JSON
 * object of coordinates and address parts, and its string form is sent. Fixes that carry an error
 * code, and all status updates, are dropped.
 */
package com.solrevia.wawa.location;

import android.content.Context;
import android.os.Handler;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;

import org.json.JSONObject;

public final class LocationListener implements TencentLocationListener {

    private Handler handler;

    private Context context;

    public LocationListener(Handler handler, Context applicationContext) {
        this.handler = handler;
        this.context = applicationContext;
    }

    @Override
    public final void onLocationChanged(TencentLocation location, int error, String reason) {
        if (error == TencentLocation.ERROR_OK) {
            JSONObject locationJson = buildLocationJson(location);
            if (this.handler != null) {
                // The message has what 0 and obj set to the JSON text; the handler's looper
                // decides which thread consumes it.
                handler.obtainMessage(0, locationJson.toString()).sendToTarget();
            }
        }
    }

    @Override
    public final void onStatusUpdate(String name, int status, String desc) {

    }

    private static JSONObject buildLocationJson(TencentLocation location) {
        JSONObject locationJson = new JSONObject();
        // A null location yields an empty object, sent as "{}".
        if (location != null) {
            try {
                // If a put fails, the remaining fields are skipped and the ones already added are
                // still sent.
                locationJson.put("altitude", location.getAltitude());
                locationJson.put("latitude", location.getLatitude());
                locationJson.put("longitude", location.getLongitude());
                locationJson.put("addrStr", location.getAddress());
                locationJson.put("city", location.getCity());
                locationJson.put("cityCode", location.getCityCode());
                locationJson.put("district", location.getDistrict());
                locationJson.put("province", location.getProvince());
                locationJson.put("street", location.getStreet());
            } catch (Exception ignored) {
            }
        }
        return locationJson;
    }
}
