// Stand-in for the device's wearable services layer (a device service, not served by any registry):
// lists the connected nodes.
package com.google.android.gms.wearable;

import android.content.Context;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class NodeClient {
    private final Context context;

    NodeClient(Context context) {
        this.context = context;
    }

    public Task<List<Node>> getConnectedNodes() {
        return PairedDevices.call(context, () -> new ArrayList<>(PairedDevices.nodes));
    }
}
