package com.seldetec.up.page.player.model.segment;

import org.json.JSONObject;

/**
 * One part of a course as the player plays it, made from one of the play items the details hand
 * over ("duration" in ms).
 */
public abstract class Segment {
    private final long duration;

    protected Segment(JSONObject item) {
        duration = item.optLong("duration");
    }

    public long getDuration() {
        return duration;
    }
}
