/*
 * Forwards Wear connection status codes to one script status callback through KonyMain's Lua
 * handler. As a KonyActivityLifeCycleListener it also hands every activity state change to
 * WearableStatusHandler.instance. The static getKonyErrorConstant translates service status codes
 * into the local STATUS_ constants declared here.
 */
package app.wearable.bridge;

import android.os.Bundle;
import android.os.Message;

import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyMain;
import com.solvavo.ffi.KonyActivityLifeCycleListener;
import com.solvavo.vm.Function;

public class WearableConnectionListener extends KonyActivityLifeCycleListener implements WearableConnectionState.WearableStateCallback {

    /**
     * Status listener callback.
     */
    public Function statusCallback;
    /**
     * STATUS_NONE means no status has been reported yet.
     */
    public int currentStatus = STATUS_NONE;
    private boolean listenerActive = false;
    private static String logTag = "KonyWearableConnection.";

    public WearableConnectionListener(Function statusCallback) {
        this.statusCallback = statusCallback;
    }

    /**
     * Posts one handler message with the callback as obj and the status under key0, with the two
     * flags in the same Bundle. Nothing is sent when no callback is set, so a status reported then
     * is lost.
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
        // The status argument is not used; this object itself is passed on for every change.
        WearableStatusHandler.instance.update(this);
    }

    /**
     * Local status codes; their numbers differ from the service codes mapped below, for example
     * service code 7 becomes 8.
     */
    public static final int STATUS_NONE = -1;
    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_API_UNAVAILABLE = 1;
    public static final int STATUS_SERVICE_DISABLED = 2;
    public static final int STATUS_SERVICE_INVALID = 3;
    public static final int STATUS_SERVICE_MISSING = 4;
    public static final int STATUS_SERVICE_UPDATING = 5;
    public static final int STATUS_SERVICE_VERSION_UPDATE_REQUIRED = 6;
    public static final int STATUS_INTERNAL_ERROR = 7;
    public static final int STATUS_NETWORK_ERROR = 8;
    public static final int STATUS_TARGET_NODE_NOT_CONNECTED = 9;
    public static final int STATUS_INVALID_TARGET_NODE = 10;
    public static final int STATUS_DATA_ITEM_TOO_LARGE = 11;
    public static final int STATUS_12 = 12;
    public static final int STATUS_13 = 13;
    public static final int STATUS_OPEN_APP_FAILED = 14;
    public static final int STATUS_15 = 15;

    /**
     * Maps a service status code to a local STATUS_ constant, for example 16 to
     * STATUS_API_UNAVAILABLE and 4000 to STATUS_TARGET_NODE_NOT_CONNECTED; unlisted codes give
     * STATUS_NONE.
     */
    public static int getKonyErrorConstant(int statusCode) {

        // STATUS_NONE is also the initial status, so callers can't tell an unmapped code from the
        // initial state.
        int res = STATUS_NONE;

        // Eleven service codes are mapped. Tracing two: 9 gives STATUS_SERVICE_INVALID, which is
        // 3, and 4003 gives STATUS_DATA_ITEM_TOO_LARGE, which is 11. No input yields
        // STATUS_SUCCESS, STATUS_12, STATUS_13, STATUS_OPEN_APP_FAILED or STATUS_15.
        switch (statusCode) {
            case 1:
                res = STATUS_SERVICE_MISSING;
                break;
            case 2:
                res = STATUS_SERVICE_VERSION_UPDATE_REQUIRED;
                break;
            case 3:
                res = STATUS_SERVICE_DISABLED;
                break;
            case 7:
                res = STATUS_NETWORK_ERROR;
                break;
            case 8:
                res = STATUS_INTERNAL_ERROR;
                break;
            case 9:
                res = STATUS_SERVICE_INVALID;
                break;
            case 16:
                res = STATUS_API_UNAVAILABLE;
                break;
            case 18:
                res = STATUS_SERVICE_UPDATING;
                break;
            case 4000:
                res = STATUS_TARGET_NODE_NOT_CONNECTED;
                break;
            case 4003:
                res = STATUS_DATA_ITEM_TOO_LARGE;
                break;
            case 4004:
                res = STATUS_INVALID_TARGET_NODE;
                break;
            default:
                break;
        }

        // Logs both the input code and the mapped result at level 0 on each call.
        KonyApplication.getKonyLoggerInstance().log(0, logTag,  "getKonyErrorConstant is called statusCode = "+statusCode +" return res = "+res);

        return res;
    }
}
