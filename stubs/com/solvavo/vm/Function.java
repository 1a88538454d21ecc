// Stand-in for the app framework's runtime (the host program, not served by any registry): a
// script function that the host calls with arguments.
package com.solvavo.vm;

public interface Function {
    Object[] execute(Object[] args);
}
