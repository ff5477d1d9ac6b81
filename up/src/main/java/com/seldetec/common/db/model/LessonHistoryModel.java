package com.seldetec.up.common.db;

import androidx.annotation.Keep;

import com.a.d_2;

import java.util.Date;

@Keep
public class LessonHistoryModel extends d_2 {
    public String lessonid;//lesson的id
    public Date lastDate;
    public String name;
    public String clips;
    public String des;
    public boolean isValid;
    public String duration;
    public String calorie;
    public String pic;

    public LessonHistoryModel() {
    }

    /**
     * Argument order differs from field order. Sets lastDate to now and isValid to true, so once
     * saved the entry is the newest valid one.
     */
    public LessonHistoryModel(String name, String des, String lessonId, String clips,
            String pic, String calorie, String duration) {
        this.name = name;
        this.des = des;
        this.lessonid = lessonId;
        this.clips = clips;
        this.lastDate = new Date();
        this.isValid = true;
        this.pic = pic;
        this.calorie = calorie;
        this.duration = duration;
    }
}
