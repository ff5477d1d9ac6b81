package com.seldetec.up.page.player.model.segment;

import org.json.JSONObject;

/** A rest between actions (item type "rest"); "image" is the URL of its downloaded background. */
public class RestSegment extends Segment {
    private final String imageName;

    public RestSegment(JSONObject item) {
        super(item);
        imageName = item.optString("image");
    }

    public String getImageName() {
        return imageName;
    }
}
