// Stand-in for the app framework's runtime (the host program, not served by any registry): the
// error that a library function raises to the script.
package com.solvavo.vm;

public class LuaError extends RuntimeException {
    public final int code;
    public final String name;

    public LuaError(int code, String name, String message) {
        super(message);
        this.code = code;
        this.name = name;
    }
}
