/*
 * Holds one action clip of a lesson, read from JSON or rebuilt from a Parcel so it can travel
 * between Android components. The JSON constructor and the Parcel pair fill the same fields by
 * different routes.
 */
package com.seldetec.common.lesson;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LessonActionItem implements Parcelable {

    public String id;
    public String name;
    public String duration;
    public String image;
    public String video;
    public String videoMd5;

    public String bgm;
    public String bgmMd5;

    public LessonActionItem(JSONObject jsonObject) {
        if (jsonObject != null) {
            id = jsonObject.optString("id");
            name = jsonObject.optString("name");
            duration = jsonObject.optString("duration");
            image = jsonObject.optString("image");
            video = jsonObject.optString("video");
            videoMd5 = jsonObject.optString("videomd5");

            bgm = jsonObject.optString("bgm");
            bgmMd5 = jsonObject.optString("bgm_md5");

            // tips stays null, not empty, when the object has no "tips" array; each element is
            // taken as a string by its position.
            JSONArray tipsJson = jsonObject.optJSONArray("tips");
            if (tipsJson != null) {
                tips = new ArrayList<>();
                for (int i = 0; i < tipsJson.length(); i++) {
                    tips.add(tipsJson.optString(i));
                }
            }
        }
    }

    public ArrayList<String> tips;

    /**
     * Reads in exactly the order writeToParcel writes, where video comes before image, unlike the
     * JSON order. A change to one method must be mirrored in the other, or values shift into the
     * wrong fields.
     */
    protected LessonActionItem(Parcel in) {
        id = in.readString();
        name = in.readString();
        duration = in.readString();
        video = in.readString();
        image = in.readString();
        // A null tips list written by writeStringList comes back as null, so a missing list
        // survives the round trip.
        tips = in.createStringArrayList();
        videoMd5 = in.readString();
        bgm = in.readString();
        bgmMd5 = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(duration);
        dest.writeString(video);
        dest.writeString(image);
        dest.writeStringList(tips);
        dest.writeString(videoMd5);
        dest.writeString(bgm);
        dest.writeString(bgmMd5);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LessonActionItem> CREATOR = new Creator<LessonActionItem>() {
        @Override
        public LessonActionItem createFromParcel(Parcel in) {
            return new LessonActionItem(in);
        }

        @Override
        public LessonActionItem[] newArray(int size) {
            return new LessonActionItem[size];
        }
    };
}
