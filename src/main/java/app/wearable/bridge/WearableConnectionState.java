package app.wearable.bridge;

/**
 * Connection state of the wearable services as the listeners see it.
 */
public interface WearableConnectionState {

    /**
     * Told of each change of the connection status.
     */
    interface WearableStateCallback {
        /**
         * Called only when the status differs from the last one reported.
         */
        void notifyStatusChanged(int status);
    }
}
