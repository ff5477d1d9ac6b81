package com.draribex.tvfit.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One page of albums from the search, recommendation and customisation answers: the next page to
 * ask for, an optional course link and the albums (each with its full cover address in pic).
 */
public class VideoPage {
    public String page;
    public Link link;
    public ArrayList<AlbumItem> items = new ArrayList<AlbumItem>();

    public static class Link {
        public String type;
        public String value;
    }

    /** Reads the "data" object of an answer. */
    public static VideoPage parse(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        VideoPage result = new VideoPage();
        if (data == null) {
            return result;
        }
        result.page = data.optString("page", "1");
        JSONObject link = data.optJSONObject("link");
        if (link != null) {
            result.link = new Link();
            result.link.type = link.optString("type");
            result.link.value = link.optString("value");
        }
        JSONArray array = data.optJSONArray("items");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            AlbumItem item = new AlbumItem();
            item.name = o.optString("name");
            item.pos = o.optString("pos");
            item.layout = o.optString("layout", "0");
            item.pic = o.optString("pic");
            item.plays = o.optString("plays");
            result.items.add(item);
        }
        return result;
    }
}
