/*
 * Describes one lesson in detail: its metadata, its ordered list of action clips, and
 * recommendation lists from the "pause" and "end" arrays. It is parsed from JSON and passed
 * between components as a Parcelable. LessonActionItem and RecommendModel parse and parcel their
 * own parts, so each list element is handed to them. As a LessonHistoryProvider it turns its
 * fields plus a play mode and progress into a LessonHistoryModel.
 */
package com.seldetec.common.lesson;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.seldetec.common.db.model.LessonHistoryModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LessonDetail implements Parcelable, LessonHistoryProvider {

    public String lessonId;
    public String lessonName;
    public String lessonDesc;
    public String lessonClips;
    public String clipsMd5;
    public int intensity;
    public String difficulty;
    public String bgImage;
    public ArrayList<LessonActionItem> lessons;
    public String learningMode;
    public String learningModeTime;
    public String trainingMode;
    public String trainingModeTime;

    // 暂停页面推荐相关课程
    public List<RecommendModel> pauseRelations;
    // 结束页面推荐相关课程
    public List<RecommendModel> endRelations;

    public String image;
    public String calorie;
    public String duration;

    /**
     * Returns the first action whose id equals the given one. It returns null when none matches or
     * when the id is null or empty, and matching is exact and case-sensitive.
     */
    @Nullable
    public LessonActionItem getLessonById(String id) {
        if (!TextUtils.isEmpty(id)) {
            for (LessonActionItem item : lessons) {
                if (id.equals(item.id)) {
                    return item;
                }
            }
        }

        return null;
    }

    public LessonDetail(JSONObject jsonObject) {
        if (jsonObject != null) {
            lessonId = jsonObject.optString("lesson_id");
            lessonName = jsonObject.optString("lesson_name");
            lessonDesc = jsonObject.optString("lesson_desc");
            lessonClips = jsonObject.optString("lesson_clips");
            clipsMd5 = jsonObject.optString("clipsmd5");
            intensity = jsonObject.optInt("intensity");
            difficulty = jsonObject.optString("difficulty");
            bgImage = jsonObject.optString("bg_image");
            learningMode = jsonObject.optString("learningMode");
            learningModeTime = jsonObject.optString("learningModeTime");
            trainingMode = jsonObject.optString("trainingMode");
            trainingModeTime = jsonObject.optString("trainingModeTime");

            image = jsonObject.optString("image");
            calorie = jsonObject.optString("calorie");
            duration = jsonObject.optString("duration");

            // lessons stays null when "lessons" is absent. An element that is not an object still
            // adds an item, one with every field null.
            JSONArray lessonsJson = jsonObject.optJSONArray("lessons");
            if (lessonsJson != null) {
                lessons = new ArrayList<>();

                for (int i = 0; i < lessonsJson.length(); i++) {
                    lessons.add(new LessonActionItem(lessonsJson.optJSONObject(i)));
                }
            }

            // Each relation list is created only when its array has at least one entry, so an
            // empty or missing array leaves the field null rather than an empty list.
            JSONObject relateJson = jsonObject.optJSONObject("relate");
            if (relateJson != null) {
                JSONArray pauseRelationsJson = relateJson.optJSONArray("pause");
                JSONArray endRelationsJson = relateJson.optJSONArray("end");
                if (pauseRelationsJson != null && pauseRelationsJson.length() > 0) {
                    pauseRelations = new ArrayList<>();
                    for (int i = 0; i < pauseRelationsJson.length(); i++) {
                        pauseRelations.add(new RecommendModel(pauseRelationsJson.optJSONObject(i)));
                    }
                }
                if (endRelationsJson != null && endRelationsJson.length() > 0) {
                    endRelations = new ArrayList<>();
                    for (int i = 0; i < endRelationsJson.length(); i++) {
                        endRelations.add(new RecommendModel(endRelationsJson.optJSONObject(i)));
                    }
                }
            }
        }
    }

    /**
     * Must read fields in the same order and with the same types that writeToParcel writes them.
     * The mode fields come in the order learningMode, trainingMode, learningModeTime,
     * trainingModeTime, which differs from the JSON order.
     */
    protected LessonDetail(Parcel in) {
        lessonId = in.readString();
        lessonName = in.readString();
        lessonDesc = in.readString();
        lessonClips = in.readString();
        intensity = in.readInt();
        difficulty = in.readString();
        bgImage = in.readString();
        lessons = in.createTypedArrayList(LessonActionItem.CREATOR);
        learningMode = in.readString();
        trainingMode = in.readString();
        learningModeTime = in.readString();
        trainingModeTime = in.readString();
        clipsMd5 = in.readString();
        // Null relation lists written by writeTypedList are read back as null, so whether a list
        // was null or filled survives the trip.
        pauseRelations = in.createTypedArrayList(RecommendModel.CREATOR);
        endRelations = in.createTypedArrayList(RecommendModel.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(lessonId);
        dest.writeString(lessonName);
        dest.writeString(lessonDesc);
        dest.writeString(lessonClips);
        dest.writeInt(intensity);
        dest.writeString(difficulty);
        dest.writeString(bgImage);
        dest.writeTypedList(lessons);
        dest.writeString(learningMode);
        dest.writeString(trainingMode);
        dest.writeString(learningModeTime);
        dest.writeString(trainingModeTime);
        dest.writeString(clipsMd5);
        dest.writeTypedList(pauseRelations);
        dest.writeTypedList(endRelations);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LessonDetail> CREATOR = new Creator<LessonDetail>() {
        @Override
        public LessonDetail createFromParcel(Parcel in) {
            return new LessonDetail(in);
        }

        @Override
        public LessonDetail[] newArray(int size) {
            return new LessonDetail[size];
        }
    };

    @Override
    public LessonHistoryModel getLessonHistory(int playMode, int progress) {
        LessonHistoryModel model = new LessonHistoryModel(lessonName, lessonDesc, lessonId, lessonClips, image, calorie, duration);
        model.playMode = playMode;
        model.progress = progress;
        return model;
    }
}
