// Stand-in for the device's wearable services layer (a device service, not served by any registry):
// a request to put a data item. Items are put at once here, so every request is as if urgent.
package com.google.android.gms.wearable;

public class PutDataRequest {
    final String path;
    final DataMap dataMap;

    PutDataRequest(String path, DataMap dataMap) {
        this.path = path;
        this.dataMap = dataMap;
    }

    public PutDataRequest setUrgent() {
        return this;
    }
}
