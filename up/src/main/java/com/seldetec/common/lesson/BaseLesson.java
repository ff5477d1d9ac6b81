package com.seldetec.common.lesson;

import org.json.JSONObject;

/**
 * Lesson summary read from JSON. Unlike LessonDetail, it is not Parcelable.
 */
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
     * -1 means no lock mode, both for the no-arg constructor and when "lock_mode" is missing.
     */
    public int lockMode = -1;

    public String corner;
    public int topRecmd;

    public BaseLesson() {}

    /**
     * A null body keeps the defaults: locked false, lockMode -1. Missing numeric keys give 0.
     */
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
        }
    }
}
