/*
 * Holds one recommended lesson parsed from JSON and sent through Parcels; LessonDetail builds its
 * pause and end relation lists from it.
 */
package com.seldetec.common.lesson;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class RecommendModel implements Parcelable {

    /**
     * Numeric here, unlike the string lesson ids in BaseLesson and LessonDetail. A missing or
     * non-numeric "lesson_id" yields 0.
     */
    public int     lessonId;
    public int     lockMode;
    public boolean locked;
    public String  lessonTitle;
    public String  image;
    public String  duration;
    public String  calorie;
    public String  recWord;

    public RecommendModel(JSONObject jsonObject) {

        if (jsonObject != null) {
            lessonId = jsonObject.optInt("lesson_id");
            // -1 marks an absent "lock_mode", matching the default in BaseLesson.
            lockMode = jsonObject.optInt("lock_mode", -1);
            locked = jsonObject.optBoolean("locked");
            lessonTitle = jsonObject.optString("lesson_title");
            image = jsonObject.optString("image");
            duration = jsonObject.optString("duration");
            calorie = jsonObject.optString("calorie");
            recWord = jsonObject.optString("rec_word");
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.lessonId);
        dest.writeInt(this.lockMode);
        dest.writeByte(this.locked ? (byte) 1 : (byte) 0);
        dest.writeString(this.lessonTitle);
        dest.writeString(this.image);
        dest.writeString(this.duration);
        dest.writeString(this.calorie);
        dest.writeString(this.recWord);
    }

    /**
     * Reading out of step with writeToParcel would shift every later value into the wrong field;
     * for example, lockMode would take lessonId's int.
     */
    protected RecommendModel(Parcel in) {
        this.lessonId = in.readInt();
        this.lockMode = in.readInt();
        this.locked = in.readByte() != 0;
        this.lessonTitle = in.readString();
        this.image = in.readString();
        this.duration = in.readString();
        this.calorie = in.readString();
        this.recWord = in.readString();
    }

    public static final Parcelable.Creator<RecommendModel> CREATOR = new Parcelable.Creator<RecommendModel>() {
        @Override
        public RecommendModel createFromParcel(Parcel source) {
            return new RecommendModel(source);
        }

        @Override
        public RecommendModel[] newArray(int size) {
            return new RecommendModel[size];
        }
    };
}
