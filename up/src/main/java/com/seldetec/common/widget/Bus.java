package com.seldetec.common.widget;

import com.google.common.eventbus.EventBus;

/**
 * The app's event bus (pay events). Subscribers mark their methods with Guava's @Subscribe.
 */
public class Bus {
    private static final EventBus BUS = new EventBus("up");

    public static EventBus getOttoBus() {
        return BUS;
    }
}
