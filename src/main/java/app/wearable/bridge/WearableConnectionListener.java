package app.wearable.bridge;

import android.os.Bundle;
import android.os.Message;

import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyMain;
import com.solvavo.ffi.KonyActivityLifeCycleListener;
import com.solvavo.vm.Function;

/**
 * Base lifecycle listener that forwards connection status codes to a script callback and lets the
 * status handler react to activity state changes.
 */
public class WearableConnectionListener extends KonyActivityLifeCycleListener implements WearableConnectionState.WearableStateCallback {

    /**
     * Status listener callback.
     */
    public Function statusCallback;
    /**
     * -1 means no status has been reported yet.
     */
    public int currentStatus = STATUS_MINUS_ONE;
    private boolean listenerActive = false;
    private static String logTag = "KonyWearableConnection.";

    public WearableConnectionListener(Function statusCallback) {
        this.statusCallback = statusCallback;
    }

    /**
     * Posts the status as key0 to statusCallback on the script handler; does nothing when no
     * callback is set.
     */
    public void notifyStatusChanged(int status) {

        if (statusCallback != null) {
            Message m = Message.obtain();
            m.what = 1;
            m.obj = statusCallback;
            Bundle bundle = new Bundle(3);
            bundle.putSerializable("key0", status);
            bundle.putSerializable("hideProgress", true);
            bundle.putSerializable("keepVKBOpen", true);
            m.setData(bundle);
            KonyMain.getLuaHandler().sendMessage(m);

        }

    }

    @Override
    public void onActivityStateChanged(int status) {
        // Every activity state change is handed to the shared status handler to re-evaluate this
        // listener.
        WearableStatusHandler.instance.update(this);
    }

    public static final int STATUS_MINUS_ONE = -1;
    public static final int STATUS_0 = 0;
    public static final int STATUS_1 = 1;
    public static final int STATUS_2 = 2;
    public static final int STATUS_3 = 3;
    public static final int STATUS_4 = 4;
    public static final int STATUS_5 = 5;
    public static final int STATUS_6 = 6;
    public static final int STATUS_7 = 7;
    public static final int STATUS_8 = 8;
    public static final int STATUS_9 = 9;
    public static final int STATUS_10 = 10;
    public static final int STATUS_11 = 11;
    public static final int STATUS_12 = 12;
    public static final int STATUS_13 = 13;
    public static final int STATUS_14 = 14;
    public static final int STATUS_15 = 15;

    /**
     * Maps a service status code to a local STATUS_ constant, for example 16 to STATUS_1 and 4000
     * to STATUS_9; unlisted codes give -1.
     */
    public static int getKonyErrorConstant(int statusCode) {

        // -1 matches STATUS_MINUS_ONE, so callers can't tell an unmapped code from the initial
        // state.
        int res = -1;

        switch (statusCode) {
            case 1:
                res = STATUS_4;
                break;
            case 2:
                res = STATUS_6;
                break;
            case 3:
                res = STATUS_2;
                break;
            case 7:
                res = STATUS_8;
                break;
            case 8:
                res = STATUS_7;
                break;
            case 9:
                res = STATUS_3;
                break;
            case 16:
                res = STATUS_1;
                break;
            case 18:
                res = STATUS_5;
                break;
            case 4000:
                res = STATUS_9;
                break;
            case 4003:
                res = STATUS_11;
                break;
            case 4004:
                res = STATUS_10;
                break;
            default:
                break;
        }

        KonyApplication.getKonyLoggerInstance().log(0, logTag,  "getKonyErrorConstant is called statusCode = "+statusCode +" return res = "+res);

        return res;
    }
}
