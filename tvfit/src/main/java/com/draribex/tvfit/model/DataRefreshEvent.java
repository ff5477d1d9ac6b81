package com.draribex.tvfit.model;

/** Posted on the bus when stored answers change and the screens showing them should reload. */
public class DataRefreshEvent {
    public boolean refresh;

    public DataRefreshEvent(boolean refresh) {
        this.refresh = refresh;
    }
}
