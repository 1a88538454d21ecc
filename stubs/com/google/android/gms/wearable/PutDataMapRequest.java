// Stand-in for the device's wearable services layer (a device service, not served by any registry):
// a data map to be put at a path.
package com.google.android.gms.wearable;

public class PutDataMapRequest {
    private final String path;
    private final DataMap dataMap = new DataMap();

    private PutDataMapRequest(String path) {
        this.path = path;
    }

    public static PutDataMapRequest create(String path) {
        return new PutDataMapRequest(path);
    }

    public DataMap getDataMap() {
        return dataMap;
    }

    public PutDataRequest asPutDataRequest() {
        // The request shares this data map, so later puts change it; the library copies the map.
        return new PutDataRequest(path, dataMap);
    }
}
