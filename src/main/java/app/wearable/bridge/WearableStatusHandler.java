package app.wearable.bridge;

import com.google.android.gms.common.GoogleApiAvailability;
import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyMain;

/**
 * Keeps connection listeners on the activity's life cycle and, on each state change, tells them
 * when the availability of the wearable services has changed.
 */
public class WearableStatusHandler {
    /**
     * Shared by every connection listener.
     */
    public static final WearableStatusHandler instance = new WearableStatusHandler();

    public void addListener(WearableConnectionListener listener) {
        // The listener then follows the activity's life cycle through KonyMain.
        KonyMain.addActivityLifeCycleListener(listener);
    }

    public void removeListener(WearableConnectionListener listener) {
        KonyMain.removeActivityLifeCycleListener(listener);
    }

    /**
     * Notifies only on a change, so a repeated status is reported once;
     * statusCallbacksHearAChangedStatusOnce rests on this.
     */
    public void update(WearableConnectionListener listener) {
        int status = WearableConnectionListener.getKonyErrorConstant(
                GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(KonyApplication.getAppContext()));
        if (status != listener.currentStatus) {
            listener.currentStatus = status;
            listener.notifyStatusChanged(status);
        }
    }
}
