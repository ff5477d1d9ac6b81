/*
 * Holds two int identifier constants; text is assigned in a static initializer.
 */
package com.torvizo.sdk;

public final class ResourceIds {
    public static final int icon = 0x7f080031;
    public static final int text;

    static {
        text = 0x7f0800a5;
    }
}
