package com.seldetec.up.page.player.model.segment;

import org.json.JSONObject;

/** The opening of a course (item type "intro"): the transition view fades in and out. */
public class IntroSegment extends Segment {

    public IntroSegment(JSONObject item) {
        super(item);
    }
}
