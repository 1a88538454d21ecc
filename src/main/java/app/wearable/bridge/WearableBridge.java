/*
 * Bridges Lua script calls to the Wearable Data Layer: sending messages and data items, listing
 * connected nodes, querying and watching capabilities, and opening a store listing on a remote
 * device. Each send request becomes a MessageItemTask or DataItemTask, held in a per-type vector
 * until its finish removes it, and each task reports integer statuses through notifyStatusChanged
 * on the WearableConnectionListener base, which receives the callback. Capability listeners are
 * kept in a table keyed by capability name, so a later registration or an unregister call can find
 * them. Results bound for Lua are never called directly; they are posted as Message objects (what
 * = 1, the callback as obj, values under key0 and key1) to the main Lua handler.
 */
package app.wearable.bridge;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;
import androidx.wear.remote.interactions.RemoteActivityHelper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.CapabilityClient;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import com.google.common.util.concurrent.ListenableFuture;
import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyMain;
import com.solvavo.api.io.RawBytes;
import com.solvavo.api.util.CommonUtil;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaTable;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The shared instance comes from getInstance. The task vectors and the listener table are created
 * lazily, so each stays null until the matching add or register method first runs.
 */
public class WearableBridge {
    /**
     * The checks use >, so a payload of exactly 102400 bytes still counts as inline and 102401
     * bytes is too large.
     */
    private static int MAX_INLINE_SIZE = 100 * 1024; // max data size allowed for messages and data items is 100Kb
    /**
     * Holds each data item task from addDataItem until the put's completion listener calls finish.
     */
    private Vector<DataItemTask> dataItemTasks;
    /**
     * Holds message tasks from addMessageItem until finish. A message task can be removed before
     * its send completes, because sendMessage calls finish right after queuing.
     */
    private Vector<MessageItemTask> messageItemTasks;    
    private static WearableBridge instance;
    private static final Executor remoteExecutor = Executors.newSingleThreadExecutor();
    public static String TAG = "KonyWearable";

    /**
     * The task is added before sendMessageItem runs because the too-large path calls finish
     * synchronously. In the other order, that task would stay in the vector. The callback may
     * receive several statuses when the message goes to several nodes.
     */
    public void addMessageItem(String messagePath, Object data, Function nativeCallback, LuaTable luaOptions) {
        MessageItemTask messageItemTask = new MessageItemTask(messagePath, data, nativeCallback, luaOptions);
        if (messageItemTasks == null) {
            messageItemTasks = new Vector<MessageItemTask>();
        }
        messageItemTasks.add(messageItemTask);
        messageItemTask.sendMessageItem();
    }

    /**
     * The task is added before sendDataItem so that finish, which runs from the put's completion
     * listener, always has an entry to remove.
     */
    public void addDataItem(String path, LuaTable data, Function nativeCallback, LuaTable luaOptions) {
        DataItemTask dataTask = new DataItemTask(path, data, nativeCallback, luaOptions);
        if (dataItemTasks == null) {
            dataItemTasks = new Vector<DataItemTask>();
        }
        dataItemTasks.add(dataTask);
        dataTask.sendDataItem();
    }

    /**
     * Sends one payload to a given node or to every connected node. The data may be a String, a
     * RawBytes or null; any other type leaves the payload null, and it is sent that way.
     */
    private class MessageItemTask extends WearableConnectionListener {
        private String messagePath;
        private String nodeId;
        private LuaTable options;
        private Object data;

        public MessageItemTask(String path, Object data, Function callback, LuaTable options) {
            super(callback);
            this.messagePath = path;
            this.data = data;
            this.options = options;
        }

