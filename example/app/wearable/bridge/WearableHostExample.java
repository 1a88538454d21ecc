/*
 * Drives the wearable library once, the way a host app would. It installs the services package,
 * pairs one node with the "sync" capability and starts the activity. It then runs a row of library
 * calls on a separate thread while the test thread keeps draining the main looper. Each call goes
 * through call, which prints the returned values or the LuaError code. Callbacks made by printer
 * print what they receive through describe. When the thread ends, the messages and the first
 * intent the node recorded are printed.
 */
package app.wearable.bridge;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.PairedDevices;
import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyMain;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the host for a short run: installs the wearable services, pairs one node, starts the
 * activity and calls the library from a script thread, printing what the callbacks get and what
 * the node received. Nothing is asserted.
 */
@RunWith(RobolectricTestRunner.class)
public class WearableHostExample {
    private final WearableLibrary library = new WearableLibrary();

    @Test
    public void run() throws Exception {
        PackageInfo services = new PackageInfo();
        services.packageName = GoogleApiAvailability.SERVICES_PACKAGE;
        shadowOf(KonyApplication.getAppContext().getPackageManager()).installPackage(services);
        Node watch = new Node("watch-1", "Watch", true, "sync");
        // The node must be connected before the script thread starts, because the send and
        // store-listing calls address it by its id.
        PairedDevices.connect(watch);
        Robolectric.buildActivity(KonyMain.class).setup();

        // The calls run off the main thread, as the script engine makes them. Anything queued on
        // the main looper runs only while the loop below idles it.
        Thread script = new Thread(() -> {
            call("add a foreground data-item listener", "\ua35d\u1d52\u97bd", printer("data item heard"), null);
            LuaTable item = new LuaTable(0, 3);
            item.setTable("name", "Ann");
            item.setTable("count", 2.0);
            item.setTable("on", true);
            call("put a data item", "\ua307\u1d93", "\u1d28\ua35f/settings", item, printer("put status"));
            LuaTable options = new LuaTable(0, 1);
            options.setTable("nodeId", watch.getId());
            call("send a message", "\u1de1\uc6f2\ua356", "\ua383\uc6e3/hello", "hi", printer("send status"), options);
            call("list the connected nodes", "\u97f1\uc6e4");
            call("query the capability", "\u9735\uc611\ua355", "sync", printer("capability nodes"));
            call("open the store listing", "\u1df2\u1d9c\ua353", "com.example.app", watch.getId(), printer("store status"));
            // WearableFunctionsTest expects an empty table to be refused with LuaError code 101,
            // which call prints instead of rethrowing.
            call("put an empty table", "\ua307\u1d93", "\u1d28\ua35f/settings", new LuaTable(0, 0), null);
        });
        script.start();
        // Runs at least 50 rounds of idle and 10 ms sleep, about half a second. It keeps going
        // while the script thread lives, so callbacks posted after the last call still run.
        for (int i = 0; i < 50 || script.isAlive(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        for (MessageEvent message : watch.messages) {
            System.out.println("node received message: " + message.getPath() + " " + new String(message.getData()));
        }
        System.out.println("node received intent: " + watch.intents.get(0).getData());
    }

    /**
     * Catches only LuaError, the way the library refuses bad arguments. Any other exception ends
     * the script thread.
     */
    private void call(String what, String function, Object... args) {
        try {
            Object[] result = library.execute(function, args);
            System.out.println(what + ": returned " + describe(result));
        } catch (LuaError e) {
            System.out.println(what + ": refused with LuaError " + e.code);
        }
    }

    private static Function printer(String label) {
        return args -> {
            System.out.println("callback " + label + ": " + describe(args));
            return null;
        };
    }

    /**
     * Arrays recurse element by element. A table with list entries prints as that list, any other
     * table prints its map, and anything else goes through String.valueOf, so null prints as
     * "null". For example, a table whose list holds two node tables prints as a bracketed pair of
     * their maps.
     */
    private static String describe(Object value) {
        if (value instanceof Object[]) {
            List<String> parts = new ArrayList<>();
            for (Object part : (Object[]) value) {
                parts.add(describe(part));
            }
            return parts.toString();
        }
        if (value instanceof LuaTable) {
            LuaTable table = (LuaTable) value;
            return table.list.isEmpty() ? table.map.toString() : describe(table.list.toArray());
        }
        return String.valueOf(value);
    }
}
