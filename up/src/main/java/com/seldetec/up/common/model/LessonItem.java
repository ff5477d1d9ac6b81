/*
 * A lesson from a class group, with today and progress flags added to the base lesson fields.
 */
package com.seldetec.up.common.model;

import org.json.JSONObject;

import com.seldetec.common.lesson.BaseLesson;

public class LessonItem extends BaseLesson {

    public int lessonToday;
    public int lessonStatus;

    public LessonItem() {
    }

    public LessonItem(JSONObject json) {
        super(json);
        if (json != null) {
            // Missing keys read as 0, so such a lesson counts as not started and not today.
            lessonToday = json.optInt("lesson_today");
            lessonStatus = json.optInt("lesson_status");
        }
    }

    public boolean isToday() {
        return lessonToday == 1;
    }

    /**
     * Status values 0, 1 and 2 mean not started, in progress and finished; any other value matches
     * none of the three checks.
     */
    public boolean isFinished() {
        return lessonStatus == 2;
    }

    public boolean isInProgress() {
        return lessonStatus == 1;
    }

    public boolean isNotStarted() {
        return lessonStatus == 0;
    }

}
