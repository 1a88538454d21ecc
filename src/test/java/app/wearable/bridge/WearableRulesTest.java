/*
 * Checks the edge rules behind the script functions: the inline size limit for raw bytes,
 * file-backed bytes and unreadable assets, missing services, and unknown or absent node ids. It
 * also covers foreground listeners that follow the activity's life cycle and a background service
 * that holds an item until a listener is set. The last areas are capability errors with and
 * without a dialog, and the mapping from services status codes to library statuses. Each test
 * builds its own ScriptHost, some with the services package left out. Tests switch between
 * foreground and background by driving the activity through pause, stop, restart and resume.
 */
package app.wearable.bridge;

import static app.wearable.bridge.ScriptHost.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.PairedDevices;
import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyMain;
import com.solvavo.api.io.RawBytes;
import com.solvavo.api.wearable.KonyWearableListenerService;
import com.solvavo.js.api.KonyJSObject;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Vector;

/** The rules and error paths that the script functions rest on. */
@RunWith(RobolectricTestRunner.class)
public class WearableRulesTest {

    @After
    public void discardHeld() {
        discardHeldItems();
    }

    // Data items

    @Test
    public void rawBytesAboveTheLimitGoAsAnAsset() throws Exception {
        ScriptHost host = new ScriptHost(true);
        Callback status = new Callback();
        // 102400 bytes is the largest array expected to stay inline. One byte more, 102401, must
        // be stored as an Asset instead.
        LuaTable data = table("atLimit", new RawBytes(1005, new byte[102400]), "above", new RawBytes(1005, new byte[102401]));
        host.call(PUT_DATA_ITEM, DATA_PATH, data, status);
        await(status, 1);

        Bundle item = storedItem(DATA_PATH);
        assertEquals(102400, ((byte[]) item.get("atLimit")).length);
        assertTrue(item.get("above") instanceof Asset);
    }

    @Test
    public void fileRawBytesGoAsAnAssetAndAMissingFileIsLeftOut() throws Exception {
        ScriptHost host = new ScriptHost(true);
        // A real temporary file gives the first file-backed RawBytes bytes to read. The second
        // points at a path that does not exist.
        File file = File.createTempFile("photo", ".bin");
        Files.write(file.toPath(), new byte[] {4, 5, 6});
        Callback items = new Callback();
        // The foreground listener lets the test see the file's bytes read back when the item comes
        // in.
        host.call(ADD_DATA_LISTENER, items, null);
        LuaTable data = table("file", new RawBytes(1000, file), "gone", new RawBytes(1002, new File(file + ".missing")));
        host.call(PUT_DATA_ITEM, DATA_PATH, data, null);
        await(items, 1);

        Bundle item = storedItem(DATA_PATH);
        assertTrue(item.get("file") instanceof Asset);
        // A file that cannot be read leaves its key out of the item instead of failing the whole
        // put.
        assertFalse(item.containsKey("gone"));
        LuaTable heard = (LuaTable) items.last()[1];
        // Read back, the asset's bytes arrive wrapped like other binary data, with the array as
        // the first argument.
        assertArrayEquals(new byte[] {4, 5, 6}, (byte[]) ((KonyJSObject) heard.getTable("file")).args[0]);
    }

    @Test
    public void anUnreadableAssetGivesItsKeyNull() throws Exception {
        ScriptHost host = new ScriptHost(true);
        KonyWearableListenerService service = Robolectric.setupService(KonyWearableListenerService.class);
        Callback background = new Callback();
        Callback foreground = new Callback();
        host.call(SET_DATA_ITEM_LISTENER, background);
        host.call(ADD_DATA_LISTENER, foreground, null);
        DataMap map = new DataMap();
        map.putByteArray("a", new byte[] {1});
        // An asset whose file does not exist cannot be read when the item is turned into a script
        // table.
        map.putAsset("b", Asset.createFromUri(Uri.fromFile(new File("/missing/asset.bin"))));
        DataItem item = PairedDevices.putDataItem("watch-1", "/photo", map);
        // The service is called from a thread of its own. join makes sure onDataChanged has
        // finished before the awaits start.
        Thread servicesThread = new Thread(() -> service.onDataChanged(
                new DataEventBuffer(Collections.singletonList(new DataEvent(DataEvent.TYPE_CHANGED, item)))));
        servicesThread.start();
        servicesThread.join();
        await(background, 1);
        await(foreground, 1);

        // Both listeners must build the same table: the byte array's key gives a value, and the
        // unreadable asset's key gives null.
        for (Callback callback : new Callback[] {background, foreground}) {
            LuaTable table = (LuaTable) callback.last()[1];
            assertNotNull(table.getTable("a"));
            assertNull(table.getTable("b"));
        }
    }

