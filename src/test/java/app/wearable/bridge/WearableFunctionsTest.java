/*
 * Calls each library function as a script would and checks what comes out. Every test builds a
 * fresh ScriptHost and calls through the function-name constants. It then uses await or idle
 * before reading Callback records, the stored data items or what the watch node received. Status 0
 * counts as success throughout. Bad arguments are expected to raise LuaError code 100 when there
 * are too few and 101 when one is wrong. The background tests start the listener service and feed
 * it events directly.
 */
package app.wearable.bridge;

import static app.wearable.bridge.ScriptHost.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Bundle;

import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.PairedDevices;
import com.solvavo.api.io.RawBytes;
import com.solvavo.api.wearable.KonyWearableListenerService;
import com.solvavo.js.api.KonyJSObject;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaTable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Vector;

/** One test for each script function, called as the host calls it, and for the listener service. */
@RunWith(RobolectricTestRunner.class)
public class WearableFunctionsTest {
    /** A message body that is not text. */
    private static final byte[] BINARY = {(byte) 0xFF, 0, 1};

    /**
     * Runs even when a test fails, so an item the background service still holds never reaches a
     * later test's listener.
     */
    @After
    public void discardHeld() {
        discardHeldItems();
    }

    @Test
    public void putsDataItemWithEachValueType() throws Exception {
        ScriptHost host = new ScriptHost(true);
        Callback status = new Callback();
        // One entry of each value type. The stored bundle must keep all four under their keys,
        // with the number as the double 2.0 and the raw bytes as an array.
        LuaTable data = table("name", "Ann", "count", 2.0, "on", true, "raw", new RawBytes(1005, new byte[] {1, 2, 3}));
        // The fifth argument is an options table. The status arrives later through the callback,
        // hence the await.
        host.call(PUT_DATA_ITEM, DATA_PATH, data, status, table("isUrgent", true));
        await(status, 1);

        assertEquals(0, status.last()[0]);
        Bundle item = storedItem(DATA_PATH);
        assertEquals("Ann", item.get("name"));
        assertEquals(2.0, item.get("count"));
        assertEquals(true, item.get("on"));
        assertArrayEquals(new byte[] {1, 2, 3}, (byte[]) item.get("raw"));
    }

    @Test
    public void sendsStringAndRawBytesMessagesToTheNode() throws Exception {
        ScriptHost host = new ScriptHost(true);
        Callback status = new Callback();
        host.call(SEND_MESSAGE, MESSAGE_PATH, "hi", status, table("nodeId", "watch-1"));
        // Both sends share one status callback, so await waits for two records. The node's message
        // list keeps send order: the text first, then the bytes.
        host.call(SEND_MESSAGE, MESSAGE_PATH, new RawBytes(1005, new byte[] {7, 8}), status, table("nodeId", "watch-1"));
        await(status, 2);

        assertEquals(0, status.calls.get(0)[0]);
        assertEquals(0, status.calls.get(1)[0]);
        assertEquals(2, host.watch.messages.size());
        assertEquals(MESSAGE_PATH, host.watch.messages.get(0).getPath());
        // A string body is expected to arrive as the bytes getBytes gives in the default charset.
        assertArrayEquals("hi".getBytes(), host.watch.messages.get(0).getData());
        assertArrayEquals(new byte[] {7, 8}, host.watch.messages.get(1).getData());
    }

    @Test
    public void listsConnectedNodes() throws Exception {
        ScriptHost host = new ScriptHost(true);
        // A second node, not nearby and without capabilities. It is expected second in the
        // returned list, after the watch connected by the host.
        PairedDevices.connect(new Node("watch-2", "Second", false));
        // Unlike the other functions, the node list comes back synchronously as the first return
        // value, not through a callback.
        Object[] result = host.callOnScriptThread(CONNECTED_NODES);

        // The nodes sit in the table's list part, one table per node with displayName, nodeId and
        // isNearby keys.
        Vector<Object> nodes = ((LuaTable) result[0]).list;
        assertEquals(2, nodes.size());
        LuaTable first = (LuaTable) nodes.get(0);
        LuaTable second = (LuaTable) nodes.get(1);
        assertEquals("Watch", first.getTable("displayName"));
        assertEquals("watch-1", first.getTable("nodeId"));
        assertEquals(true, first.getTable("isNearby"));
        assertEquals("watch-2", second.getTable("nodeId"));
        assertEquals(false, second.getTable("isNearby"));
    }

