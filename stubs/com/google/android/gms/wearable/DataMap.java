// Stand-in for the device's wearable services layer (a device service, not served by any registry):
// the typed entries of a data item.
package com.google.android.gms.wearable;

import android.os.Bundle;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class DataMap {
    private final Map<String, Serializable> entries = new LinkedHashMap<>();

    public void putDouble(String key, double value) {
        entries.put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        entries.put(key, value);
    }

    public void putString(String key, String value) {
        entries.put(key, value);
    }

    public void putByteArray(String key, byte[] value) {
        entries.put(key, value);
    }

    public void putAsset(String key, Asset value) {
        entries.put(key, value);
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Serializable> entry : entries.entrySet()) {
            bundle.putSerializable(entry.getKey(), entry.getValue());
        }
        return bundle;
    }
}
