package com.draribex.tvfit;

import android.os.Handler;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {
    /**
     * Weak, so get() returns null once the object is collected.
     */
    public WeakReference ref;

    public WeakHandler(Object object) {
        this.ref = new WeakReference(object);
    }
}
