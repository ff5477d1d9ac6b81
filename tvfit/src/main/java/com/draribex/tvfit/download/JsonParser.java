/*
 * Turns server responses into model objects. parseJsonObject decodes raw bytes into a JSONObject,
 * and the parse methods walk its "data" member into AlbumData, AlbumInfo, HomeData or
 * ConfigResponse. optString and optArray return null for an absent key, so the matching model
 * field stays null instead of the parse failing. Most parse methods keep whatever they filled in
 * before a JSONException, while parseConfig discards the whole result.
 */
package com.draribex.tvfit.download;

import android.content.Context;

import com.loopj.android.http.TextHttpResponseHandler;
import com.draribex.tvfit.model.AlbumData;
import com.draribex.tvfit.model.AlbumInfo;
import com.draribex.tvfit.model.AlbumItem;
import com.draribex.tvfit.model.ConfigResponse;
import com.draribex.tvfit.model.HomeData;
import com.draribex.tvfit.model.VideoInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonParser {

    public static String getFirstData(JSONObject json) {
        String ret = null;
        JSONArray datas = null;
        try {
            datas = json.getJSONArray("data");
            // A missing "data" key and an empty array both end in a JSONException here, so the
            // method returns null.
            ret = datas.getString(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static AlbumData parseVideoDetail(JSONObject jsonObject, Context context) {
        AlbumData albumData = null;
        try {
            if (jsonObject != null) {
                // The AlbumData is created before "data" is read, so a response without "data"
                // still returns a non-null object with no fields set. A failure inside the loop
                // keeps the videos added so far.
                albumData = new AlbumData();
                JSONObject data = jsonObject.getJSONObject("data");
                albumData.imgUrl = optString(data, "img_url");
                albumData.imgDir = optString(data, "img_dic");
                albumData.intro = optString(data, "shipin_jianjie");
                albumData.player= optString(data, "api_player");
                JSONArray shipinItems = JsonParser.optArray(data, "shipin_items");
                if (shipinItems != null) {
                    for (int i = 0; i < shipinItems.length(); i++) {
                        JSONObject videoJson = shipinItems.getJSONObject(i);
                        VideoInfo videoInfo = new VideoInfo();
                        videoInfo.name = optString(videoJson, "name");
                        videoInfo.pic = optString(videoJson, "pic");
                        videoInfo.plays = optString(videoJson, "plays");
                        videoInfo.vid = optString(videoJson, "vid");
                        // The downloaded file is named after the absolute hash of vid: vid "a"
                        // (hash 97) is checked as 97.mp4 in the downloadedVideo folder. Videos
                        // without such a file keep their default cacheState.
                        if (videoInfo.vid != null && DownloadManager.getInstance().isDownloaded(Math.abs(videoInfo.vid.hashCode()), context)) {
                            videoInfo.cacheState = 0;
                        }
                        albumData.videos.add(videoInfo);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return albumData;
    }

    public static AlbumInfo parseAlbum(JSONObject jsonObject) {
        AlbumInfo data = null;

        try {
            if (jsonObject != null) {
                // As in parseVideoDetail, an object is returned even when "data" is missing, and
                // items parsed before a failure are kept.
                data = new AlbumInfo();
                JSONObject jsonData = jsonObject.getJSONObject("data");
                data.basePath = optString(jsonData, "img_url");
                data.imageDir = optString(jsonData, "img_dic");
                data.type = optString(jsonData, "album_type");

                JSONArray albumItems = optArray(jsonData, "album_items");

                if (albumItems != null) {
                    for (int i = 0; i < albumItems.length(); i++) {
                        AlbumItem item = new AlbumItem();
                        JSONObject jsonItem = albumItems.getJSONObject(i);
                        item.name = optString(jsonItem, "name");
                        item.pos = optString(jsonItem, "pos");
                        item.layout = optString(jsonItem, "layout");
                        item.zhishu = optString(jsonItem, "zhishu");
                        item.pic = optString(jsonItem, "pic");
                        item.plays = optString(jsonItem, "plays");
                        data.items.add(item);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    public static HomeData parseHomeData(JSONObject jsonObject) {
        HomeData data = null;
        if (jsonObject != null) {
            data = new HomeData();
            try {
                JSONObject jsonData = jsonObject.getJSONObject("data");
                data.basePath = optString(jsonData, "img_url");
                JSONArray array = optArray(jsonData, "type_items");

                if (array != null) {
                    // Each entry of type_items becomes one AlbumInfo in categories, carrying its
                    // own nested items.
                    for (int i = 0; i < array.length(); i++) {
                        AlbumInfo info = new AlbumInfo();
                        JSONObject typeJson = array.getJSONObject(i);
                        info.type = optString(typeJson, "type");
                        info.title = optString(typeJson, "title");
                        info.imageDir = optString(typeJson, "img_dic");
                        info.key = optString(typeJson, "key");
                        JSONArray albumItems = optArray(typeJson, "items");
                        if (albumItems != null) {
                            for (int j = 0; j < albumItems.length(); j++) {
                                AlbumItem item = new AlbumItem();
                                JSONObject jsonItem = albumItems.getJSONObject(j);
                                item.name = optString(jsonItem, "name");
                                item.pos = optString(jsonItem, "pos");
                                item.layout = optString(jsonItem, "layout");
                                item.zhishu = optString(jsonItem, "zhishu");
                                item.pic = optString(jsonItem, "pic");
                                item.plays = optString(jsonItem, "plays");
                                info.items.add(item);
                            }
                        }
                        // A category is added only after all its items parse. A failure inside one
                        // category therefore drops it and every later one, while earlier
                        // categories remain.
                        data.categories.add(info);
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return data;
    }

    public static ConfigResponse parseConfig(JSONObject json) {
        ConfigResponse data = null;
        if (json != null) {
            data = new ConfigResponse();
            try {
                // hash comes from the top level of the response; the other fields come from its
                // "data" object.
                data.hash = JsonParser.optString(json, "hash");

                JSONObject jsonObject = json.getJSONObject("data");
                data.state = JsonParser.optString(jsonObject, "state");
                data.qq = JsonParser.optString(jsonObject, "qq");
                // JSONObject.optString returns an empty string, not null, when the key is absent,
                // unlike this class's optString. Callers should therefore test these three fields
                // for emptiness rather than null.
                data.splashBg=jsonObject.optString("qidong_bg");
                data.freeBg=jsonObject.optString("jianfei_bg");
                data.qrCode=jsonObject.optString("erweima");
                JSONArray array = JsonParser.optArray(jsonObject, "percent");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        data.percent.add(array.getString(i));
                    }
                }
            } catch (JSONException e) {
                // Any JSONException, including a missing "data" or an unreadable percent entry,
                // makes the whole result null.
                data = null;
            }

        }
        return data;
    }

    public static JSONArray optArray(JSONObject jsonObject, String key) {
        JSONArray array = null;
        try {
            // Checking has keeps an absent key from throwing. A present value that is not an array
            // still throws, which is caught here and yields null.
            if (jsonObject.has(key)) {
                array = jsonObject.getJSONArray(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    public static String optString(JSONObject jsonObject, String key) {
        String ret = null;
        try {
            // Only an absent key gives null; any present value goes through getString.
            if (jsonObject.has(key)) {
                ret = jsonObject.getString(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static JSONObject parseJsonObject(byte[] data) {
        JSONObject jsonObject = null;
        if (data != null) {
            // The bytes are decoded as UTF-8 and trimmed, and a leading byte-order mark (U+FEFF)
            // is removed before the first-character check.
            String jsonString = TextHttpResponseHandler.getResponseString(data, "UTF-8");
            if (jsonString != null) {
                jsonString = jsonString.trim();
                if (jsonString.startsWith("\ufeff"))
                    jsonString = jsonString.substring(1);
                // Text that starts with neither a brace nor a bracket is rejected without parsing.
                // A top-level array parses but still yields null, because only a JSONObject is
                // returned.
                if (jsonString.startsWith("{") || jsonString.startsWith("[")) {
                    try {
                        Object jsonValue = new JSONTokener(jsonString).nextValue();
                        if (jsonValue instanceof JSONObject) {
                            jsonObject = (JSONObject) jsonValue;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return jsonObject;
    }

}
