// Stand-in for the app framework's runtime (the host program, not served by any registry): a
// script table with keyed entries and an array part.
package com.solvavo.vm;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

public class LuaTable implements Serializable {
    public Hashtable<Object, Object> map;
    public Vector<Object> list;

    public LuaTable(int arraySize, int hashSize) {
        list = new Vector<>(arraySize);
        map = new Hashtable<>(hashSize);
    }

    /** A null value removes the key. */
    public void setTable(Object key, Object value) {
        if (value == null) {
            map.remove(key);
        } else {
            map.put(key, value);
        }
    }

    public Object getTable(Object key) {
        return map.get(key);
    }

    public void add(Object value) {
        list.add(value);
    }
}
