package com.seldetec.up.page.player.model.segment;

import org.json.JSONObject;

/** An action (item type "action"): its downloaded "video" plays for the segment's duration. */
public class ActionSegment extends Segment {
    private final String title;
    private final String video;

    public ActionSegment(JSONObject item) {
        super(item);
        title = item.optString("title");
        video = item.optString("video");
    }

    public String getTitle() {
        return title;
    }

    public String getVideo() {
        return video;
    }
}
