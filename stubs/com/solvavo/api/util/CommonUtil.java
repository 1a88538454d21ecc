// Stand-in for the app framework's runtime (the host program, not served by any registry): value
// conversions and quiet closing.
package com.solvavo.api.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public final class CommonUtil {
    private CommonUtil() {
    }

    /** For type 2, the value when it is a String; otherwise null. */
    public static Object ѡ0461ѡѡ0461ѡѡѡ(Object value, int type) {
        return type == 2 && value instanceof String ? value : null;
    }

    /** The value when it is a Boolean; otherwise null. */
    public static Object ѡѡѡѡѡ0461ѡѡ(Object value) {
        return value instanceof Boolean ? value : null;
    }

    public static void ѡ04610461046104610461ѡѡ(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static void closeQuietly(InputStream stream) {
        ѡ04610461046104610461ѡѡ(stream);
    }
}
