// Stand-in for the device's wearable services layer (a device service, not served by any registry):
// the paired nodes, the data items and the registered listeners, shared by every client. The
// example and the tests fill it and act for the nodes through it.
package com.google.android.gms.wearable;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.AbstractMap.SimpleImmutableEntry;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PairedDevices {
    public static final String LOCAL_NODE_ID = "local-node";
    /** The connected nodes. */
    public static final List<Node> nodes = new CopyOnWriteArrayList<>();
    /** The data items, keyed by their URI. */
    public static final Map<String, DataItem> dataItems = new ConcurrentHashMap<>();
    static final List<DataClient.OnDataChangedListener> dataListeners = new CopyOnWriteArrayList<>();
    static final List<MessageClient.OnMessageReceivedListener> messageListeners = new CopyOnWriteArrayList<>();
    static final List<Map.Entry<CapabilityClient.OnCapabilityChangedListener, String>> capabilityListeners =
            new CopyOnWriteArrayList<>();

    private PairedDevices() {
    }

    public static void reset() {
        nodes.clear();
        dataItems.clear();
        dataListeners.clear();
        messageListeners.clear();
        capabilityListeners.clear();
    }

    /** Connects a node; the listeners of its capabilities hear the change. */
    public static void connect(Node node) {
        nodes.add(node);
        capabilitiesChanged(node);
    }

    public static void disconnect(Node node) {
        nodes.remove(node);
        capabilitiesChanged(node);
    }

    public static Node find(String nodeId) {
        for (Node node : nodes) {
            if (node.getId().equals(nodeId)) {
                return node;
            }
        }
        return null;
    }

    /** A node sends a message to this device. */
    public static void sendMessage(Node from, String path, byte[] data) {
        MessageEvent event = new MessageEvent(path, data, from.getId());
        for (MessageClient.OnMessageReceivedListener listener : messageListeners) {
            onMainLooper(() -> listener.onMessageReceived(event));
        }
    }

    /** Keeps the item at wear://nodeId + path and hands the change to the data listeners. */
    public static DataItem putDataItem(String nodeId, String path, DataMap dataMap) {
        DataItem item = new DataItem(new Uri.Builder().scheme("wear").authority(nodeId).path(path).build(), dataMap);
        dataItems.put("wear://" + nodeId + path, item);
        for (DataClient.OnDataChangedListener listener : dataListeners) {
            DataEventBuffer events = new DataEventBuffer(Collections.singletonList(new DataEvent(DataEvent.TYPE_CHANGED, item)));
            onMainLooper(() -> listener.onDataChanged(events));
        }
        return item;
    }

    static CapabilityInfo capability(String name) {
        Set<Node> withCapability = new LinkedHashSet<>();
        for (Node node : nodes) {
            if (node.capabilities.contains(name)) {
                withCapability.add(node);
            }
        }
        return new CapabilityInfo(name, withCapability);
    }

    static void addCapabilityListener(CapabilityClient.OnCapabilityChangedListener listener, String name) {
        capabilityListeners.add(new SimpleImmutableEntry<>(listener, name));
    }

    static boolean removeCapabilityListener(CapabilityClient.OnCapabilityChangedListener listener, String name) {
        return capabilityListeners.remove(new SimpleImmutableEntry<>(listener, name));
    }

    private static void capabilitiesChanged(Node node) {
        for (Map.Entry<CapabilityClient.OnCapabilityChangedListener, String> entry : capabilityListeners) {
            if (node.capabilities.contains(entry.getValue())) {
                CapabilityInfo info = capability(entry.getValue());
                onMainLooper(() -> entry.getKey().onCapabilityChanged(info));
            }
        }
    }

    private static void onMainLooper(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Runs a client call: it fails with status 1 while the services are not installed. */
    static <T> Task<T> call(Context context, Callable<T> work) {
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) != 0) {
            return Tasks.forException(new ApiException(1));
        }
        try {
            // The work runs on the caller's thread and the task is complete on return; the
            // library's tasks complete later.
            return Tasks.forResult(work.call());
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }
}
