// Stand-in for the app framework's runtime (the host program, not served by any registry): a
// script's raw bytes, held as a File (1000, 1002), a URI string (1003), a Bitmap (1004), a byte
// array (1005) or, for any other type, a stream.
package com.solvavo.api.io;

import android.net.Uri;

import com.solvavo.android.KonyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class RawBytes {
    private final int contentType;
    private final Object content;

    public RawBytes(int contentType, Object content) {
        this.contentType = contentType;
        this.content = content;
    }

    public int getContentType() {
        return contentType;
    }

    /** The File or the URI string. */
    public Object Ѷ0476047604760476Ѷ0476Ѷ() {
        return content;
    }

    /** The Bitmap or the byte array. */
    public Object Ѷ0476Ѷ04760476Ѷ0476Ѷ() {
        return content;
    }

    /** The content as a stream: a File is opened, a URI string is opened through the app's content resolver. */
    public InputStream ѶѶ047604760476Ѷ0476Ѷ() throws IOException {
        if (content instanceof File) {
            return new FileInputStream((File) content);
        }
        if (content instanceof String) {
            return KonyApplication.getAppContext().getContentResolver().openInputStream(Uri.parse((String) content));
        }
        return (InputStream) content;
    }
}
