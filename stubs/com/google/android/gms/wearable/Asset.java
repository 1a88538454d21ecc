// Stand-in for the device's wearable services layer (a device service, not served by any registry):
// the bytes of a data item's entry, held as bytes, a file descriptor or a URI.
package com.google.android.gms.wearable;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

public class Asset implements Serializable {
    private final byte[] data;
    private final transient ParcelFileDescriptor fd;
    private final transient Uri uri;

    private Asset(byte[] data, ParcelFileDescriptor fd, Uri uri) {
        this.data = data;
        this.fd = fd;
        this.uri = uri;
    }

    /**
     * Null is accepted here; the library rejects a null argument.
     */
    public static Asset createFromBytes(byte[] data) {
        return new Asset(data, null, null);
    }

    public static Asset createFromFd(ParcelFileDescriptor fd) {
        return new Asset(null, fd, null);
    }

    public static Asset createFromUri(Uri uri) {
        return new Asset(null, null, uri);
    }

    InputStream open(Context context) throws IOException {
        if (data != null) {
            return new ByteArrayInputStream(data);
        }
        if (fd != null) {
            return new ParcelFileDescriptor.AutoCloseInputStream(fd);
        }
        if ("file".equals(uri.getScheme())) {
            return new FileInputStream(uri.getPath());
        }
        return context.getContentResolver().openInputStream(uri);
    }
}
