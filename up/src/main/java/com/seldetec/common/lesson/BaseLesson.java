/*
 * Builds a lesson record from one JSON object, filling its own fields and then a second set of
 * row-named fields copied from them. With a null object every field keeps its default: strings
 * null, numbers 0, locked false and lockMode -1.
 */
package com.seldetec.common.lesson;

import org.json.JSONObject;

public class BaseLesson {

    public String lessonId;
    public String title;
    public String keywords;
    public String description;
    public int intensity;
    public String duration;
    public String calorie;
    public String image;
    public boolean locked = false;
    /**
     * -1 stays the value both when no JSON was given and when "lock_mode" is absent, since the
     * parser passes -1 as the fallback.
     */
    public int lockMode = -1;

    public String corner;
    public int topRecmd;
    /** The same values under the names the rows use. */
    public String id;
    public String name;
    public String imageUrl;
    public String durationText;
    public String infoText;
    /** Lesson type: 0 and 1 plain, 2 open to paid or trial users and to followers of the WeChat account. */
    public int type;
    public int playType;
    public boolean vip;
    public int freeType;

    public BaseLesson() {}

    public BaseLesson(JSONObject jsonBody) {

        if (jsonBody != null) {
            lessonId = jsonBody.optString("lesson_id");
            title = jsonBody.optString("title");
            keywords = jsonBody.optString("keywords");
            description = jsonBody.optString("description");
            intensity = jsonBody.optInt("intensity");
            duration = jsonBody.optString("duration");
            calorie = jsonBody.optString("calorie");
            image = jsonBody.optString("image");
            locked = jsonBody.optBoolean("locked");
            lockMode = jsonBody.optInt("lock_mode", -1);
            corner = jsonBody.optString("corner");
            topRecmd = jsonBody.optInt("top_recmd");
            // These copies are made once, so later changes to lessonId, title, image, duration or
            // calorie do not reach them.
            id = lessonId;
            name = title;
            imageUrl = image;
            durationText = duration;
            infoText = calorie;
            // One "type" value feeds both type and playType.
            type = playType = jsonBody.optInt("type");
            vip = jsonBody.optBoolean("vip");
            freeType = jsonBody.optInt("free_type");
        }
    }
}
