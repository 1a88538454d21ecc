/*
 * Receives Wear messages and data-item changes in a Play services listener service, converts each
 * into script values and hands them to a static callback through KonyMain's Lua handler.
 * onMessageReceived and onDataChanged build the payload and call deliverMessagePayload or
 * deliverDataItemPayload. Those send it at once when a callback is set; otherwise, while
 * KonyMain.app_state is not 1, they hold one payload per kind in static fields.
 * setMessageItemListener and setDataItemListener store the callback, then flush and clear any held
 * payload; all four of these methods are static synchronized and share the class lock.
 * getRawBytesFromAsset, also used by the foreground listener, reads an Asset into a byte array.
 */
package com.solvavo.api.wearable;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataClient;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;
import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyMain;
import com.solvavo.api.util.CommonUtil;
import com.solvavo.js.api.KonyJSObject;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaTable;
import com.solvavo.vmintf.KonyJSVM;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicReference;

public class KonyWearableListenerService extends WearableListenerService {

    public static String TAG = "KonyWearableListener..";
    /**
     * There is one hold slot for a data item and one for a message. A second payload arriving
     * before a listener is set overwrites the first, so only the latest is delivered. Each
     * isPending flag marks its slot as filled.
     */
    public static String dataPath = null;
    public static LuaTable dataPayload = null;
    public static String messagePath = null;
    public static Object messagePayload = null;
    public static String dataNodeId = null;
    public static String messageNodeId = null;
    public static boolean isPendingDataItemDelivery = false;
    /**
     * Set when a message is held, so the next message listener set gets it.
     */
    public static boolean isPendingMessageDelivery = false;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Static, so it is shared by every service instance; null means no data listener is set.
     */
    public static Function dataItemListenerCallbackFunction;

    public static synchronized void setDataItemListener(Function callback) {
        KonyApplication.getKonyLoggerInstance().log(0, KonyWearableListenerService.TAG, "setDataItemListener is called");
        // The callback is stored before the flush so that deliverDataItemPayload sees it set and
        // sends the payload, rather than holding it again.
        dataItemListenerCallbackFunction = callback;

        if (isPendingDataItemDelivery) {
            if (dataItemListenerCallbackFunction != null) {
                deliverDataItemPayload(dataPath, dataPayload, dataNodeId);
            }

            // The held payload is cleared even when the new callback is null, so setting null
            // while something is pending discards it.
            isPendingDataItemDelivery = false;
            dataPath = null;
            dataPayload = null;
            dataNodeId = null;
        }
    }


    public static Function messageListenerCallbackFunction;

