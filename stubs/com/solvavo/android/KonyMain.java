// Stand-in for the app framework's runtime (the host program, not served by any registry): the
// activity that tells its life-cycle listeners of state changes and runs script callbacks.
package com.solvavo.android;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.solvavo.ffi.KonyActivityLifeCycleListener;
import com.solvavo.vm.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class KonyMain extends Activity {
    /** 1 while the activity is in the foreground, 0 otherwise. */
    public static int activityState = 0;
    /** 1 once the app has started. */
    public static int app_state = 0;
    private static KonyMain current;
    private static Handler luaHandler;
    private static final CopyOnWriteArrayList<KonyActivityLifeCycleListener> listeners = new CopyOnWriteArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
        app_state = 1;
    }

    @Override
    protected void onResume() {
        super.onResume();
        changeState(1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        changeState(0);
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (KonyActivityLifeCycleListener listener : listeners) {
            listener.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (current == this) {
            current = null;
        }
    }

    private static void changeState(int state) {
        activityState = state;
        for (KonyActivityLifeCycleListener listener : listeners) {
            listener.onActivityStateChanged(state);
        }
    }

    public static void addActivityLifeCycleListener(KonyActivityLifeCycleListener listener) {
        listeners.addIfAbsent(listener);
    }

    public static void removeActivityLifeCycleListener(KonyActivityLifeCycleListener listener) {
        listeners.remove(listener);
    }

    public static KonyMain getActivityContext() {
        return current;
    }

    /** Message 1 calls the Function in obj with the bundle's key0, key1, ... in order. */
    public static synchronized Handler getLuaHandler() {
        if (luaHandler == null) {
            luaHandler = new Handler(Looper.getMainLooper(), msg -> {
                if (msg.what != 1) {
                    return false;
                }
                Bundle bundle = msg.getData();
                List<Object> args = new ArrayList<>();
                for (int i = 0; bundle.containsKey("key" + i); i++) {
                    args.add(bundle.get("key" + i));
                }
                ((Function) msg.obj).execute(args.toArray());
                return true;
            });
        }
        return luaHandler;
    }
}
