package com.seldetec.common.async;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * A main-thread Handler that holds its owner weakly, so pending messages do not keep a closed screen.
 */
public class WeakActivityHandler<T> extends Handler {
    protected final WeakReference<T> weakReference;

    public WeakActivityHandler(T owner) {
        super(Looper.getMainLooper());
        weakReference = new WeakReference<>(owner);
    }
}
