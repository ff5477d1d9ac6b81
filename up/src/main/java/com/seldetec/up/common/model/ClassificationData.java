/*
 * Parses the classification array of a JSON response into class groups of lessons and records
 * where the first lesson flagged as today's sits, which callers read through selectedClassIndex
 * and selectedLessonIndex.
 */
package com.seldetec.up.common.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassificationData {
    public List<ClassGroup> classes;
    /**
     * Both indices stay 0 when no lesson is flagged as today or the array is absent, so with an
     * empty classes list they point past its end; check classes before indexing.
     */
    public int selectedClassIndex;
    public int selectedLessonIndex;

    public ClassificationData(JSONObject json) {
        classes = new ArrayList<>();
        JSONArray items = json.optJSONArray("classification");
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                ClassGroup classGroup = new ClassGroup(items.optJSONObject(i));
                classes.add(classGroup);
            }
            // Runs only after every group is parsed, so the search sees all groups in order; e.g.
            // groups with today flags [0,0] and [0,1] give class 1, lesson 1.
            selectCurrentLesson();
        }
    }

    // Selects the first lesson marked as today's lesson.
    private void selectCurrentLesson() {
        for (int i = 0; i < classes.size(); i++) {
            ClassGroup classGroup = classes.get(i);
            for (int j = 0; j < classGroup.getLessonCount(); j++) {
                LessonItem lessonItem = classGroup.lessons.get(j);
                if (lessonItem.isToday()) {
                    selectedClassIndex = i;
                    selectedLessonIndex = j;
                    return;
                }
            }
        }
    }

    /**
     * True as soon as any lesson in any group has status 0; lessons in progress or finished do not
     * count, and with no groups the result is false.
     */
    public boolean hasUnfinishedLesson() {
        for (int i = 0; i < classes.size(); i++) {
            ClassGroup classGroup = classes.get(i);
            for (int j = 0; j < classGroup.getLessonCount(); j++) {
                LessonItem lessonItem = classGroup.lessons.get(j);
                if (lessonItem.isNotStarted()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static class ClassGroup {
        public String title;
        public String classId;
        public List<LessonItem> lessons;

        public ClassGroup(JSONObject json) {
            lessons = new ArrayList<>();
            title = json.optString("class_title");
            classId = json.optString("class_id");
            // A group without a "lessons" array has no lessons.
            JSONArray items = json.optJSONArray("lessons");
            for (int i = 0; items != null && i < items.length(); i++) {
                LessonItem item = new LessonItem(items.optJSONObject(i));
                lessons.add(item);
            }
        }

        public int getLessonCount() {
            return lessons.size();
        }
    }
}