    @Test
    public void foregroundDataListenerHearsChangedItemsUntilRemoved() throws Exception {
        ScriptHost host = new ScriptHost(true);
        Callback items = new Callback();
        // The null second argument means no status callback. The tooFew list shows that the
        // argument itself may not be left out.
        host.call(ADD_DATA_LISTENER, items, null);
        DataMap map = new DataMap();
        map.putString("mood", "calm");
        map.putDouble("steps", 1200);
        PairedDevices.putDataItem("watch-1", "/status", map);
        await(items, 1);

        // Each call receives the path, the item's entries as a table, and the sending node id, in
        // that order.
        assertEquals("/status", items.last()[0]);
        LuaTable table = (LuaTable) items.last()[1];
        assertEquals("calm", table.getTable("mood"));
        // Put with putDouble 1200, the value is expected back as the double 1200.0.
        assertEquals(1200.0, table.getTable("steps"));
        assertEquals("watch-1", items.last()[2]);

        // Once the listener is removed, the same item put again must add no call. idle runs
        // anything posted, so a late delivery would show in the count.
        host.call(REMOVE_DATA_LISTENER);
        PairedDevices.putDataItem("watch-1", "/status", map);
        idle();
        assertEquals(1, items.calls.size());
    }

    @Test
    public void foregroundMessageListenerHearsMessagesUntilRemoved() throws Exception {
        ScriptHost host = new ScriptHost(true);
        Callback messages = new Callback();
        host.call(ADD_MESSAGE_LISTENER, messages, null);
        PairedDevices.sendMessage(host.watch, "/chat", "hello".getBytes());
        PairedDevices.sendMessage(host.watch, "/chat", "again".getBytes());
        // Bytes that are not text should not be turned into a string. The third call is expected
        // to carry them in a script object whose first argument is the original array.
        PairedDevices.sendMessage(host.watch, "/chat", BINARY);
        await(messages, 3);

        // A text body arrives as a String, so the whole call compares equal to path, text and node
        // id.
        assertArrayEquals(new Object[] {"/chat", "hello", "watch-1"}, messages.calls.get(0));
        assertEquals("again", messages.calls.get(1)[1]);
        assertArrayEquals(BINARY, (byte[]) ((KonyJSObject) messages.calls.get(2)[1]).args[0]);

        host.call(REMOVE_MESSAGE_LISTENER);
        PairedDevices.sendMessage(host.watch, "/chat", "gone".getBytes());
        idle();
        assertEquals(3, messages.calls.size());
    }

    @Test
    public void backgroundDataItemListenerHearsTheService() throws Exception {
        ScriptHost host = new ScriptHost(true);
        // The test calls the service's methods directly instead of waiting for the platform to
        // deliver events.
        KonyWearableListenerService service = Robolectric.setupService(KonyWearableListenerService.class);
        Callback items = new Callback();
        // The background listener takes only the callback, unlike the foreground one, which also
        // takes a status callback.
        host.call(SET_DATA_ITEM_LISTENER, items);
        DataMap map = new DataMap();
        map.putString("mood", "calm");
        map.putBoolean("awake", true);
        // putDataItem returns the stored item, which the changed event then wraps for the service
        // to read.
        DataItem item = PairedDevices.putDataItem("watch-1", "/status", map);
        service.onDataChanged(new DataEventBuffer(Collections.singletonList(new DataEvent(DataEvent.TYPE_CHANGED, item))));
        await(items, 1);

        assertEquals("/status", items.last()[0]);
        LuaTable table = (LuaTable) items.last()[1];
        assertEquals("calm", table.getTable("mood"));
        assertEquals(true, table.getTable("awake"));
        assertEquals("watch-1", items.last()[2]);
    }

    @Test
    public void backgroundMessageListenerHearsTheService() throws Exception {
        ScriptHost host = new ScriptHost(true);
        KonyWearableListenerService service = Robolectric.setupService(KonyWearableListenerService.class);
        Callback messages = new Callback();
        host.call(SET_MESSAGE_LISTENER, messages);
        service.onMessageReceived(new MessageEvent("/chat", "hello".getBytes(), "watch-1"));
        // The node id is taken from the event itself, so watch-2 is reported although no such node
        // is connected in this test.
        service.onMessageReceived(new MessageEvent("/chat", "again".getBytes(), "watch-2"));
        service.onMessageReceived(new MessageEvent("/chat", BINARY, "watch-1"));
        await(messages, 3);

        assertArrayEquals(new Object[] {"/chat", "hello", "watch-1"}, messages.calls.get(0));
        assertArrayEquals(new Object[] {"/chat", "again", "watch-2"}, messages.calls.get(1));
        assertArrayEquals(BINARY, (byte[]) ((KonyJSObject) messages.calls.get(2)[1]).args[0]);
    }

