/*
 * Builds a fresh host for each test and gives the tests short helpers around it. The constructor
 * first clears static state that would otherwise carry over between tests in one JVM. It then
 * optionally installs the services package, connects the watch node and starts the activity. Tests
 * call the library directly with call, or from a thread of their own with callOnScriptThread. They
 * then use idle or await to run what was posted to the main looper, before checking Callback
 * records or the data items kept by PairedDevices.
 */
package app.wearable.bridge;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.PairedDevices;
import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyMain;
import com.solvavo.api.wearable.KonyWearableListenerService;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaTable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/** Plays the host in the tests: the activity, the wearable services, a paired node and callbacks. */
final class ScriptHost {
    static final String PUT_DATA_ITEM = "\ua307\u1d93";
    static final String SEND_MESSAGE = "\u1de1\uc6f2\ua356";
    static final String CONNECTED_NODES = "\u97f1\uc6e4";
    static final String ADD_DATA_LISTENER = "\ua35d\u1d52\u97bd";
    static final String REMOVE_DATA_LISTENER = "\u9719\u97b9";
    static final String ADD_MESSAGE_LISTENER = "\u972e\u9711\u1d96";
    static final String REMOVE_MESSAGE_LISTENER = "\uc62d\u97e2\u97bb";
    static final String SET_DATA_ITEM_LISTENER = "\uc62f\uc6e5";
    static final String SET_MESSAGE_LISTENER = "\u9734\u1da3\u1d95";
    static final String ADD_CAPABILITY_LISTENER = "\u979e\ua3f8\u1d91";
    static final String REMOVE_CAPABILITY_LISTENER = "\u97d4\u1d99";
    static final String GET_CAPABILITY = "\u9735\uc611\ua355";
    static final String OPEN_STORE_LISTING = "\u1df2\u1d9c\ua353";
    /**
     * Both paths keep their leading characters. WearableFunctionsTest expects a plain "/settings"
     * or "/hello" to be refused with code 101.
     */
    static final String DATA_PATH = "\u1d28\ua35f/settings";
    static final String MESSAGE_PATH = "\ua383\uc6e3/hello";

    final WearableLibrary library = new WearableLibrary();
    /**
     * The "sync" capability is what the capability tests look for, and the nearby flag is what
     * listsConnectedNodes expects to read back as true.
     */
    final Node watch = new Node("watch-1", "Watch", true, "sync");
    final ActivityController<KonyMain> activity;

    /** Starts the activity in the foreground with one paired node, the services installed or not. */
    ScriptHost(boolean servicesInstalled) throws Exception {
        // Static fields outlive a test, so the bridge and foreground listener instances are nulled
        // to be built anew for this test.
        for (Class<?> type : new Class<?>[] {WearableBridge.class, ForegroundWearableListener.class}) {
            staticField(type, "instance").set(null, null);
        }
        ((Collection<?>) staticField(KonyMain.class, "listeners").get(null)).clear();
        // These service callbacks are static, so they would otherwise reach into the next test.
        KonyWearableListenerService.dataItemListenerCallbackFunction = null;
        KonyWearableListenerService.messageListenerCallbackFunction = null;
        // Paired-device state is reset before the watch is connected again below.
        PairedDevices.reset();
        if (servicesInstalled) {
            PackageInfo info = new PackageInfo();
            info.packageName = GoogleApiAvailability.SERVICES_PACKAGE;
            shadowOf(KonyApplication.getAppContext().getPackageManager()).installPackage(info);
        }
        PairedDevices.connect(watch);
        // setup takes the activity through create, start and resume, so every test begins in the
        // foreground.
        activity = Robolectric.buildActivity(KonyMain.class).setup();
    }

    /**
     * setAccessible lets the constructor write private static fields. A wrong name throws
     * NoSuchFieldException out of the constructor.
     */
    private static Field staticField(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    Object[] call(String function, Object... args) {
        return library.execute(function, args);
    }

    /** Calls from a thread of its own, as the script engine does, and waits for the call. */
    Object[] callOnScriptThread(String function, Object... args) throws InterruptedException {
        Object[][] result = new Object[1][];
        Thread thread = new Thread(() -> result[0] = call(function, args));
        thread.start();
        thread.join();
        return result[0];
    }

    /** Runs what the main looper has, and waits until the callback has been called count times. */
    static void await(Callback callback, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        do {
            idle();
        } while (callback.calls.size() < count && System.currentTimeMillis() < end && sleep());
    }

    private static boolean sleep() throws InterruptedException {
        Thread.sleep(10);
        return true;
    }

    /** A script table of the given keys and values. */
    static LuaTable table(Object... keysAndValues) {
        // Keys and values alternate, so six arguments give a table sized for three entries. An odd
        // count throws ArrayIndexOutOfBoundsException when it reads the value after the last key.
        LuaTable table = new LuaTable(0, keysAndValues.length / 2);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            table.setTable(keysAndValues[i], keysAndValues[i + 1]);
        }
        return table;
    }

    /** The entries of the data item that this device put at the path. */
    static Bundle storedItem(String path) {
        DataItem item = PairedDevices.dataItems.get("wear://" + PairedDevices.LOCAL_NODE_ID + path);
        return DataMapItem.fromDataItem(item).getDataMap().toBundle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Discards what the background service holds. */
    static void discardHeldItems() {
        // Runs after each test so that an item held in one test is not delivered to a listener in
        // the next.
        KonyWearableListenerService.setDataItemListener(null);
        KonyWearableListenerService.setMessageItemListener(null);
    }

    /** A script callback that records its arguments. */
    static final class Callback implements Function {
        /**
         * Synchronized because records may be added on another thread while await reads the size.
         */
        final List<Object[]> calls = Collections.synchronizedList(new ArrayList<>());

        @Override
        public Object[] execute(Object[] args) {
            calls.add(args);
            return null;
        }

        /**
         * Throws IndexOutOfBoundsException when nothing has been recorded, so it is only used
         * after await has seen a call.
         */
        Object[] last() {
            return calls.get(calls.size() - 1);
        }
    }
}
