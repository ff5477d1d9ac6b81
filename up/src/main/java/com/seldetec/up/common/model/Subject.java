/*
 * A home screen subject parsed from JSON: its type, link, class id, image and a list of base
 * lessons, with checks for the three type values websubject, subject and more.
 */
package com.seldetec.up.common.model;

import java.util.ArrayList;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import com.seldetec.common.lesson.BaseLesson;

public class Subject {
    public String type;
    public ArrayList<BaseLesson> lessons;
    public String url;
    public int classId;
    public String image;

    public Subject(JSONObject json) {
        // With a null object every field stays null or 0, including lessons, which is created only
        // when the object exists.
        if (json != null) {
            type = json.optString("class_type");
            url = json.optString("url");
            classId = json.optInt("class_id");
            image = json.optString("class_image");
            lessons = new ArrayList<>();
            JSONArray items = json.optJSONArray("lessons");
            if (items != null && items.length() > 0) {
                for (int i = 0; i < items.length(); i++) {
                    BaseLesson lesson = new BaseLesson(items.optJSONObject(i));
                    lessons.add(lesson);
                }
            }
        }
    }

    public boolean hasNoImage() {
        // optString gives an empty string for an absent class_image, and that counts as no image
        // here.
        return TextUtils.isEmpty(image);
    }

    public boolean isWebSubject() {
        return "websubject".equals(type);
    }

    public boolean isSubject() {
        return "subject".equals(type);
    }

    public boolean isMore() {
        return "more".equals(type);
    }
}
