/*
 * A recommended lesson parsed from JSON, with id, name, description and channel; the channel has
 * no getter and shows only in toString.
 */
package com.seldetec.up.common.model;

import org.json.JSONException;
import org.json.JSONObject;

public class TopRecommendation {
    private String lessonId;
    private String name;
    private String des;
    private String channel;

    public TopRecommendation() {
    }

    public TopRecommendation(JSONObject json) {
        if (json != null) {
            try {
                // getString throws on a missing key, and the catch leaves that field and every
                // later one null; e.g. without des, both des and channel stay null.
                lessonId = json.getString("lesson_id");
                name = json.getString("name");
                des = json.getString("des");
                channel = json.getString("channel");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String getLessonId() {
        return lessonId;
    }

    public String getName() {
        return name;
    }

    public String getDes() {
        return des;
    }

    @Override
    public String toString() {
        return "TopRecommendation{" +
                "lesson_id='" + lessonId + '\'' +
                ", name='" + name + '\'' +
                ", des='" + des + '\'' +
                ", channel='" + channel + '\'' +
                '}';
    }
}