        /**
         * Converts data to bytes and enforces the inline limit only for RawBytes input. It then
         * picks the target from the nodeId option and sends. Example: a RawBytes of 150,000 bytes
         * exceeds 102400, so the too-large status is reported, the task finishes and nothing is
         * sent. A String of the same length is not checked here.
         */
        public void sendMessageItem() {
            KonyApplication.getKonyLoggerInstance().ь044C044C044C044Cь044Cь(0, TAG, "KonyMessageItem:sendMessageItem() called");
            byte[] messageData = null;
            if (data != null) {
                if (data instanceof String) {
                    // String payloads are encoded with the platform default charset, which is
                    // UTF-8 on Android.
                    messageData = ((String) data).getBytes();
                } else if (data instanceof RawBytes) {
                    messageData = toBytes((RawBytes) data);
                    //message does not support data beyond 100 kb threshold
                    if (messageData != null && messageData.length > WearableBridge.MAX_INLINE_SIZE) {
                        this.notifyStatusChanged(STATUS_DATA_ITEM_TOO_LARGE);
                        finish();
                        return;
                    }
                }
            }
            // The lambda below needs an effectively final copy, because messageData is reassigned
            // above.
            final byte[] finalMessageData = messageData;
            if (options != null) {
                // A non-null helper result is cast to String and becomes the target node. A
                // missing option or a null result leaves nodeId null, which selects the all-nodes
                // path below.
                Object value = CommonUtil.ѡ0461ѡѡ0461ѡѡѡ(options.getTable("nodeId"), 2);
                if (value != null)  {
                    nodeId = (String)value;
                }
            }

            try {
                // A given node id is used as is, with no check that the node is connected. Any
                // failure then comes from the send task itself.
                if (nodeId != null) {
                    sendMessage(nodeId, messagePath, finalMessageData);
                } else {
                    // This is asynchronous. With no connected nodes, the loop runs zero times and
                    // status 9 is reported.
                    Wearable.getNodeClient(KonyApplication.getAppContext()).getConnectedNodes()
                                                                                      .addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            // Each node gets its own sendMessage, so the callback receives one
                            // status per node.
                            for (Node node : task.getResult()) {
                                sendMessage(node.getId(), messagePath, finalMessageData);
                            }
                            if (task.getResult().isEmpty()) {
                                // Status 9 reports that no node is connected.
                                this.notifyStatusChanged(STATUS_TARGET_NODE_NOT_CONNECTED);
                                finish();
                            }
                        } else {
                            // A failure that is not an ApiException reports no status, but it
                            // still removes the task.
                            Exception e = task.getException();
                            if (e instanceof ApiException) {
                                ApiException apiexp = (ApiException) task.getException();
                                int statusCode = apiexp.getStatusCode();
                                KonyApplication.getKonyLoggerInstance().ь044C044C044C044Cь044Cь(2, TAG, "ERROR: failed to sendMessage, status code: " + statusCode);
                                this.notifyStatusChanged(getKonyErrorConstant(statusCode));
                            }
                            finish();
                        }
                    });
                }
            } catch (Exception e) {
                // Only exceptions thrown while starting the request reach this block. Only an
                // ApiException is turned into a mapped status.
                if (e instanceof ApiException) {
                    ApiException apiexp = (ApiException) e;
                    int statusCode = apiexp.getStatusCode();
                    KonyApplication.getKonyLoggerInstance().ь044C044C044C044Cь044Cь(2, TAG, "ERROR: failed to sendMessage, status code: " + statusCode);
                    this.notifyStatusChanged(getKonyErrorConstant(statusCode));
                }
            }
        }

        /**
         * Sends to one node and maps the completion to a status: success, or the mapped error
         * constant when the failure is an ApiException.
         */
        private void sendMessage(String nodeId, String path, byte[] messageData) {
            try {
                Wearable.getMessageClient(KonyApplication.getAppContext()).sendMessage(nodeId, path, messageData)
                                                                          .addOnCompleteListener(new OnCompleteListener<Integer>() {
                    @Override
                    public void onComplete(@NonNull Task<Integer> task) {
                        if (task.isSuccessful()) {
                            MessageItemTask.this.notifyStatusChanged(STATUS_SUCCESS);
                        } else {
                            Exception e = task.getException();
                            if (e instanceof ApiException) {
                                ApiException apiexp = (ApiException) task.getException();
                                int statusCode = apiexp.getStatusCode();
                                KonyApplication.getKonyLoggerInstance().ь044C044C044C044Cь044Cь(2, TAG, "ERROR: failed to sendMessage, status code: " + statusCode);
                                MessageItemTask.this.notifyStatusChanged(getKonyErrorConstant(statusCode));
                            }
                        }
                    }
                    });
                // finish runs as soon as the send is queued, not when it completes. The anonymous
                // listener keeps its own reference to the task, so the status still arrives after
                // the task leaves the vector.
                finish();
            } catch (Exception e) {
                if (e instanceof ApiException) {
                    ApiException apiexp = (ApiException) e;
                    int statusCode = apiexp.getStatusCode();
                    KonyApplication.getKonyLoggerInstance().ь044C044C044C044Cь044Cь(2, TAG, "ERROR: failed to sendMessage, status code: " + statusCode);
                    this.notifyStatusChanged(getKonyErrorConstant(statusCode));
                }
            }
        }

        /**
         * Vector.remove returns false for an absent element, so repeated calls from several node
         * sends do not throw.
         */
        public void finish() {
            messageItemTasks.remove(this);
        }

    }
 
    /**
     * Builds a data item at path from the entries of a Lua table, puts it into the Data Layer, and
     * reports one status when the put completes.
     */
    private class DataItemTask extends WearableConnectionListener {
        private String path;
        private LuaTable data;
        private LuaTable options;

        public DataItemTask(String path, LuaTable data, Function callback, LuaTable options) {
            super(callback);
            this.path = path;
            this.data = data;
            this.options = options;
        }

        /**
         * Entries become typed DataMap fields, tried in the order Double, Boolean via the helper,
         * String, then RawBytes. Values of any other type are skipped. Keys are cast to String, so
         * a non-string key throws ClassCastException before any request is made.
         */
        public void sendDataItem() {
            KonyApplication.getKonyLoggerInstance().ь044C044C044C044Cь044Cь(0, TAG, "KonyDataItem: sendDataItem() is called ");
            PutDataMapRequest dataItemMapRequest = PutDataMapRequest.create(path);
            DataMap dataMap = dataItemMapRequest.getDataMap();
            Object keyobject;
            if (data != null) {
                Hashtable mapValues = data.map;
                Iterator mapKeys = mapValues.keySet().iterator();

                while (mapKeys.hasNext()) {
                    keyobject = mapKeys.next();
                    String keyname = (String) keyobject;
                    Object keyvalue = mapValues.get(keyobject);
                    // Lua numbers arrive as Double and are tested first, so numbers never reach
                    // the Boolean helper.
                    if (keyvalue instanceof Double) {
                        dataMap.putDouble(keyname, (Double) keyvalue);
                    } else {
                        Object obj;
                        // A non-null helper result is stored as a boolean. This test runs before
                        // the String case, so any value the helper converts is never stored as a
                        // string.
                        if ((obj = CommonUtil.ѡѡѡѡѡ0461ѡѡ(keyvalue)) != null) {
                            dataMap.putBoolean(keyname, (Boolean) obj);
                        } else if (keyvalue instanceof String) {
                            dataMap.putString(keyname, (String) keyvalue);
                        } else if (keyvalue instanceof RawBytes) {
                            // convertRawBytes returns an Asset, a byte[] or null. A null result,
                            // such as a file that cannot be opened, leaves the key out of the map.
                            Object value = convertRawBytes((RawBytes) keyvalue);
                            if (value instanceof Asset) {
                                dataMap.putAsset(keyname, (Asset) value);
                            } else if (value instanceof byte[]) {
                                dataMap.putByteArray(keyname, (byte[]) value);
                            }
                        }
                    }
                }
            }

            // The request is built only after every field is written, so it carries the completed
            // map.
            PutDataRequest putDataReq = dataItemMapRequest.asPutDataRequest();

            if (options != null) {
                // Only a helper result of true marks the request urgent. False, or an absent
                // option, keeps the default delivery.
                keyobject = CommonUtil.ѡѡѡѡѡ0461ѡѡ(options.getTable("isUrgent"));
                if (keyobject != null) {
                    boolean isUrgent = (Boolean)keyobject;
                    if (isUrgent) {
                        putDataReq.setUrgent();
                    }
                }
            }
            
            try {
                Wearable.getDataClient(KonyApplication.getAppContext()).putDataItem(putDataReq)
                        .addOnCompleteListener(task -> {
                            if (task.isSuccessful()) {
                                this.notifyStatusChanged(STATUS_SUCCESS);
                            } else {
                                Exception e = task.getException();
                                if (e instanceof ApiException) {
                                    ApiException apiexp = (ApiException) task.getException();
                                    int statusCode = apiexp.getStatusCode();
                                    KonyApplication.getKonyLoggerInstance().ь044C044C044C044Cь044Cь(2, TAG, "KonyDataItem : failed to putDataItem, status code: " + statusCode);
                                    this.notifyStatusChanged(getKonyErrorConstant(statusCode));
                                }
                            }
                            finish();
                        });
            } catch (Exception e) {
                if (e instanceof ApiException) {
                    ApiException apiexp = (ApiException) e;
                    int statusCode = apiexp.getStatusCode();
                    KonyApplication.getKonyLoggerInstance().ь044C044C044C044Cь044Cь(2, TAG, "ERROR: failed to sendMessage, status code: " + statusCode);
                    this.notifyStatusChanged(getKonyErrorConstant(statusCode));
                }
                
            }
        }

        /**
         * Turns a RawBytes into a value DataMap can hold. File and URI content types become Assets
         * directly. Any other type is read into memory and becomes an Asset only above the inline
         * limit. Example: 150,000 bytes gives Asset.createFromBytes, while 40,000 bytes stays a
         * byte[].
         */
        public Object convertRawBytes(RawBytes data) {
            Object value = null;
            int type = data.getContentType();
            switch (type) {
                default:
                    byte[] dataBuffer = toBytes(data);      
                    if (dataBuffer != null && dataBuffer.length > WearableBridge.MAX_INLINE_SIZE) {
                        value = Asset.createFromBytes(dataBuffer);
                    } else {
                        value = dataBuffer;
                    }
                    break;

                case 1002:
                case 1000:
                    // These content types carry a File. It is opened read-only so that the Asset
                    // reads from the descriptor, and no bytes are loaded here.
                    File fileObject = (File) data.Ѷ0476047604760476Ѷ0476Ѷ();
                    ParcelFileDescriptor fd = null;
                    try {
                        fd = ParcelFileDescriptor.open(fileObject,ParcelFileDescriptor.MODE_READ_ONLY);
                    }
                    catch (FileNotFoundException exp) {
                        KonyApplication.getKonyLoggerInstance().ь044C044C044C044Cь044Cь(0, TAG, exp.getMessage());
                        // A missing file yields null, which sendDataItem treats as no value for
                        // that key.
                        return null;
                    }
                    value =  Asset.createFromFd(fd);
                    break;

                case 1003:
                    // This content type carries a URI string, and the Asset refers to it without
                    // reading it here.
                    value = Asset.createFromUri(Uri.parse((String) data.Ѷ0476047604760476Ѷ0476Ѷ()));
                    break;
            }
            return value;
        }

        public void finish() {
            dataItemTasks.remove(this);
        }
    }

    /**
     * Produces the whole payload in memory for one RawBytes, chosen by content type. A byte[]
     * payload from the getter is returned without conversion, a Bitmap is encoded as PNG, and any
     * other type is read from its stream. Returns null for null input, a null stream, or an
     * IOException while reading.
     */
    private byte[] toBytes(RawBytes rawBytes) {
        KonyApplication.getKonyLoggerInstance().ь044C044C044C044Cь044Cь(0, TAG, "KonyDataItem:parseBytes() is called ");
        if (rawBytes == null) {
            return null;
        }

        byte[] dataBuffer = null;

        int type = rawBytes.getContentType();

        switch (type) {
            case 1005:
                dataBuffer = (byte[]) rawBytes.Ѷ0476Ѷ04760476Ѷ0476Ѷ();
                break;

            case 1004:
                Bitmap bitmap = (Bitmap) rawBytes.Ѷ0476Ѷ04760476Ѷ0476Ѷ();
                ByteArrayOutputStream responseOS = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, responseOS);
                dataBuffer = responseOS.toByteArray();
                CommonUtil.ѡ04610461046104610461ѡѡ(responseOS);
                break;

            default: {
                InputStream is = null;
                BufferedInputStream bis = null;
                ByteArrayOutputStream buff = null;
                try {
                    is = rawBytes.ѶѶ047604760476Ѷ0476Ѷ();
                    if (is == null) {
                        return null;
                    }
                    bis = new BufferedInputStream(is);
                    buff = new ByteArrayOutputStream();
                    int nRead;
                    // Reads in 5 KB chunks while the output stream grows as needed, so the total
                    // size is limited only by the source and by memory.
                    byte[] data = new byte[5 * 1024];

                    while ((nRead = is.read(data, 0, data.length)) != -1) {
                        buff.write(data, 0, nRead);
                    }
                    buff.flush();
                    dataBuffer = buff.toByteArray();
                } catch (IOException exp) {
                    // After an IOException dataBuffer stays null, and the finally block still
                    // closes all three streams.
                    KonyApplication.getKonyLoggerInstance().ь044C044C044C044Cь044Cь(0, TAG, exp.getMessage() + "");
                } finally {
                    CommonUtil.ѡ04610461046104610461ѡѡ(bis);
                    CommonUtil.ѡ04610461046104610461ѡѡ(is);
                    CommonUtil.ѡ04610461046104610461ѡѡ(buff);
                }
            }
            break;
        }
        return dataBuffer;
    }

    /**
     * Creates the shared instance on the first call; later calls return the same object.
     */
    public static WearableBridge getInstance() {
        if (instance == null) {
            instance = new WearableBridge();
        }
        return instance;
    }

    /**
     * Blocks on Tasks.await until the Node client answers, so it must run off the main thread.
     * Tasks.await throws when called there, and that exception, like any other failure, yields an
     * empty Vector. Returns a one-element array holding either a LuaTable of node tables or an
     * empty Vector when no node is connected.
     */
    public  Object[] getConnectedNodes() {
         KonyApplication.getKonyLoggerInstance().ь044C044C044C044Cь044Cь(0, TAG, "getConnectedNodes is called ");
         
         Task<List<Node>> task = Wearable.getNodeClient(KonyApplication.getAppContext()).getConnectedNodes();
         LuaTable lTable=null;
         try {
             List<Node> nodeList = Tasks.await(task);
             if (nodeList.size() > 0) {
                 lTable = new LuaTable(nodeList.size(),0);
                 for (Node node : nodeList) {
                     // Each node table holds displayName, nodeId and isNearby. The capability
                     // results below use the same shape.
                     LuaTable temp = new LuaTable(0, 3);                    
                     temp.setTable("displayName", node.getDisplayName());
                     temp.setTable("nodeId", node.getId());
                     temp.setTable("isNearby", node.isNearby());
                     lTable.add(temp);
                 }                
             }
             if (lTable != null) {
                 return new Object[] {lTable};
             }
             else {
                 return new Object[] {new Vector()};
             }
              
         } catch (Exception e) {
             KonyApplication.getKonyLoggerInstance().ь044C044C044C044Cь044Cь(0, TAG, "ConnectedNodes exception:" +e.getMessage());
         }
         return new Object[] {new Vector()};
     }

    /**
     * A mutable box that lets a local class store a result, since captured locals must be
     * effectively final. getCapabilityAsync uses it this way.
     */
    public class Holder<T> {
        public T value;

        public Holder(T val) {
            this.value = val;
        }

    }

    /**
     * Active capability listeners keyed by name, with at most one listener per name.
     */
    private Hashtable<String, CapabilityListener> capabilityListeners;

    /**
     * Listeners are keyed by capability name. Registering the same name again replaces the map
     * entry and unregisters the earlier listener.
     */
    public void registerCapabilityListener(String capabilityName, Function success, Function fail) {
        // register only starts the asynchronous addListener. The map is updated whether or not
        // that request later succeeds.
        CapabilityListener capListener = new CapabilityListener(capabilityName, success, fail);        
        capListener.register();
        if (capabilityListeners == null) {
            capabilityListeners = new Hashtable<String, CapabilityListener>();
        }
        // put returns the listener it replaced, which is unregistered only after the new one is in
        // the map.
        CapabilityListener earlier = capabilityListeners.put(capabilityName, capListener);
        if (earlier != null) {
            earlier.unregister();
        }
    }

    /**
     * Does nothing for an unknown name, or when called before any registration.
     */
    public void unregisterCapabilityListener(String capabilityName) {
        if (capabilityListeners != null) {
            CapabilityListener capListener = capabilityListeners.remove(capabilityName);
            if (capListener != null) {
                capListener.unregister();
            }
        }
    }

    /**
     * Watches one capability. On each change it posts the current node list to the success
     * callback, while failures go through the status callback held by the base class. It joins
     * WearableStatusHandler's listeners once registration succeeds and leaves them on unregister.
     */
    private class CapabilityListener extends WearableConnectionListener implements CapabilityClient.OnCapabilityChangedListener {
        private String capabilityName;
        private Function callback;
        /**
         * Limits the resolution dialog to one showing per listener. Later failures take the
         * notify-and-unregister path.
         */
        private boolean errorDialogShown = false;

        public CapabilityListener(String capName, Function callback,
                                  Function failure) {
            super(failure);
            this.capabilityName = capName;
            this.callback = callback;
        }

        @Override
        public void onCapabilityChanged(CapabilityInfo capabilityInfo) {
            Set<Node> nodes = capabilityInfo.getNodes();
            LuaTable lTable;
            Object result = null;
            LuaTable temp;
            if (nodes.size() > 0)  {
                lTable = new LuaTable(nodes.size(),0);                
                for (Node node : nodes) {
                    temp = new LuaTable(0, 3);
                    temp.setTable("displayName", node.getDisplayName());
                    temp.setTable("nodeId", node.getId());
                    temp.setTable("isNearby", node.isNearby());
                    lTable.add(temp);
                }                
                result = lTable;
            } else {
                result = new Vector<>();
            }
            this.notifyCallback(capabilityInfo.getName(), result);
        }
        
        /**
         * Posts to the Lua handler instead of calling directly: key0 carries the capability name
         * and key1 the node list. With a null callback nothing is posted.
         */
        private void notifyCallback(String capability, Object nodeinfo) {
             if (callback != null) {
                 Message msg = Message.obtain();
                 msg.what = 1;
                 msg.obj = callback;
                 Bundle bundle = new Bundle(4);
                 bundle.putSerializable("key0", capability);
                 bundle.putSerializable("key1", (Serializable)nodeinfo);
                 bundle.putSerializable("hideProgress", true);
                 bundle.putSerializable("keepVKBOpen", true);
                 msg.setData(bundle);
                 KonyMain.getLuaHandler().sendMessage(msg);
             }
            
       }
        
        

        
        /**
         * Asks the Capability client to deliver changes for capabilityName to this object. Success
         * adds it to WearableStatusHandler; an asynchronous failure and a synchronous exception
         * both go to onConnectionFailed.
         */
        public void register() {            
            try {                
                Wearable.getCapabilityClient(KonyApplication.getAppContext()).addListener(this,capabilityName)
                                                                                            .addOnSuccessListener(
                                                                                                    (Void result) -> {                                                                                                        
                                                                                                        WearableStatusHandler.instance.addListener(this);
                                                                                                        KonyApplication.getKonyLoggerInstance().ь044C044C044C044Cь044Cь(0, TAG, "Listener added successfully");
                                                                                                    }
                                                                                            ).
                                                                                            addOnFailureListener(e -> {                                                                                                
                                                                                                    onConnectionFailed(e);
                                                                                                    KonyApplication.getKonyLoggerInstance().ь044C044C044C044Cь044Cь(0, TAG, "Listener failed to add");
                                                                                                }
                                                                                            );

            } catch (Exception e) {
                onConnectionFailed(e);
                KonyApplication.getKonyLoggerInstance().ь044C044C044C044Cь044Cь(0, TAG, "Listener failed to add");
            }

        }

        /**
         * Leaves WearableStatusHandler before the remote removal. Either outcome of that removal
         * is only logged, and no status reaches the callback.
         */
        public void unregister() {
            WearableStatusHandler.instance.removeListener(this);
            Wearable.getCapabilityClient(KonyApplication.getAppContext()).removeListener(this,capabilityName)
                                                                      .addOnSuccessListener(result-> {                                                                          
                                                                          KonyApplication.getKonyLoggerInstance().ь044C044C044C044Cь044Cь(0, TAG, "Listener removed successfully");
                                                                          
                                                                          })
                                                                      .addOnFailureListener(e ->{                                                                          
                                                                          KonyApplication.getKonyLoggerInstance().ь044C044C044C044Cь044Cь(0, TAG, "Listener failed to remove");
                                                                          });
        }

      private void onConnectionFailed(@NonNull Exception e) {

          // The status code comes from the failure's ApiException.
          ConnectionResult connResult = new ConnectionResult(e instanceof ApiException ? ((ApiException) e).getStatusCode() : 0,null,null);
          // Any exception other than ApiException gives code 0, which isUserResolvableError
          // rejects, so that case always takes the notify-and-unregister branch.
          int statusCode = connResult.getErrorCode();
          int konyErrorCode = WearableConnectionListener.getKonyErrorConstant(statusCode);
          KonyMain konyMainActivity = KonyMain.getActivityContext();
          // The dialog is shown only with a current activity, activityState equal to 1, a
          // user-resolvable code and no earlier dialog from this listener. Otherwise the failure
          // is reported at once and the listener unregisters.
          if (konyMainActivity != null && KonyMain.activityState == 1
                  && GoogleApiAvailability.getInstance().isUserResolvableError(statusCode) && !errorDialogShown) {
              WearableStatusHandler.instance.addListener(this);
              // Cancelling the dialog reports the mapped error and unregisters. If the dialog is
              // not cancelled, nothing is reported from here.
              DialogInterface.OnCancelListener cancelListener = dialog -> {                  
                  WearableStatusHandler.instance.removeListener(this);
                  this.notifyStatusChanged(konyErrorCode);
                  unregister();
              };
              // 999 is the request code of the error dialog
              GoogleApiAvailability.getInstance().getErrorDialog(konyMainActivity, statusCode, 999, cancelListener).show();
              errorDialogShown = true;
          } else {
              KonyApplication.getKonyLoggerInstance().ь044C044C044C044Cь044Cь(2, TAG, "Connection to Google API client has failed");            
              this.notifyStatusChanged(konyErrorCode);
              unregister();
          }
      }

  }

    //open app on play store on remote device
    public void openAppInPlayStoreOnRemoteDevice(String packageName, String nodeId, Function callback){
        // Needs API level M or higher; below that the method returns without touching callback.
        // Opens the store listing for packageName on node nodeId, and the outcome reaches callback
        // as either the success status or the open-app-failed status.
        KonyApplication.getKonyLoggerInstance().ь044C044C044C044Cь044Cь(0, TAG, "openAppInPlayStoreOnRemoteDevice is called");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // packageName is joined into the query unencoded, so the caller supplies a plain
            // package name.
            Uri uri = Uri.parse("market://details?id="+packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW)
                    .addCategory(Intent.CATEGORY_BROWSABLE)
                    .setData(uri);

            // All calls share one single-thread executor for the remote start.
            RemoteActivityHelper remoteActivityHelper = new RemoteActivityHelper(KonyApplication.getAppContext(), remoteExecutor);
            // The two branches below differ only in how they wait for this future. Both end in
            // onOpenAppSuccess or onOpenAppFailure.
            ListenableFuture future = remoteActivityHelper.startRemoteActivity(intent, nodeId);
            
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // exceptionally also catches an exception thrown inside the success step, in which
                // case the failure callback runs after it.
                toCompletableFuture(future).thenAccept(result -> {
                    onOpenAppSuccess(callback);
                }).exceptionally(throwable -> {
                    onOpenAppFailure(callback);
                    return null;
                });
            } else {
                future.addListener(() -> {
                    try {
                        // get rethrows the remote failure, which routes it to the failure
                        // callback.
                        future.get();
                        onOpenAppSuccess(callback);
                    } catch (Exception e) {
                        onOpenAppFailure(callback);
                    }
                }, remoteExecutor);
            }
        }
        
    }
    
    //service method to  trigger open app on play store on remote device success callback
    private void onOpenAppSuccess(Function callback) {
        // With a null callback, the outcome is only logged.
        KonyApplication.getKonyLoggerInstance().ь044C044C044C044Cь044Cь(0, TAG, "Successfully opened Play Store on remote device." +callback);
        if(callback != null) {
            raiseOpenAppStatusCallback(callback, WearableConnectionListener.STATUS_SUCCESS);
        }
    }

    //service method to  trigger open app on play store on remote device on failure callback
    private void onOpenAppFailure(Function callback) {
        // With a null callback, the failure is only logged.
        KonyApplication.getKonyLoggerInstance().ь044C044C044C044Cь044Cь(0, TAG, "Failed to open Play Store on remote device: " +callback);
        if(callback != null){
            raiseOpenAppStatusCallback(callback, WearableConnectionListener.STATUS_OPEN_APP_FAILED);
        }
    }

    //service method to notify the status for open app on play store on remote device for both open app success and failure callbacks
    private void raiseOpenAppStatusCallback(Function callback, int statusCode) {

        // Posts the status code under key0; unlike capability results, there is no key1.
        KonyApplication.getKonyLoggerInstance().ь044C044C044C044Cь044Cь(0, TAG, "raiseStatusCallbackForOpenAppListingApi is called");
        if (callback != null) {

            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = callback;
            Bundle bundle = new Bundle(3);
            bundle.putSerializable("key0", statusCode);
            bundle.putSerializable("hideProgress", true);
            bundle.putSerializable("keepVKBOpen", true);
            msg.setData(bundle);
            KonyMain.getLuaHandler().sendMessage(msg);
        }
    }

    //converts the provided ListenableFuture async task to CompletableFuture.
    private <T> CompletableFuture<T> toCompletableFuture(ListenableFuture<T> listenableFuture) {
        // Returns null below API level N. Its only caller checks the same level first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            CompletableFuture<T> completableFuture = new CompletableFuture<>();
            // A future that is already done completes the result on the calling thread, so stages
            // added later run there too. Otherwise completion happens on remoteExecutor.
            if (!listenableFuture.isDone()) {
                listenableFuture.addListener(() -> {
                    try {
                        T t = listenableFuture.get();
                        completableFuture.complete(t);
                    } catch (Exception e) {
                        completableFuture.completeExceptionally(e);
                    }
                }, remoteExecutor);
            } else {
                try {
                    
                        T t = listenableFuture.get();
                        completableFuture.complete(t);
                    
                } catch (Exception e) {
                    completableFuture.completeExceptionally(e);
                }
            }
            return completableFuture;
        }
    return null;
    }

    /**
     * Queries capabilityName across all nodes, reachable or not (FILTER_ALL), and posts the node
     * list to callback under key0. A failed query posts an empty Vector, the same value as a
     * capability with no nodes.
     */
    public void getCapabilityAsync(String capabilityName,Function callback) {
         KonyApplication.getKonyLoggerInstance().ь044C044C044C044Cь044Cь(0, TAG, "getCapabilityAsync is called ");
        
         // Written by the completion listener just before the post and read only there.
         Holder<Object> holder = new Holder<>(null);       

         class CapabilityCompleteListener implements OnCompleteListener<CapabilityInfo> {
      
             @Override
             public void onComplete(Task<CapabilityInfo> task) {
          
                 if (task.isSuccessful()) {
                     CapabilityInfo capabilityInfo = task.getResult();
                     Set<Node> nodes = capabilityInfo.getNodes();
                     LuaTable lTable;
                     Object result = null;
                     LuaTable temp;
                     if (nodes.size() > 0) {                 
                         lTable = new LuaTable(nodes.size(),0);
                         for (Node node : nodes) {
                             temp = new LuaTable(0, 3);
                             temp.setTable("displayName", node.getDisplayName());
                             temp.setTable("nodeId", node.getId());
                             temp.setTable("isNearby", node.isNearby());
                             lTable.add(temp);
                         }
                         result = lTable;
                     } else {
                         result = new Vector<>();
                     }
                     holder.value = result;              
                 } else {
                     KonyApplication.getKonyLoggerInstance().ь044C044C044C044Cь044Cь(2, TAG, " CapabilityAPI on result  Failed. ");
                     holder.value = new Vector<>();
                 }
                 if (callback != null) {
                     KonyApplication.getKonyLoggerInstance().ь044C044C044C044Cь044Cь(0, TAG, "CapabilityAPI callback is called.");
                     Message msg = Message.obtain();
                     msg.what = 1;
                     msg.obj = callback;
                     Bundle bundle = new Bundle(3);
                     // holder.value is typed Object, so a cast to a Serializable type is needed.
                     // Both branches call the same putSerializable.
                     if (holder.value instanceof LuaTable) {
                         bundle.putSerializable("key0", (LuaTable)holder.value); 
                     } else {
                         bundle.putSerializable("key0", (Vector)holder.value);
                     }              
                     bundle.putSerializable("hideProgress", true);
                     bundle.putSerializable("keepVKBOpen", true);
                     msg.setData(bundle);
                     KonyMain.getLuaHandler().sendMessage(msg);            
                 }
          
      
             }
      
         }

         class CapabilityRunnable implements Runnable {
             @Override
             public void run() {
                 Wearable.getCapabilityClient(KonyApplication.getAppContext()).getCapability(capabilityName, CapabilityClient.FILTER_ALL).addOnCompleteListener(new CapabilityCompleteListener());
             }
         }

         // The new thread only issues the request and then ends. The completion listener runs on
         // the Task's default callback thread, which for Play services tasks is the main thread.
         new Thread(new CapabilityRunnable()).start();
     }

    /**
     * Callback contract that receives one integer status code.
     */
    public interface StatusListener {
        void onStatusChanged(int statusCode);
    }

}
