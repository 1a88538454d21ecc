// Stand-in for the app framework's runtime (the host program, not served by any registry): a
// script object of a named type, made from its arguments.
package com.solvavo.js.api;

import java.io.Serializable;

public class KonyJSObject implements Serializable {
    public final String type;
    public final Object[] args;

    public KonyJSObject(String type, Object[] args) {
        this.type = type;
        this.args = args;
    }
}
