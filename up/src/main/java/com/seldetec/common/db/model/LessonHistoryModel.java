/*
 * Stores one lesson history entry as a Sugar ORM record and turns it back into a BaseLesson.
 * DBUtils queries its fields as the columns LESSONID, IS_VALID and LAST_DATE, sorts entries by
 * lastDate and skips rows whose isValid is false.
 */
package com.seldetec.common.db.model;

import androidx.annotation.Keep;

import com.orm.SugarRecord;
import com.seldetec.common.lesson.BaseLesson;

import java.util.Date;

@Keep
public class LessonHistoryModel extends SugarRecord {
    /**
     * DBUtils uses this as the upsert key, so one valid row is kept per lesson id.
     */
    public String lessonid;//lesson的id
    public Date lastDate;
    public String name;
    public String clips;
    public String des;
    /**
     * Setting this to false hides the row from every DBUtils query without deleting it.
     */
    public boolean isValid;
    public String duration;
    public String calorie;
    public String pic;
    public boolean locked;
    public int playMode;
    public int progress;

    /**
     * Sugar ORM needs a no-argument constructor to build records it reads back.
     */
    public LessonHistoryModel() {
    }

    public LessonHistoryModel(String name, String des, String lessonId, String clips,
            String pic, String calorie, String duration) {
        this.name = name;
        this.des = des;
        this.lessonid = lessonId;
        this.clips = clips;
        // Stamping the current time makes this entry the newest once saved, because DBUtils sorts
        // by lastDate descending.
        this.lastDate = new Date();
        this.isValid = true;
        this.pic = pic;
        this.calorie = calorie;
        this.duration = duration;
    }

    /** The lesson this entry stands for, to open it like a lesson of the rows. */
    public BaseLesson getLesson() {
        BaseLesson lesson = new BaseLesson();
        lesson.lessonId = lesson.id = lessonid;
        lesson.title = lesson.name = name;
        lesson.description = des;
        lesson.image = lesson.imageUrl = pic;
        lesson.duration = lesson.durationText = duration;
        lesson.calorie = lesson.infoText = calorie;
        lesson.locked = locked;
        return lesson;
    }
}
