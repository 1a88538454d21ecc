// Stand-in for the device's wearable services layer (a device service, not served by any registry):
// finds the nodes with a capability and registers the listeners of its changes.
package com.google.android.gms.wearable;

import android.content.Context;

import com.google.android.gms.tasks.Task;

public class CapabilityClient {
    public static final int FILTER_ALL = 0;
    private final Context context;

    CapabilityClient(Context context) {
        this.context = context;
    }

    public interface OnCapabilityChangedListener {
        void onCapabilityChanged(CapabilityInfo capabilityInfo);
    }

    public Task<Void> addListener(OnCapabilityChangedListener listener, String capability) {
        return PairedDevices.call(context, () -> {
            PairedDevices.addCapabilityListener(listener, capability);
            return null;
        });
    }

    public Task<Boolean> removeListener(OnCapabilityChangedListener listener, String capability) {
        return PairedDevices.call(context, () -> PairedDevices.removeCapabilityListener(listener, capability));
    }

    /** Every connected node with the capability: this stand-in's nodes are all reachable. */
    public Task<CapabilityInfo> getCapability(String capability, int nodeFilter) {
        // The node filter is ignored; the library with FILTER_REACHABLE leaves out unreachable
        // nodes.
        return PairedDevices.call(context, () -> PairedDevices.capability(capability));
    }
}
