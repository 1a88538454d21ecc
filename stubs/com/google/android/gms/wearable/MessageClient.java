// Stand-in for the device's wearable services layer (a device service, not served by any registry):
// sends messages to connected nodes and registers the listeners of received ones.
package com.google.android.gms.wearable;

import android.content.Context;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.atomic.AtomicInteger;

public class MessageClient {
    private static final AtomicInteger requestIds = new AtomicInteger();
    private final Context context;

    MessageClient(Context context) {
        this.context = context;
    }

    public interface OnMessageReceivedListener {
        void onMessageReceived(MessageEvent messageEvent);
    }

    public Task<Void> addListener(OnMessageReceivedListener listener) {
        return PairedDevices.call(context, () -> {
            PairedDevices.messageListeners.add(listener);
            return null;
        });
    }

    public Task<Boolean> removeListener(OnMessageReceivedListener listener) {
        return PairedDevices.call(context, () -> PairedDevices.messageListeners.remove(listener));
    }

    /** The connected node keeps the message; any other id fails with status 4000. */
    public Task<Integer> sendMessage(String nodeId, String path, byte[] data) {
        return PairedDevices.call(context, () -> {
            Node node = PairedDevices.find(nodeId);
            if (node == null) {
                throw new ApiException(4000);
            }
            node.messages.add(new MessageEvent(path, data, PairedDevices.LOCAL_NODE_ID));
            return requestIds.incrementAndGet();
        });
    }
}
