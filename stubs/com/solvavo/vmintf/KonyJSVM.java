// Stand-in for the app framework's runtime (the host program, not served by any registry): the
// script engine's factory of script objects.
package com.solvavo.vmintf;

import com.solvavo.js.api.KonyJSObject;

public final class KonyJSVM {
    private KonyJSVM() {
    }

    public static KonyJSObject createJSObject(String type, Object[] args) {
        return new KonyJSObject(type, args);
    }
}
