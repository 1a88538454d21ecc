// Stand-in for the device's wearable services layer (a device service, not served by any registry):
// a listener of a task.
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
