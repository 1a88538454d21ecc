// Stand-in for the wearable remote interactions library (backed by the device's wearable services
// layer, not served by any registry): starts an activity on a paired node.
package androidx.wear.remote.interactions;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.PairedDevices;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Executor;

public class RemoteActivityHelper {
    /**
     * The context and executor are ignored in this stub; the library runs its work on the
     * executor.
     */
    public RemoteActivityHelper(Context context, Executor executor) {
    }

    /** A connected node keeps the intent; any other node id fails. */
    public ListenableFuture<Void> startRemoteActivity(Intent intent, String nodeId) {
        Node node = PairedDevices.find(nodeId);
        if (node == null) {
            return Futures.immediateFailedFuture(new IllegalStateException("node " + nodeId + " is not connected"));
        }
        node.intents.add(intent);
        return Futures.immediateFuture(null);
    }
}
