// Stand-in for the device's wearable services layer (a device service, not served by any registry):
// copies a buffer's entries so that they outlive the buffer.
package com.google.android.gms.common.data;

import java.util.ArrayList;

public final class FreezableUtils {
    private FreezableUtils() {
    }

    public static <T> ArrayList<T> freezeIterable(Iterable<T> iterable) {
        ArrayList<T> frozen = new ArrayList<>();
        for (T entry : iterable) {
            // Entries are added as they are; the library freezes each one.
            frozen.add(entry);
        }
        return frozen;
    }
}
