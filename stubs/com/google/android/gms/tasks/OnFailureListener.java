// Stand-in for the device's wearable services layer (a device service, not served by any registry):
// a listener of a task.
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
