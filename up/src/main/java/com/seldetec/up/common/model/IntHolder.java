/*
 * Mutable int box, so a value can be changed through a shared reference.
 */
package com.seldetec.up.common.model;

public class IntHolder {
    public int value;

    public IntHolder(int v) {
        value = v;
    }
}
