package com.seldetec.common.util;

/** Another name of {@link com.seldetec.common.core.EventTracker}. */
public class EventTracker extends com.seldetec.common.core.EventTracker {
}
