/*
 * Relays Wear data-item changes and messages to script callbacks while the app's activity is in
 * front, by attaching itself to the Wearable DataClient and MessageClient. A shared instance from
 * getInstance holds one data callback pair and one message callback pair. registerDataListener and
 * registerMessageListener store these and attach the client listener only when
 * KonyMain.activityState is 1, and onStop detaches it again. Each incoming event or status change
 * becomes an android Message whose obj is the callback Function and whose Bundle carries the
 * arguments as key0, key1 and key2, sent to KonyMain's Lua handler. Unregistering both callbacks
 * removes the lifecycle hook and drops the shared instance, so the next getInstance builds a fresh
 * one.
 */
package app.wearable.bridge;

import android.os.Bundle;
import android.os.Message;

import com.google.android.gms.common.data.FreezableUtils;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataClient;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageClient;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyMain;
import com.solvavo.api.wearable.KonyWearableListenerService;
import com.solvavo.js.api.KonyJSObject;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaTable;
import com.solvavo.vmintf.KonyJSVM;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.List;

public class ForegroundWearableListener extends WearableConnectionListener implements DataClient.OnDataChangedListener, MessageClient.OnMessageReceivedListener {

    private static final String logTag = "KonyWearableForeground.";
    /**
     * Created lazily by getInstance and set back to null once both callbacks are unregistered;
     * getInstance itself takes no lock.
     */
    private static ForegroundWearableListener instance;
    /**
     * These flags track whether this object is attached to each client, separately from whether a
     * callback is stored. That lets onStop detach while keeping the callbacks, and stops a repeat
     * register call from attaching twice.
     */
    private boolean dataListenerRegistered = false;
    private boolean messageListenerRegistered = false;
    private Function dataCallback;
    private Function messageCallback;
    private Function dataStatusCallback;
    private Function messageStatusCallback;

    public static ForegroundWearableListener getInstance() {
        if (instance == null) {
            instance = new ForegroundWearableListener();
        }
        return instance;
    }

    public ForegroundWearableListener() {
        // The null passed up leaves the base statusCallback empty; status changes go through the
        // override of notifyStatusChanged below instead.
        super(null);
        // Each new instance hooks itself into activity lifecycle events here, including the one
        // getInstance rebuilds after a full unregister.
        KonyMain.addActivityLifeCycleListener(this);
    }

    /**
     * Detaches from each client that has a stored callback but keeps the callbacks and status
     * callbacks, so no events reach the script while stopped. The flags return to false so a later
     * register call made while KonyMain.activityState is 1 can attach again.
     */
    public void onStop() {

        if (dataCallback != null) {
            Wearable.getDataClient(KonyApplication.getAppContext()).removeListener(this);
            dataListenerRegistered = false;
        }

        if (messageCallback != null) {
            Wearable.getMessageClient(KonyApplication.getAppContext()).removeListener(this);
            messageListenerRegistered = false;
        }

    }

    /**
     * Replaces any earlier data callback pair. If the activity state is not 1 when this runs, only
     * the callbacks are stored and no client listener is added; the flag check prevents a second
     * addListener while already attached.
     */
    public synchronized void registerDataListener(Function dataCallback, Function dataStatusCallback) {
        this.dataCallback = dataCallback;
        this.dataStatusCallback = dataStatusCallback;

        if (KonyMain.activityState == 1 && !dataListenerRegistered) {
            Wearable.getDataClient(KonyApplication.getAppContext()).addListener(this);
            dataListenerRegistered = true;
        }
    }

    public synchronized void unregisterDataListener() {
        // The callbacks are cleared whether or not the client listener is attached, for example
        // after the activity stopped.
        if (dataListenerRegistered) {
            Wearable.getDataClient(KonyApplication.getAppContext()).removeListener(this);
            dataListenerRegistered = false;
        }
        dataCallback = null;
        dataStatusCallback = null;

        // dataCallback was cleared just above, so this depends only on messageCallback: once
        // neither callback is set, the lifecycle hook is removed and the shared instance is
        // dropped.
        if (dataCallback == null && messageCallback == null) {
            KonyMain.removeActivityLifeCycleListener(this);
            instance = null;
        }

    }

    /**
     * Follows the same rules as registerDataListener, for the MessageClient.
     */
    public synchronized void registerMessageListener(Function messageCallback, Function messageStatusCallback) {
        this.messageCallback = messageCallback;
        this.messageStatusCallback = messageStatusCallback;

        if (KonyMain.activityState == 1 && !messageListenerRegistered) {
            Wearable.getMessageClient(KonyApplication.getAppContext()).addListener(this);
            messageListenerRegistered = true;
        }
    }

    public synchronized void unregisterMessageListener() {

        if (messageListenerRegistered) {
            Wearable.getMessageClient(KonyApplication.getAppContext()).removeListener(this);
            messageListenerRegistered = false;
        }
        messageCallback = null;
        messageStatusCallback = null;

        // messageCallback is already null here, so teardown happens only when no data callback
        // remains either.
        if (messageCallback == null && dataCallback == null) {
            KonyMain.removeActivityLifeCycleListener(this);
            instance = null;
        }

    }

