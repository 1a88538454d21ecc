// Stand-in for the app framework's runtime (the host program, not served by any registry): a
// native library that the script engine calls by function name.
package com.solvavo.libintf;

public abstract class JSLibrary {
    public abstract String getNameSpace();

    public abstract Object[] execute(String methodName, Object[] args);
}
