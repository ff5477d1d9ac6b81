/*
 * Popup settings parsed from JSON on top of the BaseDialog fields: a tips picture, a dialog
 * background, a jump type, a duration and the parameters of the jump target. The two ready flags
 * are set from outside, and isReady is true only when both are set.
 */
package com.seldetec.up.common.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import com.seldetec.common.dialog.BaseDialog;

public class PopupConfig extends BaseDialog {

    public String tipsPic;
    public String dialogBg;
    public String jumpType;
    public int duration;
    public JumpParams jumpParams;
    public boolean tipsReady = false;
    public boolean dialogReady = false;

    public PopupConfig(Context context, JSONObject json) {
        super(json);
        if (json != null) {
            tipsPic = json.optString("tipsPic");
            dialogBg = json.optString("dialogBg");
            jumpType = json.optString("jumpType");
            duration = json.optInt("duration");
            // jumpParams is created even when jumpParameter is absent, and it then has null
            // fields.
            jumpParams = new JumpParams(json.optJSONObject("jumpParameter"));
        }
    }

    public boolean isReady() {
        return dialogReady && tipsReady;
    }

    /**
     * Jump target values, all kept as strings including duration, made Parcelable so they can be
     * put into an Intent or Bundle.
     */
    public static class JumpParams implements Parcelable {
        public String lessonId;
        public String duration;
        public String pic;
        public String calorie;

        protected JumpParams(Parcel in) {
            lessonId = in.readString();
            duration = in.readString();
            pic = in.readString();
            calorie = in.readString();
        }

        public JumpParams(JSONObject json) {
            if (json != null) {
                lessonId = json.optString("lessonId");
                duration = json.optString("duration");
                pic = json.optString("pic");
                calorie = json.optString("calorie");
            }
        }

        public static final Creator<JumpParams> CREATOR = new Creator<JumpParams>() {
            @Override
            public JumpParams createFromParcel(Parcel in) {
                return new JumpParams(in);
            }

            @Override
            public JumpParams[] newArray(int size) {
                return new JumpParams[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(lessonId);
            dest.writeString(duration);
            dest.writeString(pic);
            dest.writeString(calorie);
        }
    }
}
