// Stand-in for the device's wearable services layer (a device service, not served by any registry):
// the service that hears messages and changed data items while the app is not in the foreground.
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class WearableListenerService extends Service
        implements DataClient.OnDataChangedListener, MessageClient.OnMessageReceivedListener {

    /**
     * Always null here, unlike the real service, which returns a binder to the wearable layer.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
    }
}
