// Stand-in for the app framework's runtime (the host program, not served by any registry): a
// listener of the activity's life cycle.
package com.solvavo.ffi;

public abstract class KonyActivityLifeCycleListener {
    public void onActivityStateChanged(int state) {
    }

    public void onStop() {
    }
}