    @Test
    public void missingServicesGiveStatus4ToADataItem() throws Exception {
        ScriptHost host = new ScriptHost(false);
        Callback status = new Callback();
        host.call(PUT_DATA_ITEM, DATA_PATH, table("name", "Ann"), status);
        await(status, 1);

        // Status 4 is what the mapping test gives for services code 1. No item may be stored when
        // the services are missing.
        assertEquals(4, status.last()[0]);
        assertTrue(PairedDevices.dataItems.isEmpty());
    }

    // Messages and nodes

    @Test
    public void rawBytesMessageAboveTheLimitGives11AndReachesNoNode() throws Exception {
        ScriptHost host = new ScriptHost(true);
        Callback status = new Callback();
        // One byte over the 102400 limit for a message. Status 11 is expected and the node must
        // receive nothing.
        host.call(SEND_MESSAGE, MESSAGE_PATH, new RawBytes(1005, new byte[102401]), status, table("nodeId", "watch-1"));
        await(status, 1);

        assertEquals(11, status.last()[0]);
        assertTrue(host.watch.messages.isEmpty());
    }

    @Test
    public void fileRawBytesMessageReachesTheNodeWithTheFileBytes() throws Exception {
        ScriptHost host = new ScriptHost(true);
        File file = File.createTempFile("note", ".bin");
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        Callback status = new Callback();
        host.call(SEND_MESSAGE, MESSAGE_PATH, new RawBytes(1000, file), status, table("nodeId", "watch-1"));
        await(status, 1);

        assertEquals(0, status.last()[0]);
        assertArrayEquals(new byte[] {1, 2, 3}, host.watch.messages.get(0).getData());
    }

    @Test
    public void messageToAnUnknownNodeGives9() throws Exception {
        ScriptHost host = new ScriptHost(true);
        Callback status = new Callback();
        host.call(SEND_MESSAGE, MESSAGE_PATH, "hi", status, table("nodeId", "nobody"));
        await(status, 1);

        // 9 is the status the mapping gives for services code 4000. The test expects it when the
        // id names no connected node.
        assertEquals(9, status.last()[0]);
    }

    @Test
    public void messageWithoutNodeIdGoesToEveryConnectedNode() throws Exception {
        ScriptHost host = new ScriptHost(true);
        Node second = new Node("watch-2", "Second", false);
        PairedDevices.connect(second);
        Callback status = new Callback();
        // Without an options table, the message goes to each connected node, and each send reports
        // its own status. Two nodes therefore mean two callbacks.
        host.call(SEND_MESSAGE, MESSAGE_PATH, "hi", status);
        await(status, 2);

        assertEquals(2, status.calls.size());
        assertEquals(1, host.watch.messages.size());
        assertEquals(1, second.messages.size());

        PairedDevices.disconnect(host.watch);
        PairedDevices.disconnect(second);
        host.call(SEND_MESSAGE, MESSAGE_PATH, "hi", status);
        await(status, 3);
        // With no node connected, a single status of 9 is expected instead of any send.
        assertEquals(9, status.last()[0]);
    }

    @Test
    public void noConnectedNodesGiveAnEmptyVector() throws Exception {
        ScriptHost host = new ScriptHost(true);
        PairedDevices.disconnect(host.watch);

        // With the only node gone, the call must still return one value: an empty Vector, not
        // null.
        assertArrayEquals(new Object[] {new Vector<>()}, host.callOnScriptThread(CONNECTED_NODES));
    }

