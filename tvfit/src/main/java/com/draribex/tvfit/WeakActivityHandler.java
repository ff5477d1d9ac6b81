/*
 * Handler that reaches its owner only through a weak reference, which reads null once the owner is
 * collected.
 */
package com.draribex.tvfit;

import android.os.Handler;

import java.lang.ref.WeakReference;

public class WeakActivityHandler extends Handler {
    public WeakReference activityRef;

    public WeakActivityHandler(Object object) {
        this.activityRef = new WeakReference(object);
    }
}
