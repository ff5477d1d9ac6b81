/*
 * Turns a JSON answer into a list of VideoInfo entries, one per element of data.items, kept in
 * array order.
 */
package com.draribex.tvfit.helper;

import com.draribex.tvfit.model.VideoInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the recommended videos (name, full cover address in pic, vid, plays) from an answer's data.
 */
public class DataHelper {
    public ArrayList<VideoInfo> parseVideos(JSONObject json) {
        ArrayList<VideoInfo> videos = new ArrayList<VideoInfo>();
        JSONObject data = json.optJSONObject("data");
        JSONArray items = data == null ? null : data.optJSONArray("items");
        // A missing "data" object or "items" array ends the loop at once, so the result is then an
        // empty list rather than null.
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject o = items.optJSONObject(i);
            VideoInfo video = new VideoInfo();
            video.name = o.optString("name");
            video.pic = o.optString("pic");
            video.vid = o.optString("vid");
            video.plays = o.optString("plays");
            videos.add(video);
        }
        return videos;
    }
}
