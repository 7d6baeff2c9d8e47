/*
 * Reads the serving cell's area code and cell id through TelephonyManager into a CellLoc whose
 * fields start at 0.
 */
package com.solrevia.wawa.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

/**
 * 基站位置；系统不给（无权限或非 GSM）时 lac 与 cellId 为 0。
 */
public class PhoneUtil {

    public static class CellLoc {
        public int lac;
        public int cellId;
    }

    @SuppressLint("MissingPermission")
    public static CellLoc getCellLoc(Context context) {
        CellLoc cellLoc = new CellLoc();
        try {
            // Without location permission this call throws SecurityException, which is caught
            // below and logged only at debug level.
            CellLocation location = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getCellLocation();
            if (location instanceof GsmCellLocation) {
                // GsmCellLocation gives -1 for a value it doesn't know, so callers can see -1 as
                // well as 0.
                cellLoc.lac = ((GsmCellLocation) location).getLac();
                cellLoc.cellId = ((GsmCellLocation) location).getCid();
            }
        } catch (Exception e) {
            GLog.debug("no cell location: " + e);
        }
        return cellLoc;
    }
}
