// Stand-in for the device's wearable services layer (a device service, not served by any registry):
// the outcome of connecting to the services.
package com.google.android.gms.common;

import android.app.PendingIntent;

public class ConnectionResult {
    private final int errorCode;

    /**
     * This stub drops the resolution and message, which the library keeps and returns.
     */
    public ConnectionResult(int errorCode, PendingIntent resolution, String message) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
