/*
 * Builds the home screen model from a JSON response: the classification array becomes class groups
 * and the subjects array becomes Subject entries, each kept in array order.
 */
package com.seldetec.up.common.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeData {
    public ArrayList<ClassificationData.ClassGroup> classifications;

    public List<Subject> subjects;

    public HomeData(JSONObject json) {
        subjects = new ArrayList<>();

        // With a null response, subjects is an empty list but classifications stays null, so
        // callers must check it.
        if (json == null) {
            return;
        }
        if (classifications != null) {
            classifications.clear();
        } else {
            classifications = new ArrayList<>();
        }
        JSONArray items = json.optJSONArray("classification");
        // An absent or empty array leaves the matching list empty rather than null.
        if (items != null && items.length() > 0) {
            for (int i = 0; i < items.length(); i++) {
                ClassificationData.ClassGroup classGroup = new ClassificationData.ClassGroup(items.optJSONObject(i));
                classifications.add(classGroup);
            }
        }
        subjects.clear();

        items = json.optJSONArray("subjects");
        if (items != null && items.length() > 0) {
            for (int i = 0; i < items.length(); i++) {
                Subject subject = new Subject(items.optJSONObject(i));
                subjects.add(subject);
            }
        }
    }

}