    // Foreground and background listeners

    @Test
    public void foregroundListenersAttachInTheForegroundAndDetachOnStop() throws Exception {
        ScriptHost host = new ScriptHost(true);
        Callback messages = new Callback();
        Callback dataStatus = new Callback();
        Callback messageStatus = new Callback();
        // Pausing first means the listener is added in the background, so it is not attached and
        // the message goes unheard.
        host.activity.pause();
        host.call(ADD_MESSAGE_LISTENER, messages, null);
        PairedDevices.sendMessage(host.watch, "/chat", "unheard".getBytes());
        idle();
        assertTrue(messages.calls.isEmpty());

        host.activity.resume();
        // After resume, the same callback is added again, now with a status callback, and hears
        // the next message.
        host.call(ADD_MESSAGE_LISTENER, messages, messageStatus);
        PairedDevices.sendMessage(host.watch, "/chat", "heard".getBytes());
        await(messages, 1);
        host.call(ADD_DATA_LISTENER, new Callback(), dataStatus);
        // Stopping must detach the foreground listeners, so the message sent after stop adds no
        // call.
        host.activity.pause().stop();
        PairedDevices.sendMessage(host.watch, "/chat", "after stop".getBytes());
        idle();

        assertEquals(1, messages.calls.size());
        assertEquals("heard", messages.last()[1]);

        // Both listeners are removed before the services vanish. The restart and resume must then
        // give neither status callback a new call, because removeListener takes them off the life
        // cycle.
        host.call(REMOVE_DATA_LISTENER);
        host.call(REMOVE_MESSAGE_LISTENER);
        int statuses = dataStatus.calls.size() + messageStatus.calls.size();
        shadowOf(KonyApplication.getAppContext().getPackageManager()).removePackage(GoogleApiAvailability.SERVICES_PACKAGE);
        host.activity.restart().resume();
        idle();
        assertEquals(statuses, dataStatus.calls.size() + messageStatus.calls.size());
    }

    @Test
    public void statusCallbacksHearAChangedStatusOnce() throws Exception {
        // Services are missing from the start. WearableStatusHandler.update notifies only when the
        // status differs from currentStatus. So after the first report of 4, each later check
        // finds 4 again and stays quiet.
        ScriptHost host = new ScriptHost(false);
        Callback dataStatus = new Callback();
        Callback messageStatus = new Callback();
        host.call(ADD_DATA_LISTENER, new Callback(), dataStatus);
        host.call(ADD_MESSAGE_LISTENER, new Callback(), messageStatus);
        host.activity.pause();
        await(dataStatus, 1);
        host.activity.resume();
        idle();

        assertEquals(1, dataStatus.calls.size());
        assertEquals(4, dataStatus.last()[0]);
        assertEquals(1, messageStatus.calls.size());
        assertEquals(4, messageStatus.last()[0]);
    }

    @Test
    public void backgroundItemIsHeldFlushedDroppedOrDiscarded() throws Exception {
        ScriptHost host = new ScriptHost(true);
        KonyWearableListenerService service = Robolectric.setupService(KonyWearableListenerService.class);
        Callback items = new Callback();
        // With app_state 0 and no listener set, the item is held and delivered once the listener
        // is set.
        KonyMain.app_state = 0;
        service.onDataChanged(changed("/held"));
        host.call(SET_DATA_ITEM_LISTENER, items);
        await(items, 1);
        assertEquals("/held", items.last()[0]);

        // Setting LuaNil clears the listener.
        host.call(SET_DATA_ITEM_LISTENER, LuaNil.nil);
        KonyMain.app_state = 1;
        // With app_state 1 and no listener, this item is expected to be dropped rather than held.
        service.onDataChanged(changed("/dropped"));
        KonyMain.app_state = 0;
        service.onDataChanged(changed("/discarded"));
        // Setting nil again discards the item held since /discarded came in. The listener set next
        // therefore receives nothing, and the count stays at 1.
        host.call(SET_DATA_ITEM_LISTENER, LuaNil.nil);
        host.call(SET_DATA_ITEM_LISTENER, items);
        idle();

        assertEquals(1, items.calls.size());
    }

