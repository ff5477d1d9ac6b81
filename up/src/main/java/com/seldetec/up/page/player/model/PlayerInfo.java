package com.seldetec.up.page.player.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What a course mode needs to play (the answer of the mode's URL): its download size in MB
 * ("size"), the files to fetch first with their md5, in playing order ("files": url, md5), and the
 * play items handed to the player ("items").
 */
public class PlayerInfo {
    private final int totalSize;
    private final Map<String, String> downloadMap = new LinkedHashMap<>();
    private final String playItems;

    public PlayerInfo(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        totalSize = object.optInt("size");
        JSONArray files = object.optJSONArray("files");
        for (int i = 0; files != null && i < files.length(); i++) {
            JSONObject file = files.getJSONObject(i);
            downloadMap.put(file.getString("url"), file.optString("md5"));
        }
        JSONArray items = object.optJSONArray("items");
        playItems = items != null ? items.toString() : "[]";
    }

    public int getTotalSize() {
        return totalSize;
    }

    public Map<String, String> getDownloadMap() {
        return downloadMap;
    }

    public String getPlayItems() {
        return playItems;
    }
}