    /**
     * Sends the same status code to both the data and message status callbacks, as two separate
     * handler messages, each only when that callback is set. With neither set, the status is
     * dropped.
     */
    @Override
    public void notifyStatusChanged(int status) {
        if (dataStatusCallback != null) {
            Message m = Message.obtain();
            m.what = 1;
            m.obj = dataStatusCallback;
            Bundle bundle = new Bundle(3);
            bundle.putSerializable("key0", status);
            bundle.putSerializable("hideProgress", true);
            bundle.putSerializable("keepVKBOpen", true);
            m.setData(bundle);
            KonyMain.getLuaHandler().sendMessage(m);
        }

        if (messageStatusCallback != null) {

            Message m = Message.obtain();
            m.what = 1;
            m.obj = messageStatusCallback;
            Bundle bundle = new Bundle(3);
            bundle.putSerializable("key0", status);
            bundle.putSerializable("hideProgress", true);
            bundle.putSerializable("keepVKBOpen", true);
            m.setData(bundle);
            KonyMain.getLuaHandler().sendMessage(m);
        }

    }

    /**
     * Called when the data items are changed.
     */
    @Override
    public void onDataChanged(DataEventBuffer dataEventBuffer) {
        KonyApplication.getKonyLoggerInstance().log(0, logTag, "onDataChanged called ");
        if (dataCallback != null) {

            // Freezing copies each event out of the buffer, which is closed right away; the worker
            // threads below read these copies after the buffer is gone.
            final List<DataEvent> events = FreezableUtils.freezeIterable(dataEventBuffer);
            dataEventBuffer.close();

            for (final DataEvent dataEvent : events) {
                if (dataEvent.getType() == DataEvent.TYPE_CHANGED) {
                    // Each changed item gets its own thread because reading an Asset waits on
                    // Tasks.await, which Play services rejects on the main thread. Several items
                    // can therefore reach the script in any order.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            LuaTable table;
                            DataItem dataItem = dataEvent.getDataItem();
                            DataMapItem map = DataMapItem.fromDataItem(dataItem);
                            Bundle bundle = map.getDataMap().toBundle();
                            KonyJSObject jsObject = null;
                            table = null;
                            // An item with no keys leaves table null, so key1 reaches the script
                            // as null rather than as an empty table. Only String, Double, Boolean,
                            // byte[] and Asset values are copied; keys holding other types are
                            // left out.
                            if (bundle.keySet().size() > 0) {
                                Iterator<String> keys = bundle.keySet().iterator();
                                table = new LuaTable(0, bundle.keySet().size());
                                while (keys.hasNext()) {
                                    jsObject = null;
                                    String key = keys.next();
                                    Object value = bundle.get(key);
                                    if (value instanceof String) {
                                        table.setTable(key, (String) value);
                                    } else if (value instanceof Double) {
                                        table.setTable(key, (Double) value);
                                    } else if (value instanceof Boolean) {
                                        table.setTable(key, (Boolean) value);
                                    } else if (value instanceof byte[]) {
                                        jsObject = KonyJSVM.createJSObject("voltmx.types.RawBytes", new Object[]{value});
                                        table.setTable(key, jsObject);
                                    } else if (value instanceof Asset) {
                                        DataClient client = Wearable.getDataClient(KonyApplication.getAppContext());
                                        byte[] data = KonyWearableListenerService.getRawBytesFromAsset((Asset) value, client);
                                        if (data != null) {
                                            jsObject = KonyJSVM.createJSObject("voltmx.types.RawBytes", new Object[]{data});
                                        }
                                        table.setTable(key, jsObject);
                                    }
                                }
                            }
                            Bundle bundle2 = new Bundle(5);
                            // key0 is the item path and key2 is the URI host, the same pair the
                            // background service passes on as path and node id.
                            bundle2.putSerializable("key0", dataItem.getUri().getPath());
                            bundle2.putSerializable("key1", table);
                            bundle2.putSerializable("key2", dataItem.getUri().getHost());
                            Message m = Message.obtain();
                            m.what = 1;
                            // dataCallback is read on the worker thread when the message is built,
                            // not when the event arrived.
                            m.obj = dataCallback;
                            bundle2.putSerializable("hideProgress", true);
                            bundle2.putSerializable("keepVKBOpen", true);
                            m.setData(bundle2);
                            KonyMain.getLuaHandler().sendMessage(m);
                        }
                    }).start();
                } else if (dataEvent.getType() == DataEvent.TYPE_DELETED) {
                }
            }
        }
    }

    /**
     * Handles an incoming message.
     */
    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        KonyApplication.getKonyLoggerInstance().log(0, logTag, "onMessageReceived is called ");
        // This runs on the calling thread, since no asset has to be read for a message.
        if (messageCallback != null) {
            Bundle bundle = new Bundle(5);
            bundle.putSerializable("key0", messageEvent.getPath());
            byte[] data = messageEvent.getData();
            if (data != null && data.length > 0) {
                try {
                    // newDecoder reports malformed input by throwing instead of substituting
                    // characters. A body that is not valid text in the default charset therefore
                    // goes to the RawBytes branch, while the bytes of "ok" arrive as the string
                    // "ok".
                    bundle.putSerializable("key1", Charset.defaultCharset().newDecoder().decode(ByteBuffer.wrap(data)).toString());
                } catch (CharacterCodingException e) {
                    bundle.putSerializable("key1", KonyJSVM.createJSObject("voltmx.types.RawBytes", new Object[]{data}));
                }
            } else {
                // A null or zero-length body is sent as null.
                bundle.putSerializable("key1", null);
            }
            // key2 is the id of the node that sent the message.
            bundle.putSerializable("key2", messageEvent.getSourceNodeId());
            Message m = Message.obtain();
            m.what = 1;
            m.obj = messageCallback;
            bundle.putSerializable("hideProgress", true);
            bundle.putSerializable("keepVKBOpen", true);
            m.setData(bundle);
            KonyMain.getLuaHandler().sendMessage(m);
        }
    }
}
