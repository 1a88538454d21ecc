// Stand-in for the device's wearable services layer (a device service, not served by any registry):
// puts data items, reads assets and registers the listeners of changed items.
package com.google.android.gms.wearable;

import android.content.Context;

import com.google.android.gms.tasks.Task;

import java.io.InputStream;

public class DataClient {
    private final Context context;

    DataClient(Context context) {
        this.context = context;
    }

    public interface OnDataChangedListener {
        void onDataChanged(DataEventBuffer dataEvents);
    }

    public static class GetFdForAssetResponse {
        private final InputStream inputStream;

        GetFdForAssetResponse(InputStream inputStream) {
            this.inputStream = inputStream;
        }

        public InputStream getInputStream() {
            return inputStream;
        }
    }

    public Task<Void> addListener(OnDataChangedListener listener) {
        return PairedDevices.call(context, () -> {
            PairedDevices.dataListeners.add(listener);
            return null;
        });
    }

    public Task<Boolean> removeListener(OnDataChangedListener listener) {
        return PairedDevices.call(context, () -> PairedDevices.dataListeners.remove(listener));
    }

    /**
     * The item is stored and the returned task is already complete before this returns, unlike the
     * real client, whose task finishes asynchronously.
     */
    public Task<DataItem> putDataItem(PutDataRequest request) {
        return PairedDevices.call(context,
                () -> PairedDevices.putDataItem(PairedDevices.LOCAL_NODE_ID, request.path, request.dataMap));
    }

    public Task<GetFdForAssetResponse> getFdForAsset(Asset asset) {
        return PairedDevices.call(context, () -> new GetFdForAssetResponse(asset.open(context)));
    }
}