    @Test
    public void capabilityListenerHearsNodesComeAndGo() throws Exception {
        ScriptHost host = new ScriptHost(true);
        Callback changes = new Callback();
        Callback errors = new Callback();
        // The third argument is the error callback. It must stay empty while the services are
        // installed.
        host.call(ADD_CAPABILITY_LISTENER, "sync", changes, errors);
        // Runs what the add call posted before the second node connects, so the first change is
        // the node arriving.
        idle();
        Node second = new Node("watch-2", "Second", false, "sync");
        PairedDevices.connect(second);
        await(changes, 1);
        PairedDevices.disconnect(second);
        await(changes, 2);

        assertEquals("sync", changes.calls.get(0)[0]);
        // While the second node is connected, the capability has two nodes. After it disconnects,
        // only the watch is left.
        assertEquals(2, ((LuaTable) changes.calls.get(0)[1]).list.size());
        assertEquals(1, ((LuaTable) changes.calls.get(1)[1]).list.size());
        assertTrue(errors.calls.isEmpty());
    }

    @Test
    public void capabilityQueryGivesItsNodesOrAnEmptyVector() throws Exception {
        ScriptHost host = new ScriptHost(true);
        Callback found = new Callback();
        Callback none = new Callback();
        host.call(GET_CAPABILITY, "sync", found);
        host.call(GET_CAPABILITY, "music", none);
        await(found, 1);
        await(none, 1);

        LuaTable node = (LuaTable) ((LuaTable) found.last()[0]).list.get(0);
        assertEquals("watch-1", node.getTable("nodeId"));
        // Vector equality compares elements, so an unknown capability must give an empty Vector,
        // not null or an error.
        assertEquals(new Vector<>(), none.last()[0]);
    }

    @Test
    public void opensTheStoreListingOnTheNode() throws Exception {
        ScriptHost host = new ScriptHost(true);
        Callback status = new Callback();
        // The arguments are the package name, the node id and the status callback.
        host.call(OPEN_STORE_LISTING, "com.example.app", "watch-1", status);
        await(status, 1);

        assertEquals(0, status.last()[0]);
        // The node should receive one intent whose data is a store details URI with the package
        // name as its id parameter.
        assertEquals("market://details?id=com.example.app", host.watch.intents.get(0).getData().toString());
    }

    @Test
    public void refusesTooFewAndWrongArguments() throws Exception {
        ScriptHost host = new ScriptHost(true);
        Callback callback = new Callback();
        // Each row is a function name followed by arguments one short of what the function needs.
        // Every row must be refused with code 100.
        Object[][] tooFew = {
                {PUT_DATA_ITEM, DATA_PATH, table("a", "b")}, {SEND_MESSAGE, MESSAGE_PATH, "x"},
                {ADD_DATA_LISTENER, callback}, {ADD_MESSAGE_LISTENER, callback}, {SET_DATA_ITEM_LISTENER},
                {SET_MESSAGE_LISTENER}, {ADD_CAPABILITY_LISTENER, "sync", callback}, {REMOVE_CAPABILITY_LISTENER},
                {GET_CAPABILITY, "sync"}, {OPEN_STORE_LISTING, "com.example.app", "watch-1"}};
        // Each row has enough arguments but one wrong value. The wrong value is an unprefixed
        // path, an empty table, a non-table item, a string where a callback goes, a number or
        // boolean where a string goes, or null where a callback or node id goes. Every row must be
        // refused with code 101.
        Object[][] wrong = {
                {PUT_DATA_ITEM, "/settings", table("a", "b"), null}, {PUT_DATA_ITEM, DATA_PATH, new LuaTable(0, 0), null},
                {PUT_DATA_ITEM, DATA_PATH, "text", null}, {PUT_DATA_ITEM, DATA_PATH, null, null, "options"},
                {SEND_MESSAGE, "/hello", "x", null}, {SEND_MESSAGE, MESSAGE_PATH, 5.0, null},
                {SEND_MESSAGE, MESSAGE_PATH, "x", "callback"}, {ADD_DATA_LISTENER, "items", null},
                {ADD_MESSAGE_LISTENER, callback, "status"}, {SET_DATA_ITEM_LISTENER, "items"},
                {SET_MESSAGE_LISTENER, 1.0}, {ADD_CAPABILITY_LISTENER, "sync", null, null},
                {REMOVE_CAPABILITY_LISTENER, true}, {GET_CAPABILITY, 3.0, callback},
                {OPEN_STORE_LISTING, "com.example.app", null, callback}};
        // calls == tooFew compares array references, which picks the expected code for each group.
        for (Object[][] calls : new Object[][][] {tooFew, wrong}) {
            for (Object[] call : calls) {
                try {
                    // copyOfRange drops the function name and leaves just the arguments.
                    host.call((String) call[0], java.util.Arrays.copyOfRange(call, 1, call.length));
                    fail("accepted " + java.util.Arrays.toString(call));
                } catch (LuaError e) {
                    assertEquals(calls == tooFew ? 100 : 101, e.code);
                }
            }
        }
        // After idling, no refused call may have stored an item or sent a message. The refusal
        // must therefore come before anything is queued.
        idle();
        assertTrue(PairedDevices.dataItems.isEmpty());
        assertTrue(host.watch.messages.isEmpty());
    }
}
