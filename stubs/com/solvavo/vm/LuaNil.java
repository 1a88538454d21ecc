// Stand-in for the app framework's runtime (the host program, not served by any registry): the
// script's nil value.
package com.solvavo.vm;

public final class LuaNil {
    public static final LuaNil nil = new LuaNil();

    private LuaNil() {
    }
}