    /**
     * Stores an item at the path, with the path also as its one entry, and wraps it as a single
     * changed event.
     */
    private static DataEventBuffer changed(String path) {
        DataMap map = new DataMap();
        map.putString("path", path);
        DataItem item = PairedDevices.putDataItem("watch-1", path, map);
        return new DataEventBuffer(Collections.singletonList(new DataEvent(DataEvent.TYPE_CHANGED, item)));
    }

    // Capabilities and the store listing

    @Test
    public void capabilityFailureOffersTheDialogInTheForegroundAndReportsAtOnceInTheBackground() throws Exception {
        ScriptHost host = new ScriptHost(false);
        Callback errors = new Callback();
        // Without services, adding a capability listener in the foreground should show a dialog
        // and hold the error back.
        host.call(ADD_CAPABILITY_LISTENER, "sync", new Callback(), errors);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(errors.calls.isEmpty());

        // Cancelling the dialog should deliver status 4 once. The later pause must not report it
        // again.
        dialog.cancel();
        await(errors, 1);
        host.activity.pause();
        idle();
        assertEquals(1, errors.calls.size());
        assertEquals(4, errors.last()[0]);

        Callback backgroundErrors = new Callback();
        // Added while paused, this listener should get status 4 at once and no new dialog, so the
        // shown-dialog count stays at 1.
        host.call(ADD_CAPABILITY_LISTENER, "music", new Callback(), backgroundErrors);
        await(backgroundErrors, 1);
        assertEquals(4, backgroundErrors.last()[0]);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void removedCapabilityListenersHearNoMoreChanges() throws Exception {
        ScriptHost host = new ScriptHost(true);
        Callback earlier = new Callback();
        Callback later = new Callback();
        Callback earlierErrors = new Callback();
        Callback laterErrors = new Callback();
        host.call(ADD_CAPABILITY_LISTENER, "sync", earlier, earlierErrors);
        idle();
        host.call(ADD_CAPABILITY_LISTENER, "sync", later, laterErrors);
        idle();
        // One remove by capability name must clear both listeners registered for it.
        host.call(REMOVE_CAPABILITY_LISTENER, "sync");
        idle();
        // A new node with the capability would be a change, and losing the services would be an
        // error. Neither may reach the removed callbacks.
        PairedDevices.connect(new Node("watch-2", "Second", false, "sync"));
        shadowOf(KonyApplication.getAppContext().getPackageManager()).removePackage(GoogleApiAvailability.SERVICES_PACKAGE);
        host.activity.pause();
        idle();

        assertTrue(earlier.calls.isEmpty());
        assertTrue(later.calls.isEmpty());
        assertTrue(earlierErrors.calls.isEmpty());
        assertTrue(laterErrors.calls.isEmpty());
    }

    @Test
    public void storeListingOnAnUnknownNodeGives14() throws Exception {
        ScriptHost host = new ScriptHost(true);
        Callback status = new Callback();
        host.call(OPEN_STORE_LISTING, "com.example.app", "nobody", status);
        await(status, 1);

        // 14 is the status for a store listing aimed at an unknown node, and no intent may be
        // delivered.
        assertEquals(14, status.last()[0]);
        assertTrue(host.watch.intents.isEmpty());
    }

    @Test
    public void serviceStatusCodesMapToLibraryStatuses() {
        // Each pair is a services status code and the library status it should map to. Codes with
        // no library status, here 0 and 17, give -1.
        int[][] mapping = {{1, 4}, {2, 6}, {3, 2}, {7, 8}, {8, 7}, {9, 3}, {16, 1}, {18, 5},
                {4000, 9}, {4003, 11}, {4004, 10}, {0, -1}, {17, -1}};
        for (int[] pair : mapping) {
            assertEquals("status " + pair[0], pair[1], WearableConnectionListener.getKonyErrorConstant(pair[0]));
        }
    }
}
