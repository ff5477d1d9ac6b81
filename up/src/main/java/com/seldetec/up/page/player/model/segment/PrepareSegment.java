package com.seldetec.up.page.player.model.segment;

import org.json.JSONObject;

/**
 * The countdown before an action (item type "prepare"): title and sub-title, then the whole
 * seconds once "countdown" ms are left.
 */
public class PrepareSegment extends Segment {
    private final String title;
    private final String subTitle;
    private final int countdownStart;

    public PrepareSegment(JSONObject item) {
        super(item);
        title = item.optString("title");
        subTitle = item.optString("sub_title");
        countdownStart = item.optInt("countdown");
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public int getCountdownStart() {
        return countdownStart;
    }
}
