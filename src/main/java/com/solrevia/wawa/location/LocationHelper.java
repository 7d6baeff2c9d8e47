/*
 * Process-wide singleton that sets up the Tencent location SDK and keeps the latest fix as JSON
 * text. Its LocationListener posts each fix to a main-looper handler. The handler stores the fix
 * in lastLocationJson and calls reportLocation at most once per 300 seconds. The constructor
 * swallows every error, so fields set after a failure, such as locationManager, stay null.
 */
package com.solrevia.wawa.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationManagerOptions;

public class LocationHelper {

    private static LocationHelper instance;
    public TencentLocationManager locationManager;
    /**
     * 用来接收定位结果的回调。
     */
    public LocationListener listener = null;
    private String lastLocationJson = "";
    private Context appContext;

    /**
     * Seconds since the epoch of the last report; 0 means none yet.
     */
    private long lastReportTime = 0;

    private LocationHelper(Context applicationContext) {
        try {
            // Only the application context is kept, so an activity passed to getInstance is not
            // retained.
            this.appContext = applicationContext.getApplicationContext();
            this.listener = new LocationListener(new Handler(Looper.getMainLooper()) {
                @Override
                public final void handleMessage(final Message msg) {
                    super.handleMessage(msg);
                    if (msg.obj != null) {
                        lastLocationJson = msg.obj.toString();
                        Log.e("@@", lastLocationJson);

                        if (!TextUtils.isEmpty(lastLocationJson)) {
                            // Example: after a report at 1000 s, a later fix triggers another
                            // report only once now exceeds 1300.
                            long now = System.currentTimeMillis() / 1000;
                            // report at most once every five minutes
                            if (lastReportTime == 0 || (now - lastReportTime) > (60 * 5)) {
                                lastReportTime = now;
                                reportLocation();
                            }
                        }
                    }
                }
            }, this.appContext);

            // The SDK's own native loading is turned off and the library is loaded here instead,
            // so a failure shows a toast rather than ending setup.
            TencentLocationManagerOptions.setLoadLibraryEnabled(false);
            String libName = "tencentloc";
            try {
                System.loadLibrary(libName);
            } catch (Throwable e) {
                Toast.makeText(this.appContext, "lib" + libName + ".so加载失败", Toast.LENGTH_LONG).show();
            }

            locationManager = TencentLocationManager.getInstance(this.appContext);
            locationManager.setKey("YOUR_TENCENT_LBS_KEY");
            // Fixes are requested in GCJ-02 coordinates.
            locationManager.setCoordinateType(TencentLocationManager.COORDINATE_TYPE_GCJ02);
        } catch (Throwable e) {
        }
    }

    public static LocationHelper getInstance(Context context) {
        // The class lock makes concurrent first calls build one instance; later calls return that
        // instance and ignore their context.
        synchronized (LocationHelper.class) {
            if (instance == null) {
                instance = new LocationHelper(context);
            }
        }
        return instance;
    }


    public static synchronized void reportLocation() {
        new Thread() {
            @Override
            public void run() {
            }
        }.start();
    }


}