    public static synchronized void setMessageItemListener(Function callback) {
        KonyApplication.getKonyLoggerInstance().log(0, KonyWearableListenerService.TAG, "setMessageItemListener is called");
        // Uses the same store-then-flush order as setDataItemListener, for messages.
        messageListenerCallbackFunction = callback;

        if (isPendingMessageDelivery) {
            if (messageListenerCallbackFunction != null) {
                deliverMessagePayload(messagePath, messagePayload, messageNodeId);
            }

            isPendingMessageDelivery = false;
            messagePath = null;
            messagePayload = null;
            messageNodeId = null;
        }
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        KonyApplication.getKonyLoggerInstance().log(0, KonyWearableListenerService.TAG, "onMessageReceived is called, path = " + messageEvent.getPath());
        String path = messageEvent.getPath();
        Object payload = null;
        byte[] data = messageEvent.getData();
        // A null or empty body leaves payload null. Text is decoded with a reporting decoder in
        // the default charset, so only bytes that decode cleanly become a String.
        if (data != null && data.length > 0) {
            try {
                payload = Charset.defaultCharset().newDecoder().decode(ByteBuffer.wrap(data)).toString();
            } catch (CharacterCodingException e) {
                // Wraps the raw bytes as a RawBytes script object when the body is not text in
                // that charset.
                payload = KonyJSVM.createJSObject("voltmx.types.RawBytes", new Object[]{data});
            }
        }
        String sourceNodeId = messageEvent.getSourceNodeId();
        deliverMessagePayload(path, payload, sourceNodeId);
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        KonyApplication.getKonyLoggerInstance().log(0, KonyWearableListenerService.TAG, "onDataChanged is called ");
        // The buffer is iterated directly and each item is handled in turn on the service's
        // callback thread. That thread is not the main thread, so getRawBytesFromAsset can block
        // on Tasks.await here.
        Iterator<DataEvent> iterator = dataEvents.iterator();
        while (iterator.hasNext()) {
            DataEvent event = iterator.next();
            if (event.getType() == DataEvent.TYPE_CHANGED) {
                LuaTable table = null;
                DataItem dataItem = event.getDataItem();
                DataMapItem map = DataMapItem.fromDataItem(dataItem);
                Bundle bundle = map.getDataMap().toBundle();
                KonyJSObject jsObject = null;
                // No keys gives a null table. Only String, Double, Boolean, byte[] and Asset
                // values are kept; other value types are skipped.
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
                            jsObject = KonyJSVM.createJSObject("voltmx.types.RawBytes", new Object[] {value});
                            table.setTable(key, jsObject);
                        } else if (value instanceof Asset) {
                            DataClient client = Wearable.getDataClient(KonyApplication.getAppContext());
                            byte[] data = getRawBytesFromAsset((Asset) value, client);
                            if (data != null) {
                                jsObject = KonyJSVM.createJSObject("voltmx.types.RawBytes", new Object[] {data});
                            }
                            // When the asset cannot be read, the key gets null.
                            table.setTable(key, jsObject);
                        }
                    }
                }
                // The URI host is passed on as the node id. Deleted items produce no delivery.
                Uri uri = dataItem.getUri();
                String path = uri.getPath();
                String host = uri.getHost();
                deliverDataItemPayload(path, table, host);
            } else if (event.getType() == DataEvent.TYPE_DELETED) {
            }
        }
    }

    public static synchronized void deliverMessagePayload(String path, Object payload, String nodeId) {
        KonyApplication.getKonyLoggerInstance().log(0, KonyWearableListenerService.TAG, " deliverMessagePayload is called");
        // With a callback set, the payload is sent at once as key0 path, key1 payload and key2
        // node id.
        if (messageListenerCallbackFunction != null) {
            Bundle bundle = new Bundle(3);
            bundle.putSerializable("key0", path);
            if (payload != null) {
                bundle.putSerializable("key1", (Serializable) payload);
            } else {
                bundle.putSerializable("key1", null);
            }

            bundle.putSerializable("key2", nodeId);
            Message m = Message.obtain();
            m.what = 1;
            m.obj = messageListenerCallbackFunction;
            bundle.putSerializable("hideProgress", true);
            bundle.putSerializable("keepVKBOpen", true);
            m.setData(bundle);
            KonyMain.getLuaHandler().sendMessage(m);
        } else {
            // Keep the payload until a listener is set.
            if (KonyMain.app_state != 1) {
                // A payload is held only when app_state is not 1; with app_state 1 and no
                // callback, it is dropped.
                KonyApplication.getKonyLoggerInstance().log(0, KonyWearableListenerService.TAG, " isPendingMessageDelivery = true");
                messagePath = path;
                messagePayload = payload;
                messageNodeId = nodeId;
                isPendingMessageDelivery = true;
            }
        }
    }

    /**
     * Data counterpart of deliverMessagePayload, with the same send-or-hold rules; payload is null
     * when the item had no keys.
     */
    public static synchronized void deliverDataItemPayload(String path, LuaTable payload, String nodeId) {
        KonyApplication.getKonyLoggerInstance().log(0, KonyWearableListenerService.TAG, " deliverDataItemPayload is called");
        if (dataItemListenerCallbackFunction != null) {
            Bundle bundle = new Bundle(3);
            bundle.putSerializable("key0", path);
            bundle.putSerializable("key1", payload);
            bundle.putSerializable("key2", nodeId);
            Message m = Message.obtain();
            m.what = 1;
            m.obj = dataItemListenerCallbackFunction;
            bundle.putSerializable("hideProgress", true);
            bundle.putSerializable("keepVKBOpen", true);
            m.setData(bundle);
            KonyMain.getLuaHandler().sendMessage(m);
        } else {
            // Keep the payload until a listener is set.
            if (KonyMain.app_state != 1) {
                KonyApplication.getKonyLoggerInstance().log(0, KonyWearableListenerService.TAG, " isPendingDataItemDelivery = true");
                dataPath = path;
                dataPayload = payload;
                dataNodeId = nodeId;
                isPendingDataItemDelivery = true;
            }
        }
    }

    /**
     * Returns the asset's full contents, or null when the asset is null or any step fails. It
     * blocks on Tasks.await for the descriptor, so it must run off the main thread, where Play
     * services throws.
     */
    public static byte[] getRawBytesFromAsset(Asset asset, DataClient client) {
        if (asset == null) {
            return null;
        }
        // finalValue is set only after the whole stream has been copied, so an IOException partway
        // through leaves it null and no partial data is returned.
        final AtomicReference<byte[]> finalValue = new AtomicReference<>();
        final Task<DataClient.GetFdForAssetResponse> getFdForAssetResponseTask = client.getFdForAsset(asset);
        try {
            DataClient.GetFdForAssetResponse response = Tasks.await(getFdForAssetResponseTask);
            final InputStream is = response.getInputStream();
            if (is != null) {
                try {
                    try (final BufferedInputStream bis = new BufferedInputStream(is);
                         final ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
                        // Copies in 5120-byte chunks; a 12000-byte asset takes reads of 5120, 5120
                        // and 1760 bytes before read returns -1.
                        byte[] buf = new byte[5120];
                        int read = 0;
                        while ((read = bis.read(buf, 0, buf.length)) != -1) {
                            baos.write(buf, 0, read);
                        }
                        baos.flush();
                        finalValue.set(baos.toByteArray());
                    } catch (IOException ioe) {
                        KonyApplication.getKonyLoggerInstance().log(0, KonyWearableListenerService.TAG, ioe.getMessage() + "");
                    }
                } finally {
                    // Closes the raw stream on every exit from the copy.
                    CommonUtil.closeQuietly(is);
                }
            }
        } catch (ExecutionException ex) {
            // A failed task or an interrupted wait is only logged, and the method then returns
            // null.
            KonyApplication.getKonyLoggerInstance().log(0, KonyWearableListenerService.TAG, ex.getMessage() + "");
        } catch (InterruptedException ex) {
            KonyApplication.getKonyLoggerInstance().log(0, KonyWearableListenerService.TAG, ex.getMessage() + "");
        }
        return finalValue.get();
    }

}
